/*
 * Client-side binder proxy that reads a reward's amount and type from a remote item, writing no
 * arguments of its own.
 */
package ads.mediation.bridge;

import android.os.IBinder;
import android.os.Parcel;

public final class RewardItemProxy
        extends RemoteProxyBase
        implements IRewardItem {
    public RewardItemProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.reward.client.IRewardItem");
    }

    @Override
    public final int getAmount() {
        // Amount uses code 2 and type uses code 1; each reply is read once and recycled before
        // returning.
        Parcel res = transact(2, obtainData());
        int value = res.readInt();
        res.recycle();
        return value;
    }

    @Override
    public final String getType() {
        Parcel res = transact(1, obtainData());
        String value = res.readString();
        res.recycle();
        return value;
    }

}
