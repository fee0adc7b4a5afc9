/*
 * Holds the views of one ad row in the media list. Title, description, thumbnail and outer layout
 * are looked up once from the inflated row, so binding code can fill them without searching again.
 */
package app.media.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.mp3cutter.mp4tomp3.R;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public int tag;
    public TextView titleText, description;
    public ImageView thumb;
    public LinearLayout itemLayout;

    public AdViewHolder(View v) {
        super(v);
        this.titleText = v.findViewById(R.id.text);
        this.itemLayout = v.findViewById(R.id.item_layout);
        this.thumb = v.findViewById(R.id.thumb);
        this.description = v.findViewById(R.id.description);

    }
}
