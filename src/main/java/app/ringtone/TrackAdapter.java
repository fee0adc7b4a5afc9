/*
 * Shows media-store audio rows from a cursor in a RecyclerView, one row per cursor position. One
 * row at a time can be expanded with a strip of play, delete, edit and setting buttons. Each bind
 * moves the cursor to the position and builds a MusicItem from the title, artist, album and path
 * columns. Rows whose MusicItem reports an error are collapsed to zero size and counted. Taps go
 * to the ItemClickListener: a tap on the song area calls onItemChosen, and a strip button calls
 * onItemClick with an action code. setCursor must be called before layout, because getItemCount
 * reads the cursor.
 */
package app.ringtone;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemClickListener;
import app.media.RingtoneSetter;
import app.media.ui.SongViewHolder;
import app.media2.MusicItem;

import com.cyrovia.mp3cutter.mp4tomp3.R;

import java.util.HashMap;
import java.util.List;

import talnobex.music.mp3cutter.Select_Audio_Activity;

public class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater = null;
    public LinearLayoutManager layoutManager;
    /**
     * Position whose button strip is shown, or -1 when no strip is shown.
     */
    public int highlightedPosition = -1;
    /**
     * Number of binds since the last setCursor that found an erroring item; a position bound twice
     * is counted twice.
     */
    public int hiddenCount = 0;
    public RecyclerView recyclerView;
    /**
     * Positions found to be erroring since the last setCursor, keyed by adapter position.
     */
    public HashMap<Integer, Boolean> hiddenRows = new HashMap<Integer, Boolean>();

    public Cursor cur;
    public List<Object> items;
    public Context context;
    public ItemClickListener clickListener;

    public TrackAdapter(Context ctx, List<Object> objs, ItemClickListener listener) {
        context = ctx;
        items = objs;
        clickListener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new SongViewHolder(inflater.inflate(R.layout.media_select_row, parent, false));
    }

    /**
     * Replacing the cursor clears the hidden-row records, since old positions no longer apply, and
     * redraws every row. highlightedPosition is not reset.
     */
    public void setCursor(Cursor c) {
        this.cur = c;
        hiddenRows.clear();
        hiddenCount = 0;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (position == -5) {
            if ((position - hiddenCount + 1)/6 - 1 == -1)
                Log.wtf("position", ""+position);
        } else {
            SongViewHolder holder1 = (SongViewHolder) holder;
            // A recycled row may still hold the strip of the row it showed before.
            holder1.playerHolder.removeAllViews();

            // The cursor must include the TITLE, ARTIST, ALBUM and DATA columns; their indexes are
            // looked up again on each bind.
            cur.moveToPosition(position);
            String songName = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.TITLE));
            String artistName = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            String albumName = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            String filePath = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
            // The hasError, durationText and fileSize fields of this MusicItem drive the rest of
            // the bind.
            final MusicItem songItem = new MusicItem(songName, artistName, albumName, filePath);

            // Every bind of an erroring position collapses it and records it in hiddenRows, so
            // a rebind or a recycled row never shows it.
            if (songItem.hasError) {
                hiddenCount++;
                hiddenRows.put(position, true);
                holder1.itemView.setVisibility(View.GONE);
                holder1.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                return;
            }else {
                // A recycled row may have been collapsed for another position.
                holder1.itemView.setVisibility(View.VISIBLE);
                holder1.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                holder1.titleText.setText(songItem.songName);
                // The view names differ from their contents: albumText gets the artist name and
                // artistText gets the duration text.
                holder1.albumText.setText(songItem.artistName);
                holder1.artistText.setText(songItem.durationText);

                String sizeLabel;
                // Any exception from formatting the size leaves "00:00" in the size view.
                try {
                    sizeLabel = RingtoneSetter.formatSize(songItem.fileSize);
                } catch (Exception e) {
                    sizeLabel = "00:00";
                }
                holder1.sizeText.setText(sizeLabel);
                // Only the highlighted row receives a strip; every other row was emptied by
                // removeAllViews above.
                if (highlightedPosition == position) {
                    // Inflating with a null parent drops the layout parameters of the XML root, so
                    // they are set explicitly next.
                    View sublistLayout = inflater.inflate(R.layout.sublist, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    sublistLayout.setLayoutParams(params);
                    holder1.playerHolder.addView(sublistLayout);

                    // The strip is freshly inflated, so the play icon's visibility depends only on
                    // the layout's initial visibility for the stop icon.
                    if (sublistLayout.findViewById(R.id.imageView_stop).getVisibility() != View.VISIBLE) {
                        sublistLayout.findViewById(R.id.imageView_play).setVisibility(View.VISIBLE);
                    }

                    // Action codes passed to onItemClick: 1 for play, 2 for delete, 0 for edit and
                    // 3 for setting. Each call also passes the strip view, the item and the
                    // position.
                    sublistLayout.findViewById(R.id.imageView_play).setOnClickListener(new PlayClickListener(sublistLayout, songItem, position));
                    sublistLayout.findViewById(R.id.imageView_delete).setOnClickListener(new DeleteClickListener(sublistLayout, songItem, position));
                    sublistLayout.findViewById(R.id.imageView_edit).setOnClickListener(new EditClickListener(sublistLayout, songItem, position));
                    // When the recorded caller is "photomovie", the setting button shows the OK
                    // image instead; its action code stays 3.
                    if (Select_Audio_Activity.callerApp != null && Select_Audio_Activity.callerApp.equals("photomovie")) {
                        ((ImageView) sublistLayout.findViewById(R.id.imageView_setting)).setImageResource(R.drawable.btn_ok);
                    }
                    sublistLayout.findViewById(R.id.imageView_setting).setOnClickListener(new SettingClickListener(sublistLayout, songItem, position));

                    // The scroll is posted 10 ms later, after this bind returns. new Handler()
                    // uses the looper of the binding thread, which is the main thread.
                    new Handler().postDelayed(new ScrollToPositionRunnable(position), 10);
                }
            }
            // These listeners are set on each bind, so they always carry the item for the position
            // now shown. Collapsed rows return before reaching this point.
            holder1.songHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemChosen(songItem);
                }
            });
            // A tap on the row beside its texts opens its strip; a second tap, or a tap on
            // another row, closes it.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: with the strip open on row 4, tapping row 4 gives -1 and closes it,
                    // while tapping row 7 gives 7. The full refresh rebinds both rows, so the old
                    // strip is removed.
                    highlightedPosition = highlightedPosition == position ? -1 : position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts every cursor row, including collapsed erroring ones, so adapter positions stay
        // equal to cursor positions.
        return this.cur.getCount();
    }

    /**
     * Scrolls layoutManager to position; layoutManager must be assigned before
     * any row is highlighted.
     */
    public class ScrollToPositionRunnable implements Runnable {
        public final int position;

        public ScrollToPositionRunnable(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // Runs on the main thread 10 ms after the bind that posted it.
            layoutManager.scrollToPosition(position);

        }
    }
    /**
     * Each strip listener keeps the strip view, item and position from the bind that built the
     * strip; this one reports action code 1.
     */
    public class PlayClickListener implements View.OnClickListener {
        public final View itemView;
        public final MusicItem item;
        public final int position;

        public PlayClickListener(View itemView, MusicItem item, int position) {
            this.itemView = itemView;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            TrackAdapter.this.clickListener.onItemClick(this.itemView, 1, this.item, this.position);
        }
    }
    /**
     * Reports action code 2 with the values captured at bind time.
     */
    public class DeleteClickListener implements View.OnClickListener {
        public final View itemView;
        public final MusicItem item;
        public final int position;

        public DeleteClickListener(View itemView, MusicItem item, int position) {
            this.itemView = itemView;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            TrackAdapter.this.clickListener.onItemClick(this.itemView, 2, this.item, this.position);
        }
    }

    /**
     * Reports action code 0 with the values captured at bind time.
     */
    public class EditClickListener implements View.OnClickListener {
        public final View itemView;
        public final MusicItem item;
        public final int position;

        public EditClickListener(View itemView, MusicItem item, int position) {
            this.itemView = itemView;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            TrackAdapter.this.clickListener.onItemClick(this.itemView, 0, this.item, this.position);
        }
    }

    /**
     * Reports action code 3 with the values captured at bind time, whichever image the button
     * shows.
     */
    public class SettingClickListener implements View.OnClickListener {
        public final View itemView;
        public final MusicItem item;
        public final int position;

        public SettingClickListener(View itemView, MusicItem item, int position) {
            this.itemView = itemView;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            TrackAdapter.this.clickListener.onItemClick(this.itemView, 3, this.item, this.position);
        }
    }

}
