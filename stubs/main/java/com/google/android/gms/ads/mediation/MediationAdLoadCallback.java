// Stand-in for the ad SDK, which never fills an ad: how a mediation adapter reports a load.
package com.google.android.gms.ads.mediation;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    void onFailure(String error);

    MediationAdCallbackT onSuccess(MediationAdT ad);
}
