/*
 * Stores an audio file in the device media store, makes it a system default sound, and offers two
 * small helpers: a byte-count formatter and a cursor column reader that tolerates a missing
 * column. saveRingtone builds one set of media columns. Above API level P it inserts a new media
 * row and copies the file's bytes into it. At P and below it ties the row to the file's path
 * instead, after deleting any earlier row for that path. Both branches end by registering the
 * resulting content URI as the default for the given type.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RingtoneSetter {



    /**
     * Returns true once the default has been set, and false when the byte copy fails or, at P and
     * below, when no content URI exists for the path. ringtoneType is a RingtoneManager type. Only
     * the ringtone and notification types also set a media flag; any other type is only made the
     * default.
     */
    public static boolean saveRingtone(Context activity, File mSaveFile, int ringtoneType)  {

        String mimeType = "audio/mp3";
        ContentValues tagData = new ContentValues();
        tagData.put(MediaStore.MediaColumns.TITLE, mSaveFile.getName());
        tagData.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        if (RingtoneManager.TYPE_RINGTONE == ringtoneType) {
            tagData.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        } else if (RingtoneManager.TYPE_NOTIFICATION == ringtoneType) {
            tagData.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        }
        final ContentResolver resolver = activity.getContentResolver();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            final Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tagData);
            try (OutputStream stream = resolver.openOutputStream(uri)) {
                // The buffer is sized from the file's full length so the bytes can be copied in a
                // single read and a single write.
                int size = (int) mSaveFile.length();
                byte[] buf = new byte[size];
                try {
                    BufferedInputStream in = new BufferedInputStream(new FileInputStream(mSaveFile));
                    in.read(buf, 0, buf.length);
                    in.close();
                    stream.write(buf);
                    stream.close();
                    stream.flush();
                    stream.close();
                    // Registers the new media row's content URI, not the file path, as the default
                    // for ringtoneType.
                    RingtoneManager.setActualDefaultRingtoneUri(activity, ringtoneType, uri);
                    return true;
                } catch (IOException e) {
                    if (stream != null) {
                        stream.close();
                    }
                    return false;
                }
            } catch (Exception ignored) {
                return false;
            }
        } else {
            // At P and below, the row points to the file through its DATA path rather than
            // receiving a copy of its bytes.
            tagData.put(MediaStore.MediaColumns.DATA, mSaveFile.getAbsolutePath());
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(mSaveFile.getAbsolutePath());
            if (uri == null) {
                return false;
            }
            // Deleting rows with the same DATA path first means saving the same file again
            // replaces its row instead of adding a second one.
            resolver.delete(
                    uri,
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{mSaveFile.getAbsolutePath()});
            Uri newUri = resolver.insert(uri, tagData);
            RingtoneManager.setActualDefaultRingtoneUri(activity, ringtoneType, newUri);
            return true;
        }
    }


    /**
     * Rounds to the nearest whole unit in steps of 1024. For example, 1536 becomes (int)(1.5 +
     * 0.5) = 2, giving "2kB", and 1023 gives "1023Bytes". Just under a limit, the rounding can
     * show 1024 of the smaller unit: 1048575 bytes gives "1024kB".
     */
    public static String formatSize(long size) {
        if (size < 1024L) {
            return size + "Bytes";
        }
        if (size < 1048576L) {
            return (int) (size / 1024.0 + 0.5) + "kB";
        }
        if (size < 1073741824L) {
            return (int) (size / 1048576.0 + 0.5) + "MB";
        }
        return (int) (size / 1073741824.0 + 0.5) + "GB";
    }

    /**
     * Returns null when the cursor has no column of that name, so an index of -1 never reaches
     * getString.
     */
    public static String getColumnString(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        if (index == -1) {
            return null;
        }
        return c.getString(index);
    }
}
