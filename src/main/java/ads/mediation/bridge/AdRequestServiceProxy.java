/*
 * Client-side binder proxy for an ad request service. requestAd waits for a zzari reply, while the
 * other three calls write a request plus a callback and expect no result, so their answers can
 * only come back through the callback.
 */
package ads.mediation.bridge;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.zzarg;
import com.google.android.gms.internal.ads.zzari;
import com.google.android.gms.internal.ads.zzarx;

public final class AdRequestServiceProxy
        extends RemoteProxyBase
        implements IAdRequestService {
    public AdRequestServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.request.IAdRequestService");
    }

    @Override
    public final zzari requestAd(zzarg request) {
        Parcel arg = obtainData();
        ParcelHelper.writeParcelable(arg, request);
        Parcel res = transact(1, arg);
        // The reply is decoded with zzari.CREATOR, and the parcel is recycled only after decoding.
        zzari value = ParcelHelper.readParcelable(res, zzari.CREATOR);
        res.recycle();
        return value;
    }

    @Override
    public final void fetchAd(zzarx request, NativeAdCallback callback) {
        Parcel arg = obtainData();
        // All three one-way calls write the request first and the callback second; only the
        // transaction code differs: 5 here, 2 for requestSignals, 4 for requestNativeAd.
        ParcelHelper.writeParcelable(arg, request);
        ParcelHelper.writeInterface(arg, callback);
        transactNoResult(5, arg);
    }

    @Override
    public final void requestSignals(zzarg request, SignalsListener callback) {
        Parcel arg = obtainData();
        ParcelHelper.writeParcelable(arg, request);
        ParcelHelper.writeInterface(arg, callback);
        transactNoResult(2, arg);
    }

    @Override
    public final void requestNativeAd(zzarx request, NativeAdCallback callback) {
        Parcel arg = obtainData();
        ParcelHelper.writeParcelable(arg, request);
        ParcelHelper.writeInterface(arg, callback);
        transactNoResult(4, arg);
    }

}
