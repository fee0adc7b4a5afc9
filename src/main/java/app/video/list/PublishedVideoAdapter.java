/*
 * Binds VideoInfo records to video rows that show a Glide thumbnail, the title, the file's size in
 * megabytes and an mm:ss duration. Each row's click listener gets this adapter and the row's
 * position, and reads the video back from the videos list when tapped. That list must therefore
 * still hold the same entries in the same order at click time.
 */
package app.video.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrovia.mp3cutter.mp4tomp3.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PublishedVideoAdapter extends RecyclerView.Adapter<PublishedVideoAdapter.PublishedVideoHolder> {

    public ArrayList<VideoInfo> videos;
    /**
     * Used by Glide here and by VideoItemClickListener to start the player activity.
     */
    public Context context;

    public static class PublishedVideoHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameText;
        public final TextView sizeText;
        public RelativeLayout selectLayout;
        public TextView durationText;

        public PublishedVideoHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.vedioimage);
            this.sizeText = itemView.findViewById(R.id.audiosize);
            this.nameText = itemView.findViewById(R.id.audioname);
            this.durationText = itemView.findViewById(R.id.duration);
            this.selectLayout = itemView.findViewById(R.id.l1_select_audio);
        }
    }

    public PublishedVideoAdapter(Context context, ArrayList<VideoInfo> videos) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public PublishedVideoHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_published_video,parent,false);
        return new PublishedVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(PublishedVideoHolder holder, int position) {
        // The stored URI text gets a file scheme prefix before Glide loads it.
        Glide.with(this.context).load("file://" + videos.get(position).fileUri).into(holder.thumbnail);
        holder.nameText.setText(videos.get(position).title);
        File file = new File(videos.get(position).filePath);
        // File.length gives 0 for a missing file, which shows as "0.00 MB".
        double length = (double) file.length();
        DecimalFormat twoDecimal = new DecimalFormat("0.00");
        // Bytes to megabytes in steps of 1024: 5,242,880 / 1024 / 1024 = 5.0, formatted as "5.00
        // MB".
        double temp= length / 1024.0 / 1024.0;
        String to = twoDecimal.format(temp).concat(" MB");
        holder.sizeText.setText(to);
        int durationMs=this.videos.get(position).durationMs;
        // Shows total minutes, then the leftover seconds. For 125,000 ms that is 2 minutes and 125
        // - 120 = 5 seconds, so "02:05". Minutes are not capped at 59, so 3,725,000 ms shows as
        // "62:05".
        holder.durationText.setText(String.format("%02d:%02d",

                TimeUnit.MILLISECONDS.toMinutes((long) durationMs),
                TimeUnit.MILLISECONDS.toSeconds((long) durationMs) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) durationMs))
        ));
        // The position is captured at bind time and looked up again only when the row is tapped.
        holder.selectLayout.setOnClickListener(new VideoItemClickListener(this,position));


    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }
}
