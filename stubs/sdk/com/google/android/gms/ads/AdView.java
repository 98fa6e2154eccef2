// Stand-in for the AdMob SDK (com.google.android.gms.ads): ad services are not rebuilt here.
// It never fills: no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

// a banner that stays empty
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Ignored here; AdMob's AdView fetches and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }

}
