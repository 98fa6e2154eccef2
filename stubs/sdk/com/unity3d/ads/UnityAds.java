// Stand-in for the Unity Ads SDK (com.unity3d.ads): ad services are not rebuilt here.
// No placement is ever ready.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED,
        COMPLETED
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    /**
     * Always fails with NOT_READY; the real SDK shows loaded ads.
     */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
    }

}
