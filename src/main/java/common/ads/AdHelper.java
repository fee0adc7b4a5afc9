package common.ads;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Loads the banners of a screen.
 */
public class AdHelper {

    /**
     * Puts an Audience Network banner in the first layout and a Google banner in the second and
     * loads both; a banner that gets no ad stays empty.
     */
    public static void loadBanners(Activity activity, LinearLayout fbBanner, RelativeLayout googleBanner) {
        // Each call creates new banners and adds them, so calling it twice on the same layouts
        // gives two of each.
        com.facebook.ads.AdView fbAdView = new com.facebook.ads.AdView(activity, "_YOUR_PLACEMENT_ID",
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        fbBanner.addView(fbAdView);
        fbAdView.loadAd();

        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        googleBanner.addView(adView);
        // Each banner is added to its layout before it loads, so an ad that arrives shows in
        // place.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
