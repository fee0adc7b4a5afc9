/*
 * Stand-in for the device's video playback under Robolectric (tests only; listed in
 * robolectric.properties). After setVideoPath, the next turn of the main looper
 * prepares the video as a device does: its duration from ffprobe, then the prepared listener with
 * a prepared MediaPlayer; a file ffprobe can't read calls the error listener. As on a device,
 * isPlaying() is false until the video is prepared, and a start() asked before then plays once
 * the prepared listener has returned (unless it paused).
 */
package device;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;

@Implements(VideoView.class)
public class VideoViewShadow extends ShadowVideoView {
    private boolean prepared;

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        open(path);
    }

    @Implementation
    @Override
    protected boolean isPlaying() {
        return prepared && super.isPlaying();
    }

    private void open(String path) {
        prepared = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            long ms = path == null ? -1 : Device.durationMs(path);
            if (ms < 0) {
                if (getOnErrorListener() != null) {
                    // Here the error listener gets a null MediaPlayer, where Android passes the
                    // player that failed.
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
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                getOnPreparedListener().onPrepared(mp);
            }
            prepared = true;
        });
    }
}
