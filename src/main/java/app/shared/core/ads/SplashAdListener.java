package app.shared.core.ads;

import android.content.Intent;

import com.cyrovia.mp3cutter.mp4tomp3.MainActivity;
import com.cyrovia.mp3cutter.mp4tomp3.SplashScreenActivity;
import com.google.android.gms.ads.AdListener;

/**
 * Listens to the shared interstitial. When the ad that the splash screen showed closes, the app
 * goes on to MainActivity, as the splash screen does itself when no ad is ready. Closing the ad
 * shown from another screen leaves the user on that screen.
 */
public class SplashAdListener extends AdListener {
    public final SplashScreenActivity activity;

    public SplashAdListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // The constant comes first, so a null adShownFrom counts as "not from splash" instead of
        // throwing.
        if ("splash".equals(SplashScreenActivity.adShownFrom)) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            // Finishing the splash screen means Back doesn't return to it.
            activity.finish();
        }
    }
}
