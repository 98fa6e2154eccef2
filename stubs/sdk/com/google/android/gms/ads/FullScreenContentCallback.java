// Stand-in for the AdMob SDK (com.google.android.gms.ads): ad services are not rebuilt here.
// It never fills: no ad is ever shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

}
