package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.Arrays;

/**
 * Shows a native ad in its frame once it has loaded: the advertiser, the ad text and the call to
 * action. An ad that fails to load leaves the frame empty.
 */
public class NativeAdFrameListener implements NativeAdListener {
    public final Activity activity;
    public final FrameLayout frame;

    public NativeAdFrameListener(Activity activity, FrameLayout frame) {
        this.activity = activity;
        this.frame = frame;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // This listener expects native ads only; the cast throws ClassCastException for any other
        // kind of ad.
        NativeAd nativeAd = (NativeAd) ad;
        LinearLayout adLayout = new LinearLayout(activity);
        adLayout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(nativeAd.getAdvertiserName());
        TextView body = new TextView(activity);
        body.setText(nativeAd.getAdBodyText());
        Button action = new Button(activity);
        action.setText(nativeAd.getAdCallToAction());
        adLayout.addView(title);
        adLayout.addView(body);
        adLayout.addView(action);
        // Clears the frame first, so a later load replaces the earlier ad instead of adding a
        // second layout below it.
        frame.removeAllViews();
        frame.addView(adLayout);
        // Only the advertiser name and the button are registered as clickable, not the body text.
        // The layout is already in the frame by this point.
        nativeAd.registerViewForInteraction(adLayout, Arrays.<View>asList(title, action));
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Nothing to show: the frame stays empty.
    }
}
