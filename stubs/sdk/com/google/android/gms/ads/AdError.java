// Stand-in for the AdMob SDK (com.google.android.gms.ads): ad services are not rebuilt here.
// It never fills: no ad is ever shown.
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    /**
     * Keeps only the message; AdMob's AdError also returns code and domain through getCode and
     * getDomain.
     */
    public AdError(int code, String message, String domain) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
