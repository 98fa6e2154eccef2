// Stand-in for the AdMob SDK (com.google.android.gms.ads): ad services are not rebuilt here.
// It never fills: no ad is ever shown.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

}
