/*
 * A VideoView that fits itself to the video's aspect ratio. setVideoPath first prepares a separate
 * MediaPlayer on the same path, synchronously, to read the video's width and height, then releases
 * it and passes the path on to VideoView. onMeasure shrinks one side of the measured size to keep
 * that ratio. setVideoURI does not read the size, so a URI keeps whatever size was read last, or
 * none.
 */
package com.cyrovia.mp3cutter.mp4tomp3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

import java.io.IOException;

@SuppressLint({"AppCompatCustomView"})
public class MyVideoView extends VideoView {
    // Both stay 0 until a path has been read, and 0 turns the ratio fitting off in onMeasure.
    public int videoHeight;
    public int videoWidth;

    public class PreparedSizeListener implements MediaPlayer.OnPreparedListener {
        public PreparedSizeListener() {
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // Called directly rather than as a registered listener; releasing the probe player
            // leaves only VideoView's own player.
            mp.release();
        }
    }

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // keeps the video's aspect ratio inside the measured bounds
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY, and the video's size only
        // for UNSPECIFIED.
        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        Log.wtf("@@@", "setting size: " + width + 'x' + height + "asdf " + this.videoWidth + 'x' + this.videoHeight);
        if (!(this.videoWidth <= 0 || this.videoHeight <= 0)) {
            int widthSpecSize = width;
            int heightSpecSize = height;
            // Compares the ratios by cross-multiplying: a 1920x1080 video in 1000x1000 bounds
            // gives 1920000 > 1080000, so height becomes 1000 * 1080 / 1920 = 562.
            if (this.videoWidth * heightSpecSize > widthSpecSize * this.videoHeight) {
                height = (widthSpecSize * this.videoHeight) / this.videoWidth;
            } else if (this.videoWidth * heightSpecSize < widthSpecSize * this.videoHeight) {
                // A 720x1280 video in 1000x1000 gives 720000 < 1280000, so width becomes 1000 *
                // 720 / 1280 = 562; equal ratios change neither side.
                width = (heightSpecSize * this.videoWidth) / this.videoHeight;
            }
        }
        Log.wtf("@@@", "setting size: " + width + 'x' + height);
        setMeasuredDimension(width, height);
    }

    // reads the video size with a separate player before handing the path on
    @Override
    public void setVideoPath(String path) {
        MediaPlayer player = new MediaPlayer();

        try {
            player.setDataSource(path);
            // prepare blocks the calling thread until the source is loaded, so the size is known
            // before VideoView gets the path.
            player.prepare();
            new MyVideoView.PreparedSizeListener().onPrepared(player);
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
        }

        super.setVideoPath(path);
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
    }
}
