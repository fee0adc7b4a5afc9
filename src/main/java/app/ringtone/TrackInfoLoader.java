/*
 * Looks up the title, artist and album for one audio file path in the media store, using the file
 * name as the title when no better one is found. The constructor sets the file-name title first
 * and then runs loadMetadata, swallowing any exception. A failed lookup therefore leaves the
 * fields as they were before the failure. Every query goes through the activity's managedQuery, so
 * the activity manages the returned cursors.
 */
package app.ringtone;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

public class TrackInfoLoader {
    public String                path;
    public Uri genresUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
    public String title = "";
    public String artist = "";
    public String album = "";
    public Activity activity = null;

    public TrackInfoLoader(Activity activity, String path) {
        this.activity = activity;
        this.path = path;
        this.title = fileNameFromPath(path);
        try {
            loadMetadata();
        } catch (Exception ex) {

        }
    }

    /**
     * The path is passed as a LIKE pattern, so any % or _ in it acts as a wildcard; the first
     * matching row is used.
     */
    public final void loadMetadata() {
        HashMap<String, String> attemptedGenres = new HashMap<String, String>();
        Cursor genresCursor = activity.managedQuery( genresUri, new String[] { MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME }, null, null, null );
        String genreId, genreName;
        // Builds a map from genre id to name, then queries each genre's members for the path and
        // stops at the first genre with a match. HashMap key order decides which genre is tried
        // first.
        genresCursor.moveToFirst();
        while( !genresCursor.isAfterLast() ) {
            genreId = genresCursor.getString( 0 );
            genreName = genresCursor.getString( 1 );
            attemptedGenres.put(genreId, genreName);
            genresCursor.moveToNext();
        }
        for (String id: attemptedGenres.keySet()) {
            Cursor genresMembersCursor = activity.managedQuery(Uri.parse(genresUri.toString() + "/" + id + "/members"), new String[]{ MediaStore.Audio.Genres.Members.DATA }, MediaStore.Audio.Genres.Members.DATA + " LIKE ?", new String[]{ path }, null);
            if (genresMembersCursor.getCount() == 0) {
                continue;
            }
            break;
        }
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
        Cursor c = activity.managedQuery(uri, new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DATA }, MediaStore.Audio.Media.DATA         + " LIKE ?", new String[] { path }, null);

        if (c.getCount() == 0) {
            // No media database entry: fall back to the file name.
            title = fileNameFromPath(path);
            artist = "";
            album = "";
            return;
        }
        c.moveToFirst();
        title = getStringColumn(c, MediaStore.Audio.Media.TITLE);
        // A null or empty title falls back to the file name. Artist and album become null when
        // their columns are empty.
        if (title == null || title.length() == 0) {
            title = fileNameFromPath(path);
        }
        artist = getStringColumn(c, MediaStore.Audio.Media.ARTIST);
        album = getStringColumn(c, MediaStore.Audio.Media.ALBUM);
    }

    /**
     * Throws IllegalArgumentException when the column is absent, and returns null for an empty
     * value as well as a null one.
     */
    public final String getStringColumn(Cursor c, String column) {
        int colIdx = c.getColumnIndexOrThrow(column);
        String s = c.getString(colIdx);
        if (s == null || s.length() <= 0) {
            return null;
        }
        return s;
    }

    /**
     * Example: "/music/song.mp3" gives "song". The path must contain a '.' after its last '/', or
     * substring throws; the constructor's first call to this method is outside its try.
     */
    public final String fileNameFromPath(String path) {
        return path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
    }
}
