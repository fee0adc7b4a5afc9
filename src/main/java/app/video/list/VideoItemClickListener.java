/*
 * Opens ViewVideo for a PublishedVideoAdapter row. On click it reads the video at the captured
 * position from the adapter's list, sets the shared PlaybackState title and path, and starts the
 * activity with the path, the position and a false "isfrommain" flag.
 */
package app.video.list;

import android.content.Intent;
import android.view.View;

import com.cyrovia.mp3cutter.mp4tomp3.ViewVideo;

import app.ringtone.PlaybackState;

public class VideoItemClickListener implements View.OnClickListener {

        public final int position;
        public final PublishedVideoAdapter adapter;
        public VideoItemClickListener(PublishedVideoAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent myIntent = new Intent(this.adapter.context, ViewVideo.class);
            // The position is resolved only now, so the list must not have shrunk since the row
            // was bound.
            myIntent.putExtra("videofilename", this.adapter.videos.get(position).filePath);
            // The static PlaybackState fields are written before startActivity, so they already
            // hold this video when the new activity is created.
            PlaybackState.selectedTitle = this.adapter.videos.get(position).title; //set title
            PlaybackState.filePath = this.adapter.videos.get(position).filePath;
            myIntent.putExtra("position",position);
            myIntent.putExtra("isfrommain",false);
            this.adapter.context.startActivity(myIntent);
        }
    }
