/*
 * Holds the views of one song row: the title, artist, album and size texts, plus the song, player
 * and ad containers. Each is looked up once from the inflated row so binding code can fill or show
 * them directly.
 */
package app.media.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.mp3cutter.mp4tomp3.R;

public class SongViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText, artistText, albumText, sizeText;
    public LinearLayout songHolder, adHolder, playerHolder;

    public SongViewHolder(View v) {
        super(v);
        titleText = v.findViewById(R.id.row_title);
        albumText = v.findViewById(R.id.row_album);
        artistText = v.findViewById(R.id.row_artist);
        sizeText = v.findViewById(R.id.row_size);
        playerHolder = v.findViewById(R.id.player_holder);
        songHolder = v.findViewById(R.id.song_holder);
        adHolder = v.findViewById(R.id.ad_holder);


    }



}
