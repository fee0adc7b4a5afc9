/*
 * Adapts a banner load result to the remote callback. A failure forwards the error text. Success
 * sends the banner's view wrapped in an ObjectWrapper and hands back a BannerAdWrapper over the
 * listener.
 */
package ads.mediation.bridge;

import android.os.RemoteException;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class BannerLoadCallback
        implements MediationAdLoadCallback {
    public final MediationCallback callback;
    public final MediationListener listener;

    public BannerLoadCallback(MediationCallback callback, MediationListener listener) {
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public final void onFailure(String error) {
        // A RemoteException while reporting is dropped, so a lost remote callback never reaches
        // the adapter.
        try {
            callback.reportError(error);
        } catch (RemoteException e) {
            /* ignore */
        }
    }

    @Override
    public final Object onSuccess(Object data) {
        // Anything other than a MediationBannerAd fails this cast with ClassCastException.
        MediationBannerAd bannerAd = (MediationBannerAd) data;
        try {
            callback.reportView(new ObjectWrapper<>(bannerAd.getView()));
        } catch (RemoteException e) {
            /* ignore */
        }
        // Returned even when reportView threw.
        return new BannerAdWrapper(listener);
    }

}
