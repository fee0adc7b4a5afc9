/*
 * Binds rows of a MediaStore video cursor to a RecyclerView. Each bind moves the cursor to the
 * row, reads the name, path, duration and size, formats them as text, loads a thumbnail from the
 * path with Glide and attaches click listeners. The thumbnail and the whole row both open
 * ViewVideo with the same extras and PlaybackState fields. The item count is the cursor's row
 * count.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.ringtone.PlaybackState;
import com.cyrovia.mp3cutter.mp4tomp3.R;
import com.cyrovia.mp3cutter.mp4tomp3.ViewVideo;

/**
 * Adapter to handle loaded cursor of videos. Note that the adapter does not
 * manage the cursor lifecycle. One must {@link Cursor#close()} it when needed.
 */
public class VideoListAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public Context context;

    public Cursor cursor;
    public VideoListAdapter(Context context, Cursor cursor) {

        this.context = context;
        this.cursor = cursor;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Holds the views of one video row.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;

        public TextView sizeView;
        public TextView durationView;
        public TextView formatView;
        public TextView titleView;
        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image_preview);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            durationView = itemView
                    .findViewById(R.id.tv_vedio_duration);
            formatView = itemView.findViewById(R.id.tv_format);
            titleView = itemView.findViewById(R.id.title);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        // With a null parent, the row's root layout parameters are not resolved against the
        // RecyclerView.
        View view = inflater.inflate(R.layout.selectvideorow, null);

        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        // The cursor is shared by every row, so it must be moved to this position before any
        // column is read.
        cursor.moveToPosition(position);
        String titleString = cursor.getString(cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
        String pathString = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.DATA));
        int duration = cursor.getInt(cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

        // duration is in milliseconds. Example: 3723000 gives 1 h, 2 min, 3 s, shown as
        // "01:02:03"; 125000 has no hours and shows as "02:05".
        int hours = duration / 3600000;
        int remMin = duration - hours * 3600000;
        int minutes = remMin / 60000;
        int remSec = remMin - minutes * 60000;
        int seconds = remSec / 1000;

        String durationString = "";
        if(hours > 0)
            durationString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        else
            durationString = String.format("%02d:%02d", minutes, seconds);


        String size = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.SIZE));

        Glide.with(context).load(pathString).into(videoHolder.thumbnail);
        VideoInfo info = new VideoInfo(titleString, pathString, durationString, size);

        videoHolder.durationView.setText(info.duration);
        videoHolder.titleView.setText(info.title);

        // Bytes to megabytes. Examples: 52428800 gives "50.0MB", 524288000 gives "500MB" and
        // 2147483648 gives "2.0GB". parseLong throws NumberFormatException if the size is null or
        // not numeric.
        float sizeF = Long.parseLong(info.size);
        sizeF = sizeF/1024;
        sizeF = sizeF/1024;
        String sizeText;
        if (sizeF < 100) {
            sizeText = String.format("%.1fMB", sizeF);
        } else if (sizeF < 1000)
        {
            sizeText = String.format("%dMB", (int) sizeF);
        } else
            sizeText = String.format("%.1fGB", sizeF / 1024);
        videoHolder.sizeView.setText(sizeText);


        // The thumbnail gets its own listener, with the same behaviour as the row listener below.
        videoHolder.thumbnail.setOnClickListener(new OpenVideoListener(VideoListAdapter.this, info, position));

        videoHolder.itemView.setOnClickListener(new ItemClickListener(info, position));
    }

    /**
     * Row click handler that does the same as OpenVideoListener but uses the adapter's context
     * directly.
     */
    public class ItemClickListener implements View.OnClickListener
    {
        public final VideoInfo info;
        public final int position;

        public ItemClickListener(VideoInfo video, int position)
        {
            info = video;
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            Intent intentToViewVideo = new Intent(context, ViewVideo.class);
            intentToViewVideo.putExtra("videofilename", info.path);
            PlaybackState.selectedTitle = info.title;
            PlaybackState.filePath = info.path;
            intentToViewVideo.putExtra("position", position);
            intentToViewVideo.putExtra("isfrommain", false);

            context.startActivity(intentToViewVideo);
        }
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a recycled holder is only reused for the same
        // position, and onCreateViewHolder runs once for each distinct position shown.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position in the cursor.
        return position;
    }


}
