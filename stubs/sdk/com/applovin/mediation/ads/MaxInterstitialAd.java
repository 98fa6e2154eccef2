// Stand-in for the AppLovin MAX SDK (com.applovin.mediation): ad services are not rebuilt here.
// It never fills: every load fails.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {

    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    // fails on the main thread, as the SDK reports it
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(adUnitId, new MaxError() {
        }));
    }

    /**
     * Always false here, unlike the MAX SDK, which reports true once an ad has loaded.
     */
    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }

}
