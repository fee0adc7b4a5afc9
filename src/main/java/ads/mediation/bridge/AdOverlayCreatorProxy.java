/*
 * Client-side binder proxy that asks a remote overlay creator for an overlay binder, sending one
 * wrapped object under transaction code 1.
 */
package ads.mediation.bridge;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class AdOverlayCreatorProxy
        extends RemoteProxyBase
        implements IAdOverlayCreator {
    public AdOverlayCreatorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
    }

    @Override
    public final IBinder createAdOverlay(IObjectWrapper logger) {
        Parcel arg = obtainData();
        ParcelHelper.writeInterface(arg, logger);
        Parcel res = transact(1, arg);
        // The strong binder is read before the reply parcel is recycled; it is null if the remote
        // side wrote none.
        IBinder binder = res.readStrongBinder();
        res.recycle();
        return binder;
    }

}
