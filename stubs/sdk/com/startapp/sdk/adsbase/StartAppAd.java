// Stand-in for the StartApp SDK (com.startapp.sdk.adsbase): ad services are not rebuilt here.
// It never fills: showAd shows nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public boolean showAd() {
        return false;
    }

}
