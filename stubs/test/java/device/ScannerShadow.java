/*
 * Stand-in for the device's media scanner under Robolectric (tests only; listed in
 * robolectric.properties): MediaScannerConnection.scanFile enters, reads again or drops each path
 * in the media store stand-in, then calls the listener with the path and the row's URI.
 */
package device;

import android.content.Context;
import android.media.MediaScannerConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@Implements(MediaScannerConnection.class)
public class ScannerShadow extends ShadowMediaScannerConnection {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, null);
        // Here the listener runs before scanFile returns, unlike Android, which calls it later and
        // asynchronously.
        for (String path : paths) {
            android.net.Uri uri = Device.media == null ? null : Device.media.scan(path);
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
