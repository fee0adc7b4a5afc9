/*
 * Stand-in for the device's contacts provider (authority "com.android.contacts"), tests only: the
 * contacts table in SQLite at content://com.android.contacts/contacts[/id], with query and update.
 * Device.addContact adds a contact.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

/**
 * Keeps contacts in one in-memory SQLite table, which add fills and which query and update read
 * and change through the contacts URIs.
 */
public class ContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                + " display_name_alt TEXT, sort_key TEXT, lookup TEXT, custom_ringtone TEXT,"
                + " has_phone_number INTEGER DEFAULT 1, starred INTEGER DEFAULT 0, send_to_voicemail INTEGER"
                + " DEFAULT 0, times_contacted INTEGER DEFAULT 0, in_visible_group INTEGER DEFAULT 1, photo_id INTEGER)");
        return true;
    }

    long add(String name) {
        db.execSQL("INSERT INTO contacts (display_name, display_name_alt, sort_key) VALUES (?, ?, ?)",
                new Object[] {name, name, name});
        db.execSQL("UPDATE contacts SET lookup=_id WHERE lookup IS NULL");
        try (Cursor c = db.rawQuery("SELECT MAX(_id) FROM contacts", null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** The row filter a URI names: "" for all contacts, null for a URI this stand-in doesn't serve. */
    private static String where(Uri uri) {
        List<String> s = uri.getPathSegments();
        return s.isEmpty() || !s.get(0).equals("contacts") || s.size() > 2 ? null
                : s.size() == 1 ? "" : "_id=" + Long.parseLong(s.get(1));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String where = where(uri);
        // Here an unknown URI gives a null cursor, whereas the real provider throws.
        if (where == null) {
            return null;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("contacts");
        if (!where.isEmpty()) {
            qb.appendWhere(where);
        }
        Cursor c = qb.query(db, projection, selection, args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().size() == 2 ? ContactsContract.Contacts.CONTENT_ITEM_TYPE
                : ContactsContract.Contacts.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns null, whereas the real provider refuses contact inserts by throwing.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String where = where(uri);
        if (where == null || values == null || values.size() == 0) {
            return 0;
        }
        String w = where.isEmpty() ? selection : selection == null ? where : where + " AND (" + selection + ")";
        int n = db.update("contacts", values, w, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes nothing, unlike the real provider, which removes the matching contacts.
        return 0;
    }
}
