// Stand-in for the AdMob SDK (com.google.android.gms.ads): ad services are not rebuilt here.
// It never fills: no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    // reports completion at once
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Runs before initialize returns; AdMob's SDK calls it later.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

}
