// Stand-in for the ad SDK, which never fills an ad: the callbacks of an interstitial or banner.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when a shown ad is closed and the user is back in the app. */
    public void onAdClosed() {
    }
}
