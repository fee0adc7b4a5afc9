package contacts.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import app.tracks.TrackEntry;

import java.util.ArrayList;

/**
 * Reads the contacts from the contacts provider, by name, keeping those whose name contains
 * filter when it is set. Each entry's label is the contact's id and its details hold the name.
 */
public class ContactManager {

    public Context context;
    public String filter;

    public ContactManager(Context context) {
        this.context = context;
    }

    public ArrayList<TrackEntry> getContacts() {
        ArrayList<TrackEntry> contacts = new ArrayList<TrackEntry>();
        String selection = null;
        String[] args = null;
        // A null or empty filter lists every contact.
        if (filter != null && filter.length() > 0) {
            selection = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
            // The filter is passed as a bound argument, so quotes in it can't alter the query. A %
            // or _ in it still acts as a LIKE wildcard.
            args = new String[]{"%" + filter + "%"};
        }
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                selection, args, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        // A null cursor gives an empty list.
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                TrackEntry entry = new TrackEntry();
                // Column 0 is _ID, following the order of the projection.
                entry.label = cursor.getString(0);
                entry.loadFrom(cursor, ContactsContract.Contacts.DISPLAY_NAME);
                contacts.add(entry);
            }
        } finally {
            // The cursor is closed even when reading an entry throws.
            cursor.close();
        }
        return contacts;
    }
}
