/*
 * Compile-time switches and ad unit ids read across the app; Ads, for instance, checks AD_STATUS
 * before loading a banner. Being static final constants, they need a rebuild to change.
 */
package diy.anime.stylecost.utilities;

public class Config {

    // "on" or "off": every ad of the app
    public static final String AD_STATUS = "on";
    /**
     * Per-screen flags for the image slider's banner and interstitial, each applying only while
     * AD_STATUS is on.
     */
    public static final boolean BANNER_ON_IMAGE_SLIDER = true;
    public static final boolean INTERSTITIAL_ON_IMAGE_SLIDER = true;

    // shows "other apps" in the set-wallpaper dialog
    public static final boolean ENABLE_SET_WALLPAPER_WITH_OTHER_APPS = true;

    // placeholder ids: put the app's own ids here
    public static final String ADMOB_BANNER_UNIT_ID = "admob-banner-unit-id";
    public static final String ADMOB_INTERSTITIAL_UNIT_ID = "admob-interstitial-unit-id";
    public static final String APPLOVIN_INTERSTITIAL_UNIT_ID = "applovin-interstitial-unit-id";
    public static final String UNITY_INTERSTITIAL_PLACEMENT_ID = "unity-interstitial-placement-id";

}
