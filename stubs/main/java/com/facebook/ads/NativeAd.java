// Stand-in for the ad SDK, which never fills an ad: a native ad whose load always ends in the
// listener's onError with NO_FILL, so it never has assets to show.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public final class NativeAd implements Ad {
    private final Context context;
    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        // Reports inside loadAd itself; the real SDK calls back later.
        if (listener != null)
            listener.onError(this, AdError.NO_FILL);
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    /** Makes the ad's views open the ad when clicked; an unloaded ad has nothing to open. */
    public void registerViewForInteraction(View adView, List<View> clickableViews) {
    }
}
