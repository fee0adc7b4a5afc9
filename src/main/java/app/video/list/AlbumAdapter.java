/*
 * Shows one row per video folder in a RecyclerView, taking the folder name and video count from
 * each VideoAlbum and giving each row a click listener that opens that folder. The list is held by
 * reference, so a caller that changes it must notify the adapter itself.
 */
package app.video.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.mp3cutter.mp4tomp3.R;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    /**
     * Backing list shared with the caller; getItemCount and onBindViewHolder read it directly, so
     * it must not be null.
     */
    public ArrayList<VideoAlbum> albums;


    public static class AlbumHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView countText;
        public TextView titleText;
        public LinearLayout selectLayout;

        public AlbumHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.audioimage);
            this.countText = itemView.findViewById(R.id.audiosize);
            this.titleText = itemView.findViewById(R.id.audioname);
            this.selectLayout = itemView.findViewById(R.id.l1_select);
        }
    }

    /**
     * The context parameter is not kept; rows are inflated with the parent view's context instead.
     */
    public AlbumAdapter(Context context, ArrayList<VideoAlbum> albums) {
        this.albums = albums;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_album_item,parent,false);
        return new AlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        VideoAlbum album=albums.get(position);
        // The count gets a fixed " video" suffix, so 3 shows as "3 video".
        holder.countText.setText(String.valueOf(this.albums.get(position).videoCount)+" video");
        holder.titleText.setText(albums.get(position).bucketName);
        // A new listener is made on every bind, so a recycled row always opens the album now at
        // its position.
        holder.selectLayout.setOnClickListener(new AlbumClickListener(this, album));

    }

    @Override
    public int getItemCount() {
        return albums.size();
    }
}
