// Stand-in for the ad SDK, which never fills an ad: hears whether a native ad loaded.
package com.facebook.ads;

public interface NativeAdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);
}
