// Stand-in for the ad SDK, which never fills an ad: a banner view that stays empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    /** Asks for a banner; none comes, so the view keeps no children. */
    @Override
    public void loadAd() {
    }
}
