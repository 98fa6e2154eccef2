/*
 * Adds an AdMob banner to the activity's banner_ad_view container, but only when the caller asks
 * for it and Config.AD_STATUS is "on". The activity's content view must already be set, because
 * the container is found by id.
 */
package diy.anime.stylecost.utilities;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import diy.anime.stylecost.R;

public class Ads {

    private final Activity activity;

    public Ads(Activity activity) {
        this.activity = activity;
    }

    // an AdMob banner in the screen's banner container
    public void loadBanner(boolean show) {
        if (show && Config.AD_STATUS.equals("on")) {
            LinearLayout bannerContainer = activity.findViewById(R.id.banner_ad_view);
            AdView adView = new AdView(activity);
            adView.setAdUnitId(Config.ADMOB_BANNER_UNIT_ID);
            adView.setAdSize(AdSize.BANNER);
            bannerContainer.addView(adView);
            adView.loadAd(Tools.getAdRequest(activity));
        }
    }

}
