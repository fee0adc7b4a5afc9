/*
 * Click handler that opens ViewVideo for one video. It passes the path, the list position and
 * isfrommain=false as extras, stores the title and path in PlaybackState's static fields, and
 * starts the activity through the adapter's context.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.ringtone.PlaybackState;
import com.cyrovia.mp3cutter.mp4tomp3.ViewVideo;

public class OpenVideoListener implements View.OnClickListener {
    public final VideoInfo info;
    public final int position;
    public final VideoListAdapter adapter;

    public OpenVideoListener(VideoListAdapter adapter, VideoInfo info, int position) {
        this.adapter = adapter;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intentToViewVideo = new Intent(adapter.context, ViewVideo.class);
        intentToViewVideo.putExtra("videofilename", info.path);
        PlaybackState.selectedTitle = info.title;
        PlaybackState.filePath = info.path;
        intentToViewVideo.putExtra("position", position);
        intentToViewVideo.putExtra("isfrommain", false);

        adapter.context.startActivity(intentToViewVideo);
    }
}
