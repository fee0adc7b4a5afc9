/*
 * Stand-in for the device's video playback under Robolectric (test classpath only; listed in
 * robolectric.properties): after setVideoPath/setVideoURI, the next turn of the main looper
 * prepares the video as a device does, with its duration from ffprobe, and calls the prepared
 * listener with a prepared MediaPlayer; a file ffprobe can't read calls the error listener.
 */
package device;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

@Implements(VideoView.class)
public class VideoViewShadow extends ShadowVideoView {
    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        open(path);
    }

    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        open(Device.pathOf(uri.toString()));
    }

    private void open(String path) {
        new Handler(Looper.getMainLooper()).post(() -> {
            long ms = path == null ? -1 : Device.durationMs(path);
            if (ms < 0) {
                if (getOnErrorListener() != null) {
                    getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
                }
                return;
            }
            setDuration((int) ms);
            if (getOnPreparedListener() != null) {
                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(path);
                    mp.prepare();
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                getOnPreparedListener().onPrepared(mp);
            }
        });
    }
}
