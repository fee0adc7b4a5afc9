// Stand-in for the ad SDK, which never fills an ad: the video controls of a native ad, which
// never has a video.
package com.google.android.gms.ads;

import ads.mediation.bridge.VideoControllerWrapper;

public final class VideoController {
    /** The handle the bridge hands on; there is no video, so there is none. */
    public VideoControllerWrapper zzdh() {
        return null;
    }
}
