/*
 * Rebuilds a zzauy from a parcel of tagged fields. readHeader gives the end position, and the low
 * 16 bits of each field header choose which local takes the value. The collected values then go to
 * the zzauy constructor.
 */
package ads.mediation.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzauy;

import java.util.ArrayList;

import common.util.Utils;

public final class AdInfoCreator
        implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = Utils.readHeader(parcel);
        String string1 = null;
        String string2 = null;
        ArrayList<String> list1 = null;
        ArrayList<String> list2 = null;
        boolean flag1 = false;
        boolean flag2 = false;
        boolean flag3 = false;
        boolean flag4 = false;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits pick the field; for example, a header whose low bits are 5
            // fills flag2, and the full header is passed on to the reader.
            switch (0xffff & header) {
                case 2:
                    string1 = Utils.createString(parcel, header);
                    break;
                case 3:
                    string2 = Utils.createString(parcel, header);
                    break;
                case 4:
                    flag1 = Utils.readBoolean(parcel, header);
                    break;
                case 5:
                    flag2 = Utils.readBoolean(parcel, header);
                    break;
                case 6:
                    list1 = Utils.createStringList(parcel, header);
                    break;
                case 7:
                    flag3 = Utils.readBoolean(parcel, header);
                    break;
                case 8:
                    flag4 = Utils.readBoolean(parcel, header);
                    break;
                case 9:
                    list2 = Utils.createStringList(parcel, header);
                    break;
                // Unknown ids are skipped, a repeated id overwrites the earlier value, and an
                // absent id leaves its local at null or false.
                default:
                    Utils.skipUnknownField(parcel, header);
                    break;
            }
        }

        Utils.ensureAtEnd(parcel, end);
        // Argument order differs from id order: the booleans of ids 4 and 5 come before the list
        // of id 6.
        return new zzauy(string1, string2, flag1, flag2,
                list1, flag3, flag4, list2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzauy[size];
    }
}
