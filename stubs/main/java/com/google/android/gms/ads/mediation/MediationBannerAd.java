// Stand-in for the ad SDK, which never fills an ad: a banner that a mediation adapter loaded.
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
    View getView();
}
