// Stand-in for the ad SDK, which never fills an ad: an ad of the Audience Network kind.
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
