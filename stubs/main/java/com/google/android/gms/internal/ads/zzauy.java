// Stand-in for the ad SDK, which never fills an ad: the ad info that AdInfoCreator rebuilds from a
// parcel, holding its fields in the constructor's order.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;

public final class zzauy {
    public final String string1;
    public final String string2;
    public final boolean flag1;
    public final boolean flag2;
    public final ArrayList<String> list1;
    public final boolean flag3;
    public final boolean flag4;
    public final ArrayList<String> list2;

    public zzauy(String string1, String string2, boolean flag1, boolean flag2, ArrayList<String> list1,
            boolean flag3, boolean flag4, ArrayList<String> list2) {
        this.string1 = string1;
        this.string2 = string2;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.list1 = list1;
        this.flag3 = flag3;
        this.flag4 = flag4;
        this.list2 = list2;
    }
}
