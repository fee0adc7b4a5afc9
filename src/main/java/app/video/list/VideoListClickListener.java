/*
 * Starts ViewVideo for a tapped folder video. It reads the entry at the bound position from
 * VideoListAdapter's static list, which a search filter may have replaced since binding. It
 * records that entry's display name and path in PlaybackState, and passes the path, the position
 * and a false "isfrommain" flag as extras.
 */
package app.video.list;

import android.content.Intent;
import android.view.View;

import com.cyrovia.mp3cutter.mp4tomp3.ViewVideo;

import app.ringtone.PlaybackState;

public class VideoListClickListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final int position;

    public VideoListClickListener(VideoListAdapter adapter,int position) {
        this.adapter = adapter;
        this.position=position;
    }


    @Override
    public void onClick(View v) {
        Intent myIntent = new Intent(this.adapter.context, ViewVideo.class);
        // The list is static, so this reads whatever list is current rather than one tied to this
        // adapter.
        myIntent.putExtra("videofilename", this.adapter.videos.get(position).filePath);
        PlaybackState.selectedTitle = this.adapter.videos.get(position).displayName; //set title
        PlaybackState.filePath = this.adapter.videos.get(position).filePath;
        myIntent.putExtra("position",position);
        myIntent.putExtra("isfrommain",false);
        this.adapter.context.startActivity(myIntent);
    }
}
