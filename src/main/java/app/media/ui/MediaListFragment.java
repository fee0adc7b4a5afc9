/*
 * Shows a vertical list of media files and lets the user play, share, set as a sound or delete
 * each one. The host fills context, files and mode before the view is built, and onCreateView
 * creates MediaAdapter, which binds each AudioItem's name and on-disk size into a row. A row tap
 * stores the file in PlaybackState's static fields and, through Select_Audio_Activity.runSafely,
 * starts VideoPlay with a source tag chosen by mode. The row's option button opens a popup whose
 * delete entry removes the file, its entry in files and its media index record.
 */
package app.media.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.mp3cutter.mp4tomp3.R;


import app.ringtone.AudioItem;
import app.ringtone.PlaybackState;
import app.ringtone.SelectionCallback;

import java.io.File;
import java.util.List;

import talnobex.music.mp3cutter.MyVideo;
import talnobex.music.mp3cutter.Select_Audio_Activity;
import talnobex.music.mp3cutter.VideoPlay;

public class MediaListFragment extends Fragment {

    /**
     * Used by the adapter, the popup menu, the dialogs and the media scan. It must be set before
     * onCreateView, which passes it to the adapter.
     */
    public Context context;
    public MediaAdapter adapter;
    /**
     * Shared backing list of the adapter, holding AudioItem entries. It must be non-null before
     * layout because getItemCount reads its size, and deletion removes from it in place.
     */
    public List<Object> files;
    /**
     * Picks the extra sent to VideoPlay: 1 sends video_to_audio, 2 sends audio_cutter, and any
     * other value sends no src extra.
     */
    public int mode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_layout, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.rv_fragment);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Built with the context field rather than getContext(), so that field must already hold
        // the host context.
        adapter = new MediaAdapter(context);
        recyclerView.setAdapter(adapter);
        return root;
    }


    public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        public Context context;

        public MediaAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // View type -11 picks the ad row layout backed by AdViewHolder; every other type gets
            // a media row.
            if (viewType != -11) {
                View root = inflater.inflate(R.layout.myvideolistfile, parent, false);
                return new MediaViewHolder(root);
            } else {
                View root = inflater.inflate(R.layout.list_ad_item, parent, false);
                return new AdViewHolder(root);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (position == -11) {
                Log.wtf("AdItem", "unexpected");
                return;
            }
            // Every bound row is treated as a media row, so the entry must be an AudioItem and the
            // holder a MediaViewHolder, or the casts throw.
            final AudioItem item = (AudioItem) files.get(position);
            final MediaViewHolder listHolder = (MediaViewHolder) holder;

            listHolder.titleText.setText(item.name);
            File file = new File(item.path);
            // File.length returns 0 for a missing file, so a file that has vanished shows the
            // formatted size of zero instead of failing.
            long size = file.length();
            listHolder.sizeText.setText(new StringBuilder("").append(MyVideo.formatSize(size)).toString());

            // Listeners are rebuilt on each bind so they capture the current item and position of
            // the recycled row.
            listHolder.rowLayout.setOnClickListener(new MediaItemClickListener(item, position));


            listHolder.optionButton.setOnClickListener(new MediaOptionsClickListener(listHolder, item, position));


        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public class MediaViewHolder extends RecyclerView.ViewHolder {

            public TextView titleText, sizeText;
            public LinearLayout rowLayout, adHolder;
            public ImageView optionButton, previewImage;

            public MediaViewHolder(View v) {
                super(v);
                titleText = v.findViewById(R.id.file_name);
                sizeText = v.findViewById(R.id.tv_size);
                rowLayout = v.findViewById(R.id.rl_main);
                optionButton = v.findViewById(R.id.btn_option);
                previewImage = v.findViewById(R.id.image_preview);
                adHolder = v.findViewById(R.id.ad_holder);
            }
        }

        public class MediaItemClickListener implements View.OnClickListener {

            public final AudioItem item;
            public final int position;

            public MediaItemClickListener(AudioItem item, int position) {
                this.item = item;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Resets pauseFlag to 0 and records the path and list position in PlaybackState's
                // static fields before any launch, since the player intent carries no path.
                PlaybackState.pauseFlag = 0;
                PlaybackState.filePath = item.path;
                Log.wtf("filepath", PlaybackState.filePath);
                PlaybackState.selectedIndex = position;
                // The player is not started here. It starts only when runSafely calls the
                // callback's onComplete.
                Select_Audio_Activity.runSafely(new MediaPlayCallback());

            }


            public class MediaPlayCallback implements SelectionCallback {

                @Override
                public void onComplete() {
                    Intent intent = new Intent(getContext(), VideoPlay.class);
                    if (mode == 1) {
                        intent.putExtra("src", "video_to_audio");
                    } else if (mode == 2) {
                        intent.putExtra("src", "audio_cutter");
                    }


                    getContext().startActivity(intent);
                }
            }

        }

        public class MediaOptionsClickListener implements View.OnClickListener {

            public final MediaViewHolder holder;
            public final AudioItem item;
            public final int position;

            public MediaOptionsClickListener(MediaViewHolder holder, AudioItem item, int position) {
                this.holder = holder;
                this.item = item;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                MediaMenuItemListener listener = new MediaMenuItemListener();
                // Anchored to this row's option button. Menu taps go to a fresh
                // MediaMenuItemListener that sees this row's item and position.
                PopupMenu popupMenu = new PopupMenu(MediaListFragment.this.context, holder.optionButton);
                popupMenu.setOnMenuItemClickListener(listener);
                popupMenu.getMenuInflater().inflate(R.menu.music_menu, popupMenu.getMenu());
                popupMenu.show();
            }


            public class MediaMenuItemListener implements PopupMenu.OnMenuItemClickListener {

                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        // The set_as, share and delete entries are handled and return true; any
                        // other id returns false to mark it unhandled.
                        case R.id.set_as:
                            new SetAsDialog(context, MediaOptionsClickListener.this.item.path).show();
                            return true;
                        case R.id.share: {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Audio Converter");
                            shareIntent.setType("audio/*");
                            // The authority is the package name plus .provider, which has to match
                            // a FileProvider declared for the app, or getUriForFile throws
                            // IllegalArgumentException.
                            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(MediaOptionsClickListener.this.item.path));
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(shareIntent, "Where to Share?"));
                            return true;
                        }
                        case R.id.delete: {
                            DeleteFileDialog dialog = new DeleteFileDialog(context);
                            // The dialog calls back into DeleteActionCallback. That callback acts
                            // on the item and position captured by the enclosing
                            // MediaOptionsClickListener, not on the menu item.
                            dialog.listener = new DeleteActionCallback();
                            dialog.show();
                            return true;
                        }
                    }
                    return false;
                }

                /**
                 * Deletes the file, removes the row, then rescans its path so the media index
                 * drops it.
                 */
                public class DeleteActionCallback implements DeleteFileDialog.DeleteFileCallback {

                    @Override
                    public boolean onDeleteConfirmed() {
                        // A file that can't be deleted keeps its row; one already gone loses it.
                        File file = new File(item.path);
                        if (!file.delete() && file.exists())
                            return false;
                        // Removes by the position captured at bind time. notifyDataSetChanged then
                        // rebinds every row, so later listeners get fresh positions.
                        files.remove(position);
                        MediaAdapter.this.notifyDataSetChanged();
                        // Scans the deleted path with no MIME type given, so the system media
                        // index can update its entry for the file.
                        MediaScannerConnection.scanFile(MediaListFragment.this.context, new String[]{
                                        file.getPath()},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });
                        return true;
                    }
                }
            }
        }


    }
}
