// Stand-in for the ad SDK, which never fills an ad: the ad request service's answer.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzari implements Parcelable {
    public static final Parcelable.Creator<zzari> CREATOR = new Parcelable.Creator<zzari>() {
        @Override
        public zzari createFromParcel(Parcel source) {
            return new zzari();
        }

        @Override
        public zzari[] newArray(int size) {
            return new zzari[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
