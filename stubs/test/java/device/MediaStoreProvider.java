/*
 * Stand-in for the device's media store (authority "media") and its scanner, tests only: one
 * SQLite files table seen through content://media/<volume>/{audio,video}/media[/id], .../file[/id]
 * and .../audio/genres[/id/members]. Columns not given come from the file itself; a row inserted
 * without _data gets a new file in shared storage.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final Uri FILES = Uri.parse("content://media/external/file");
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name, media_type INTEGER,"
                + " _data, _display_name, title, _size INTEGER, duration INTEGER, mime_type, bucket_id INTEGER,"
                + " bucket_display_name, relative_path, date_added INTEGER, date_modified INTEGER, datetaken"
                + " INTEGER, artist, album, year INTEGER, genre_id INTEGER, resolution, width INTEGER, height"
                + " INTEGER, is_music INTEGER, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER,"
                + " is_pending INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name UNIQUE)");
        return true;
    }

    /** 2 audio, 3 video, or 0 for a MIME type. */
    static int mediaType(String mime) {
        return mime == null ? 0 : mime.startsWith("audio/") ? 2 : mime.startsWith("video/") ? 3 : 0;
    }

    /** -1 for .../file, else the media type of .../audio or .../video. */
    private static int uriType(Uri uri) {
        String kind = uri.getPathSegments().get(1);
        return kind.equals("audio") ? 2 : kind.equals("video") ? 3 : -1;
    }

    /**
     * The table and row filter a URI names, or null. All volumes are one: under Robolectric
     * getContentUriForPath says "internal" for shared storage.
     */
    private static String[] target(Uri uri) {
        List<String> s = uri.getPathSegments();
        int n = s.size();
        if (n >= 3 && s.get(1).equals("audio") && s.get(2).equals("genres")) {
            return n == 3 ? new String[] {"genres", null} : new String[] {n == 4 ? "genres" : "files",
                    (n == 4 ? "_id=" : "genre_id=") + Long.parseLong(s.get(3))};
        }
        int type = n < 2 ? 0 : uriType(uri);
        int idAt = type < 0 ? 2 : 3;
        if (n < 2 || (type < 0 ? !s.get(1).equals("file") : n < 3 || !s.get(2).equals("media"))) {
            return null;
        }
        String where = type < 0 ? "1" : "media_type=" + type;
        return new String[] {"files", n > idAt ? where + " AND _id=" + Long.parseLong(s.get(idAt)) : where};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] t = target(uri);
        // An unknown URI gives null here, unlike the device's media store, which throws.
        if (t == null) {
            return null;
        }
        // Rows whose is_pending is set come back like any other here, while the device's media
        // store leaves pending items out of queries unless the caller asks for them.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(t[0]);
        if (t[1] != null) {
            qb.appendWhere(t[1]);
        }
        // the selection goes through as given: SQLiteQueryBuilder wraps it in parentheses
        Cursor c = qb.query(db, projection, selection, args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // A directory URI gives null here, where the device's media store gives a
        // vnd.android.cursor.dir type; for an item this takes the type from the file name rather
        // than from the row's stored mime_type.
        String path = pathOf(uri);
        return path == null ? null : Device.mimeType(path);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] t = target(uri);
        // An unknown URI or a genres URI gives null here instead of the exception the device's
        // media store throws for a URI it cannot insert into.
        if (t == null || !t[0].equals("files")) {
            return null;
        }
        ContentValues v = new ContentValues(values == null ? new ContentValues() : values);
        int type = uriType(uri);
        String mime = v.getAsString("mime_type");
        if (!v.containsKey("_data")) {
            v.put("_data", newFile(v, type == 2 || mediaType(mime) == 2 ? Environment.DIRECTORY_MUSIC
                    : type == 3 ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_DOWNLOADS).getPath());
        }
        v.put("volume_name", "external");
        v.put("media_type", type >= 0 ? type : mediaType(mime != null ? mime : Device.mimeType(v.getAsString("_data"))));
        describe(v, new File(v.getAsString("_data")));
        long id = db.insert("files", null, v);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    /** A new empty file in dir of shared storage, named by _display_name, title or the time. */
    private static File newFile(ContentValues v, String dir) {
        String name = v.getAsString(v.containsKey("_display_name") ? "_display_name" : "title");
        name = name != null ? name : String.valueOf(System.currentTimeMillis());
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        int dot = name.contains(".") ? name.lastIndexOf('.') : name.length();
        File f = new File(folder, name);
        for (int i = 1; f.exists(); i++) {
            f = new File(folder, name.substring(0, dot) + " (" + i + ")" + name.substring(dot));
        }
        try {
            f.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    /** Fills every column not given from the file itself, as the device's scanner does. */
    private void describe(ContentValues v, File f) {
        File dir = f.getAbsoluteFile().getParentFile();
        Map<String, String> p = Device.probe(f.getPath());
        String name = f.getName();
        long modified = f.lastModified() / 1000;
        put(v, "_display_name", name);
        put(v, "title", p.getOrDefault("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name));
        put(v, "mime_type", Device.mimeType(name).isEmpty() ? null : Device.mimeType(name));
        put(v, "bucket_id", dir.getPath().toLowerCase(Locale.ROOT).hashCode());
        put(v, "bucket_display_name", dir.getName());
        String root = Environment.getExternalStorageDirectory().getPath() + "/";
        put(v, "relative_path", dir.getPath().startsWith(root) ? dir.getPath().substring(root.length()) + "/" : null);
        put(v, "date_added", System.currentTimeMillis() / 1000);
        v.put("date_modified", modified);
        v.put("_size", f.length());
        long ms = Device.durationMs(f.getPath());
        v.put("duration", ms < 0 ? null : ms);
        long taken = modified * 1000;
        try {
            taken = Instant.parse(p.get("creation_time")).toEpochMilli();
        } catch (RuntimeException e) {
            // no creation time: the file's time
        }
        put(v, "datetaken", taken);
        int type = v.getAsInteger("media_type");
        if (type != 0) {
            put(v, "artist", p.getOrDefault("artist", "<unknown>"));
            put(v, "album", p.getOrDefault("album", dir.getName()));
            put(v, "is_music", type == 2 ? 1 : null);
        }
        String date = p.get("date");
        put(v, "year", date != null && date.matches("\\d{4}.*") ? date.substring(0, 4) : null);
        put(v, "width", p.get("width"));
        put(v, "height", p.get("height"));
        put(v, "resolution", p.containsKey("width") ? p.get("width") + "x" + p.get("height") : null);
        String genre = p.get("genre");
        if (genre != null && type == 2) {
            db.execSQL("INSERT OR IGNORE INTO genres (name) VALUES (?)", new Object[] {genre});
            try (Cursor c = db.rawQuery("SELECT _id FROM genres WHERE name=?", new String[] {genre})) {
                c.moveToFirst();
                put(v, "genre_id", c.getLong(0));
            }
        }
    }

    private static void put(ContentValues v, String key, Object value) {
        if (!v.containsKey(key)) {
            v.put(key, value == null ? null : value.toString());
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return change(uri, values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return change(uri, null, selection, args);
    }

    /** Updates with values, or deletes without, the rows of the URI that the selection keeps. */
    private int change(Uri uri, ContentValues values, String selection, String[] args) {
        String[] t = target(uri);
        if (t == null) {
            return 0;
        }
        String w = TextUtils.isEmpty(selection) ? t[1] : t[1] == null ? selection : t[1] + " AND (" + selection + ")";
        // A delete drops only the rows and leaves their files on disk, unlike the device's media
        // store, which also deletes the file behind each removed media row.
        int n = values == null ? db.delete(t[0], w, args) : db.update(t[0], values, w, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    /** The scanner: enters a new audio or video file, reads a known one again, drops a gone one's row. */
    Uri scan(String path) {
        File f = new File(path);
        long id;
        try (Cursor c = db.query("files", new String[] {"_id"}, "_data=?", new String[] {path}, null, null, null)) {
            id = c.moveToFirst() ? c.getLong(0) : -1;
        }
        if (!f.isFile()) {
            delete(FILES, "_data=?", new String[] {path});
            return null;
        }
        if (id < 0) {
            ContentValues v = new ContentValues();
            v.put("_data", path);
            return mediaType(Device.mimeType(path)) == 0 ? null : insert(FILES, v);
        }
        rescan(id, f);
        return ContentUris.withAppendedId(FILES, id);
    }

    /** The _data of the row that a URI with an id names, or null. */
    String pathOf(Uri uri) {
        String[] t = target(uri);
        if (t == null || !t[0].equals("files") || !uri.getLastPathSegment().matches("\\d+")) {
            return null;
        }
        try (Cursor c = db.query("files", new String[] {"_data"}, t[1], null, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The row's file; once a writer closes it, the row's file facts are read again. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = pathOf(uri);
        if (path == null) {
            throw new FileNotFoundException("No entry for " + uri);
        }
        File f = new File(path);
        int m = ParcelFileDescriptor.parseMode(mode);
        if (!mode.contains("w")) {
            return ParcelFileDescriptor.open(f, m);
        }
        long id = ContentUris.parseId(uri);
        try {
            return ParcelFileDescriptor.open(f, m, new Handler(Looper.getMainLooper()), e -> rescan(id, f));
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    private void rescan(long id, File f) {
        ContentValues v = new ContentValues();
        try (Cursor c = db.query("files", new String[] {"media_type"}, "_id=" + id, null, null, null, null)) {
            if (!c.moveToFirst()) {
                return;
            }
            v.put("media_type", c.getInt(0));
        }
        describe(v, f);
        for (String k : new String[] {"_display_name", "title", "mime_type", "date_added", "is_music"}) {
            v.remove(k);
        }
        db.update("files", v, "_id=" + id, null);
        getContext().getContentResolver().notifyChange(FILES, null);
    }
}
