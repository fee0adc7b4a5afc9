// Stand-in for the ad SDK, which never fills an ad: the request the app passes to loadAd.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
