/*
 * Shows the videos of one folder, each with its size, mm:ss duration, name and Glide thumbnail, in
 * the same row layout PublishedVideoAdapter uses. The list sits in a static field: the constructor
 * overwrites it, and VideoListFragment's search filter replaces it. So the latest assignment
 * decides what every instance shows. Taps go to VideoListClickListener, which reads that same
 * static list by position, and long presses are consumed.
 */
package app.video.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrovia.mp3cutter.mp4tomp3.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoListHolder> implements View.OnClickListener {

    /**
     * Static and shared by all instances; getItemCount and onBindViewHolder read it, so replacing
     * it needs notifyDataSetChanged on the adapter on screen.
     */
    public static ArrayList<VideoFile> videos;
    public Context context;

    public static class VideoListHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameText;
        public final TextView sizeText;
        public RelativeLayout selectLayout;
        public Toolbar toolbar;
        public TextView durationText;

        public VideoListHolder(View itemView) {
            super(itemView);
            this.toolbar = itemView.findViewById(R.id.toolbar);
            this.thumbnail = itemView.findViewById(R.id.vedioimage);
            this.sizeText = itemView.findViewById(R.id.audiosize);
            this.nameText = itemView.findViewById(R.id.audioname);
            this.durationText = itemView.findViewById(R.id.duration);
            this.selectLayout = itemView.findViewById(R.id.l1_select_audio);
        }
    }

    public VideoListAdapter(Context context, ArrayList<VideoFile> videos) {
        // Assigning through this writes the static field, which replaces the list for every
        // instance.
        this.videos = videos;
        this.context = context;
    }

    @Override
    public VideoListHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_published_video,parent,false);
        return new VideoListHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoListHolder holder, int position) {
        File file = new File(videos.get(position).filePath);
        double length = (double) file.length();
        DecimalFormat twoDecimal = new DecimalFormat("0.00");
        // Same size math as the published list: 1,572,864 bytes gives "1.50 MB", and a missing
        // file gives "0.00 MB".
        double temp= length / 1024.0 / 1024.0;
        String to = twoDecimal.format(temp).concat(" MB");
        holder.sizeText.setText(to);
        int durationMs=videos.get(position).duration;
        // Total minutes, then leftover seconds, with fractions of a second dropped: 59,999 ms
        // gives 0 minutes and 59 seconds, so "00:59".
        holder.durationText.setText(String.format("%02d:%02d",

                TimeUnit.MILLISECONDS.toMinutes((long) durationMs),
                TimeUnit.MILLISECONDS.toSeconds((long) durationMs) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) durationMs))
        ));
        holder.nameText.setText(videos.get(position).displayName);
        // Unlike PublishedVideoAdapter, the plain path goes to Glide with no scheme prefix.
        Glide.with(this.context).load(videos.get(position).filePath).into(holder.thumbnail);
        // A TextView must be selected for marquee scrolling to run.
        holder.nameText.setSelected(true);
        holder.selectLayout.setOnClickListener(new VideoListClickListener(this,position));
        // The long-click listener returns true, so a long press on a row does nothing further.
        holder.selectLayout.setOnLongClickListener(new ConsumeLongClickListener(this));


    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * This adapter-level handler does nothing; row taps are handled by VideoListClickListener.
     */
    @Override
    public void onClick(View v) {

    }
}
