// Stand-in for the ad SDK, which never fills an ad: the native ad format, with its image type.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
    public abstract static class Image {
    }
}
