// Stand-in for the ad SDK, which never fills an ad: the helpers that ads/mediation/bridge calls.
// A parcelled object is a length header, then fields that each start with a header int whose low
// 16 bits are the field id and whose high 16 bits are the field's byte length (0xffff: the length
// follows as its own int).
package common.util;

import android.os.Parcel;

import java.util.ArrayList;

public final class Utils {
    private Utils() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null)
            throw new NullPointerException(message);
        return reference;
    }

    /** Reads the object's header and returns the offset where its data ends. */
    public static int readHeader(Parcel parcel) {
        int size = fieldSize(parcel, parcel.readInt());
        return parcel.dataPosition() + size;
    }

    public static String createString(Parcel parcel, int header) {
        int size = fieldSize(parcel, header);
        int start = parcel.dataPosition();
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static ArrayList<String> createStringList(Parcel parcel, int header) {
        int size = fieldSize(parcel, header);
        int start = parcel.dataPosition();
        ArrayList<String> value = parcel.createStringArrayList();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        int size = fieldSize(parcel, header);
        int start = parcel.dataPosition();
        boolean value = parcel.readInt() != 0;
        parcel.setDataPosition(start + size);
        return value;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int size = fieldSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** Throws when the data did not end exactly at the offset that readHeader gave. */
    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end)
            throw new IllegalStateException("Overread allowed size end=" + end);
    }

    private static int fieldSize(Parcel parcel, int header) {
        int size = header >>> 16;
        return size == 0xffff ? parcel.readInt() : size;
    }
}
