package ads.mediation.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzauy;

import java.util.ArrayList;

import common.util.Utils;

/**
 * Rebuilds a zzauy from a parcel written as tagged fields.
 */
public final class AdInfoCreator
        implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The value returned here is the end offset of this object's data and bounds the loop
        // below.
        int beginning = Utils.readHeader(parcel);
        String component1 = null;
        String component3 = null;
        ArrayList<String> component2 = null;
        ArrayList<String> component6 = null;
        boolean component4 = false;
        boolean component5 = false;
        boolean component7 = false;
        boolean component8 = false;

        while (parcel.dataPosition() < beginning) {
            int component = parcel.readInt();
            // The low 16 bits of each header give the field id. Unknown ids are skipped, so newer
            // writers with extra fields still parse.
            switch (0xffff & component) {
                case 2:
                    component1 = Utils.createString(parcel, component);
                    break;
                case 3:
                    component3 = Utils.createString(parcel, component);
                    break;
                case 4:
                    component4 = Utils.readBoolean(parcel, component);
                    break;
                case 5:
                    component5 = Utils.readBoolean(parcel, component);
                    break;
                case 6:
                    component2 = Utils.createStringList(parcel, component);
                    break;
                case 7:
                    component7 = Utils.readBoolean(parcel, component);
                    break;
                case 8:
                    component8 = Utils.readBoolean(parcel, component);
                    break;
                case 9:
                    component6 = Utils.createStringList(parcel, component);
                    break;
                default:
                    Utils.skipUnknownField(parcel, component);
                    break;
            }
        }

        // Fields left unread keep their defaults, null or false. Note that the id 6 list goes in
        // as the fifth constructor argument and the id 9 list as the last.
        Utils.ensureAtEnd(parcel, beginning);
        return new zzauy(component1, component3, component4, component5,
                component2, component7, component8, component6);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzauy[size];
    }
}
