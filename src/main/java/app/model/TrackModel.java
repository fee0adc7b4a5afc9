package app.model;

import android.database.Cursor;

import app.media.RingtoneSetter;
import app.ringtone.NameHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of one listed entry: its holders each read one column of a cursor row; holder is the
 * one whose source gives the entry's shown name.
 */
public class TrackModel {

    public final List<Holder> holders = new ArrayList<Holder>();
    public Holder holder = new Holder();

    public TrackModel() {
        // holder is also the first element of holders, so loading every holder also fills in the
        // shown name.
        holders.add(holder);
    }

    /**
     * Reads the named column of the cursor's current row into its source.
     */
    public static class Holder {
        public NameHolder source = new NameHolder();

        public void load(String column, Cursor data) {
            // Replaces any earlier name. It reads the cursor's current row, so the cursor must
            // already be on a row.
            source.name = RingtoneSetter.getColumnString(data, column);
        }
    }
}
