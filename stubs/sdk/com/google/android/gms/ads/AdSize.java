// Stand-in for the AdMob SDK (com.google.android.gms.ads): ad services are not rebuilt here.
// It never fills: no ad is ever shown.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Carries no size here; AdMob's BANNER is 320 by 50 dp.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }

}
