/*
 * Lets the user browse the device's audio from the media store, search it by title, sort it, and
 * pick a song to edit, play, delete, set as a sound or hand back to the calling app. Each list
 * load runs through a SongQueryTask whose callback puts the result cursor into a TrackAdapter on
 * the songs view. The first full load, tagged -100, is also kept in cursor, so the album and
 * artist views can be built from it by a GroupAdapter. The static selection and selectionArgs are
 * shared by every query here and by GroupAdapter, so a tapped group narrows later searches until
 * resetSelection or a full reload restores the match-all filter. On Android 6 and later no load
 * runs until storage permission is granted, and playback is stopped when the screen pauses, is
 * destroyed or deletes a file.
 */
package talnobex.music.mp3cutter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.ui.DeleteFileDialog;
import app.media.ui.ListByDialog;
import app.media.ui.SetAsDialog;
import app.media.ui.SongViewHolder;
import app.media.ui.SortByDialog;
import com.explorer.FilerActivity;
import com.cyrovia.mp3cutter.mp4tomp3.R;
import app.adapter.GroupAdapter;
import app.adapter.ItemClickListener;
import app.player.PlayerController;
import app.player.TrackComparator;
import app.media2.MusicItem;
import app.media2.SongQueryTask;
import app.media2.BaseQueryTask;
import app.ringtone.StoragePermissionListener;
import app.ringtone.TrackAdapter;
import app.ringtone.SelectionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives row actions from the songs list through onItemClick and onItemChosen, and clicks of the
 * three tab buttons through onClick.
 */
public class Select_Audio_Activity extends AppCompatActivity implements ItemClickListener, View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy; dialogs, loaders and adapters are all built on it,
     * so they can only be created while the activity is alive.
     */
    public static Context activityContext;
    public static String callerApp = "";
    /**
     * The WHERE clause every SongQueryTask here uses, with selectionArgs filling its placeholder;
     * it is static so GroupAdapter can change it.
     */
    public static String selection;
    public static String[] selectionArgs;
    public static String sortOrder = "date_modified DESC";

    /**
     * Result of the full-library load started by loadAudioWithPermission; the album and artist
     * lists are grouped from it, and it stays null until that load finishes.
     */
    public Cursor cursor;

    public EditText edText;
    public TrackAdapter adapter;
    public ImageView clearSearchButton;
    /**
     * True while the songs view (expnd_list) is shown and false while a group list is shown; Back
     * uses it to choose between returning to the groups and finishing.
     */
    public boolean isGroupedView = false;
    /**
     * Assigned only by onDeleteConfirmed, so its result is the cursor of the last delete refresh,
     * or null before the first delete.
     */
    public SongQueryTask loader;
    public List<Object> myDataset;
    public Button play_albumbotton;
    public Button play_artistbotton;
    public Button play_listbotton;
    /**
     * 0 for the full songs list, 1 for album and 2 for artist as the tab buttons set it; Back
     * returns to the group list of a non-zero tab.
     */
    public int m_selectedTab = 0;

    public LinearLayout searchPanel;

    public RecyclerView recyclerView;

    public String[] str_tabs = new String[]{
            "PlayList",
            "Album",
            "Artist",
            "Folder",
            "Cutter"
    };


    /**
     * Runs the deletion when the user confirms in DeleteFileDialog, then reloads the songs list.
     */
    public class DeleteConfirmListener implements DeleteFileDialog.DeleteFileCallback {
        public final MusicItem item;

        public DeleteConfirmListener(final MusicItem item) {
            this.item = item;
        }


        /**
         * Deletes the file when the query starts and swaps the refreshed cursor in when it
         * finishes.
         */
        public class DeleteLoaderCallback implements SongQueryTask.QueryCallback {
            public final Cursor previous;

            public DeleteLoaderCallback(final Cursor previous) {
                this.previous = previous;
            }

            @Override
            public void onQueryStarted() {
                if (PlayerController.instance != null) {
                    PlayerController.instance.stopPlayback();
                }
                // The file and its media store row are removed here, before the loader queries
                // again, so the refreshed cursor no longer lists it. Playback is stopped first so
                // the player is not still reading the file when it goes away.
                new File(DeleteConfirmListener.this.item.filePath).delete();
                // Only rows whose _data column equals the exact path are removed.
                getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{DeleteConfirmListener.this.item.filePath});
            }

            @Override
            public void onQueryFinished() {
                Select_Audio_Activity.this.adapter.setCursor(Select_Audio_Activity.this.loader.result);
                // The list may show the previous delete's cursor until here, so it is closed
                // only now.
                if (this.previous != null) {
                    this.previous.close();
                }
            }
        }

        @Override
        public boolean onDeleteConfirmed() {
            // Captured before loader is replaced, so DeleteLoaderCallback can close it after the
            // new cursor is in place.
            Cursor previous = Select_Audio_Activity.this.loader == null ? null : Select_Audio_Activity.this.loader.result;
            Select_Audio_Activity.this.loader = new SongQueryTask(Select_Audio_Activity.activityContext);
            Select_Audio_Activity.this.loader.projection = SongQueryTask.PROJECTION;
            // The refreshed list always comes back newest-modified first, whatever sort the user
            // picked, while keeping any search or group filter held in selection.
            Select_Audio_Activity.this.loader.sortOrder = "date_modified DESC";
            Select_Audio_Activity.this.loader.selection = Select_Audio_Activity.selection;
            Select_Audio_Activity.this.loader.selectionArgs = Select_Audio_Activity.selectionArgs;
            Select_Audio_Activity.this.loader.callback = new DeleteLoaderCallback(previous);
            Select_Audio_Activity.this.loader.execute(new String[0]);
            // onQueryStarted has deleted the file by now.
            return !new File(item.filePath).exists();
        }
    }


    /**
     * Applies a search result; a null result leaves the list as it was.
     */
    public class SearchCursorCallback implements SongQueryTask.QueryCallback {
        public final SongQueryTask loader;

        public SearchCursorCallback(final SongQueryTask loader) {
            this.loader = loader;
        }

        @Override
        public void onQueryStarted() {
        }

        @Override
        public void onQueryFinished() {
            if (this.loader.result != null) {
                Select_Audio_Activity.this.adapter.setCursor(this.loader.result);
            }
        }
    }


    /**
     * Shows a progress dialog for the length of a load and installs the result on the songs view.
     */
    public class ProgressLoaderCallback implements SongQueryTask.QueryCallback {
        public final ProgressDialog dialog;
        public final SongQueryTask loader;
        public final int tab;

        public ProgressLoaderCallback(final ProgressDialog dialog, final SongQueryTask loader, final int tab) {
            this.dialog = dialog;
            this.loader = loader;
            this.tab = tab;
        }

        @Override
        public void onQueryStarted() {
            this.dialog.show();
        }

        @Override
        public void onQueryFinished() {
            this.dialog.dismiss();
            Select_Audio_Activity.this.adapter.setCursor(this.loader.result);
            // -100 marks the full load from loadAudioWithPermission; loads tagged -1 fill only the
            // list, so the group lists stay built from the full library.
            if (this.tab == -100) {
                Select_Audio_Activity.this.cursor = this.loader.result;
            }
            // The adapter is attached only now, so the list keeps whatever it showed until the
            // query is done.
            Select_Audio_Activity.this.adapter.recyclerView = Select_Audio_Activity.this.recyclerView;
            Select_Audio_Activity.this.recyclerView.setAdapter(Select_Audio_Activity.this.adapter);
        }
    }


    /**
     * Reruns the title search on every edit of the search box.
     */
    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().equals("")) {
                Select_Audio_Activity.this.clearSearchButton.setVisibility(View.GONE);
            } else {
                Select_Audio_Activity.this.clearSearchButton.setVisibility(View.VISIBLE);
            }
            // Example: typing " rock " is trimmed and gives the argument "%rock%", which with
            // "(title like ?)" matches any title containing rock; the selection itself is not
            // touched here.
            Select_Audio_Activity.selectionArgs = new String[]{"%" + Select_Audio_Activity.this.edText.getText().toString().trim() + "%"};
            SongQueryTask loader = new SongQueryTask(Select_Audio_Activity.activityContext);
            loader.sortOrder = "date_modified DESC";
            loader.projection = SongQueryTask.PROJECTION;
            loader.selection = Select_Audio_Activity.selection;
            loader.selectionArgs = Select_Audio_Activity.selectionArgs;
            Log.wtf("query", "selection =\"" + Select_Audio_Activity.selection + "\" arg = \"" + Select_Audio_Activity.selectionArgs[0] + "\"");
            loader.callback = new SearchCursorCallback(loader);
            // Each keystroke starts its own query, and each non-null result replaces the list when
            // it arrives.
            loader.execute(new String[0]);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Emptying the box fires SearchTextWatcher, which hides this button and reruns the search.
     */
    public class ClearSearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Select_Audio_Activity.this.edText.setText("");
        }
    }

    /**
     * Same rule as onBackPressed: from the songs view of an album or artist tab it goes back to
     * that tab's groups; otherwise it closes the screen.
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Select_Audio_Activity.this.isGroupedView) {
                if (Select_Audio_Activity.this.m_selectedTab != 0) {
                    Select_Audio_Activity.this.showCursorList(Select_Audio_Activity.this.m_selectedTab);
                    return;
                }
            }
            Select_Audio_Activity.this.finish();
        }
    }

    public class FileExplorerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Select_Audio_Activity.this.openFileExplorer();
        }
    }

    /**
     * Reloads the whole library with the match-all filter, asking for permission again if it is
     * still missing.
     */
    public class ResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Select_Audio_Activity.this.loadAudioWithPermission();
        }
    }

    public class SortClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            SortByDialog dialog = new SortByDialog(Select_Audio_Activity.activityContext);
            dialog.listener = new SortOptionListener();
            dialog.show();
        }
    }

    public class GroupOpenListener implements GroupAdapter.GroupSelectListener {

        /**
         * A tapped group lists its songs from the group's cursor, searchable like the full list
         * (GroupAdapter has set the selection to the group); Back returns to the groups.
         */
        public void onGroupSelected(Cursor cursor) {
            Select_Audio_Activity activity = Select_Audio_Activity.this;
            activity.showSongList();
            activity.adapter.setCursor(cursor);
            activity.adapter.recyclerView = activity.recyclerView;
            activity.recyclerView.setAdapter(activity.adapter);
        }
    }


    /**
     * Applies the choice from ListByDialog: 0 reloads the full songs list with the filter reset,
     * any other tab shows that tab's groups from the kept cursor.
     */
    public class TabSelectListener implements ListByDialog.ListByCallback {

        @Override
        public void onTabSelected(int selectedTab) {
            Select_Audio_Activity.this.m_selectedTab = selectedTab;
            if (selectedTab == 0) {
                Select_Audio_Activity.this.resetSelection();
                Select_Audio_Activity.this.showGroupedList(-1);
            } else {
                Select_Audio_Activity.this.showCursorList(selectedTab);
            }
        }
    }

    /**
     * Reorders the songs already listed without querying the media store again.
     */
    public class SortOptionListener implements SortByDialog.SortByCallback {

        @Override
        public void onSortSelected(int selectedSort) {
            TrackAdapter adapter = Select_Audio_Activity.this.adapter;
            int expandedPosition = adapter.highlightedPosition;
            // collapse the currently expanded row before re-sorting
            if (expandedPosition != -1) {
                // -1 means no row is expanded; clicking the expanded row collapses it through its
                // own handler and its inline player views are removed, while a row scrolled off
                // screen has no holder and is skipped.
                SongViewHolder holder = (SongViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(expandedPosition);
                if (holder != null) {
                    holder.itemView.performClick();
                    holder.playerHolder.removeAllViews();
                }
            }
            // Scrolls to the top so the reordered list starts from its first song.
            adapter.layoutManager.scrollToPosition(0);
            // A sort value of 0 reverses the current order; any other value is handed to
            // TrackComparator.
            List<MusicItem> songs = Select_Audio_Activity.this.listedSongs();
            if (selectedSort != 0) {
                Collections.sort(songs, new TrackComparator(selectedSort));
            } else {
                // Example: songs listed C, B, A with selectedSort 0 become A, B, C.
                Collections.reverse(songs);
            }
            // Both items and the cursor are refilled from the same sorted list.
            adapter.items.clear();
            adapter.items.addAll(songs);
            // songCursor builds an in-memory cursor, so the sorted list no longer reads from the
            // media store; a later search or reload replaces it.
            adapter.setCursor(songCursor(songs));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every group row that GroupAdapter binds leaves its filter in selection; the full list
     * matches every title again.
     */
    public void resetSelection() {
        selection = "(title like ?)";
        // A lone % matches every title.
        selectionArgs = new String[]{"%"};
    }

    /**
     * The songs the list shows, in its order; the rows TrackAdapter hides are left out.
     */
    public List<MusicItem> listedSongs() {
        List<MusicItem> songs = new ArrayList<>();
        Cursor c = this.adapter.cur;
        // Walks the cursor from row 0 until moveToPosition fails past the last row; a null cursor
        // yields an empty list. Columns are looked up by name, so a cursor lacking title, artist,
        // album or _data throws.
        for (int i = 0; c != null && c.moveToPosition(i); i++) {
            MusicItem item = new MusicItem(c.getString(c.getColumnIndexOrThrow("title")), c.getString(c.getColumnIndexOrThrow("artist")), c.getString(c.getColumnIndexOrThrow("album")), c.getString(c.getColumnIndexOrThrow("_data")));
            if (!item.hasError) {
                songs.add(item);
            }
        }
        return songs;
    }

    /**
     * A cursor over the songs in the given order, with the columns TrackAdapter reads.
     */
    public static Cursor songCursor(List<MusicItem> songs) {
        MatrixCursor c = new MatrixCursor(SongQueryTask.PROJECTION);
        for (MusicItem item : songs) {
            // MatrixCursor places values by position, so this order and the count of five values
            // have to match SongQueryTask.PROJECTION; the fifth column is left null.
            c.addRow(new Object[]{item.filePath, item.songName, item.artistName, item.albumName, null});
        }
        return c;
    }

    public final void enableTabButtons(View v) {

        this.play_listbotton.setEnabled(true);
        this.play_albumbotton.setEnabled(true);
        this.play_artistbotton.setEnabled(true);
        v.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Album and artist buttons show their group lists; the playlist button resets the filter
        // and reloads all songs.
        switch (v.getId()) {
            case R.id.btn_play_album:
                enableTabButtons(v);
                this.m_selectedTab = 1;
                showCursorList(1);
                return;
            case R.id.btn_play_artist:
                enableTabButtons(v);
                this.m_selectedTab = 2;
                showCursorList(2);
                return;
            case R.id.btn_play_list:
                enableTabButtons(v);
                this.m_selectedTab = 0;
                resetSelection();
                showGroupedList(-1);
                return;
            default:
                return;
        }
    }

    public static void runSafely(SelectionCallback callback) {
        try {
            callback.onComplete();
        } catch (Exception e) {
            callback.onComplete();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.explorer);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        activityContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because a toolbar was just set as the action bar.
        supportActionBar.setDisplayHomeAsUpEnabled(true);


        this.searchPanel = findViewById(R.id.search_panel);
        this.play_listbotton = findViewById(R.id.btn_play_list);
        this.play_albumbotton = findViewById(R.id.btn_play_album);
        this.play_artistbotton = findViewById(R.id.btn_play_artist);
        this.play_listbotton.setOnClickListener(this);
        this.play_albumbotton.setOnClickListener(this);
        this.play_artistbotton.setOnClickListener(this);


        // Starts the first load, or the permission request, before the search box and its watcher
        // are wired below.
        loadAudioWithPermission();


        // The "app" extra can be absent, leaving callerApp null; onItemClick checks for that.
        callerApp = getIntent().getStringExtra("app");
        findViewById(R.id.sortby).setOnClickListener(new SortClickListener());
        findViewById(R.id.btn_reset).setOnClickListener(new ResetClickListener());
        findViewById(R.id.back_to).setOnClickListener(new BackClickListener());
        findViewById(R.id.settings).setOnClickListener(new FileExplorerClickListener());
        this.clearSearchButton = findViewById(R.id.btn_clear_search);
        this.clearSearchButton.setOnClickListener(new ClearSearchClickListener());
        this.edText = findViewById(R.id.search_text);
        this.edText.addTextChangedListener(new SearchTextWatcher());
    }

    @Override
    public void onDestroy() {
        // Clearing it drops the static reference to the destroyed activity.
        activityContext = null;
        if (PlayerController.instance != null) {
            PlayerController.instance.stopPlayback();
        }
        System.gc();
        super.onDestroy();
        // The progress dialog is held statically by BaseQueryTask, so it is dismissed here if a
        // load is still showing it.
        if (BaseQueryTask.progressDialog != null && BaseQueryTask.progressDialog.isShowing()) {
            BaseQueryTask.progressDialog.dismiss();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow follows the same Back rule as the hardware key.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_right_side_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Refresh behaves like the reset button: a full reload with the match-all filter.
        if (id == R.id.action_refresh) {
            loadAudioWithPermission();
            return true;
        } else if (id == R.id.action_list) {
            ListByDialog dialog = new ListByDialog(activityContext);
            dialog.listener = new TabSelectListener();
            dialog.show();
            return true;
        } else if (id == R.id.action_file_explorer) {
            openFileExplorer();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    public void loadAudioWithPermission() {
        boolean loadAudio;
        // Before Android 6, or once granted, the load runs at once; otherwise nothing loads here,
        // and the rationale dialog's button is handled by StoragePermissionListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("External storage permission is necessary");
                builder.setPositiveButton(android.R.string.yes, new StoragePermissionListener(this));
                builder.create().show();
            } else {
                // Request code 123 is what onRequestPermissionsResult checks for.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
            }
            loadAudio = false;
        } else {
            loadAudio = true;
        }
        if (loadAudio) {
            selection = "(title like ?)";
            selectionArgs = new String[]{"%"};
            // -100 tells ProgressLoaderCallback to keep the result as cursor, the source of the
            // group lists.
            showGroupedList(-100);
        }
    }

    /**
     * The answer to the storage request of loadAudioWithPermission (code 123): once granted, the
     * list loads.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or an empty result array leaves the list unloaded until the user refreshes.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAudioWithPermission();
        }
    }

    /**
     * Loads songs matching the current static filter into a fresh songs view; the tab value only
     * decides whether ProgressLoaderCallback also keeps the cursor.
     */
    public void showGroupedList(int tab) {
        // showSongList creates the new adapter first, which ProgressLoaderCallback fills and
        // attaches when the query ends.
        showSongList();
        ProgressDialog dialog = new ProgressDialog(activityContext);
        SongQueryTask loader = new SongQueryTask(activityContext);
        loader.selection = selection;
        loader.selectionArgs = selectionArgs;
        loader.sortOrder = "date_modified DESC";
        loader.callback = new ProgressLoaderCallback(dialog, loader, tab);
        loader.execute(new String[0]);
    }

    /**
     * Shows the songs list with a new adapter over an empty dataset; the caller gives it its
     * cursor.
     */
    public void showSongList() {
        findViewById(R.id.sortby).setVisibility(View.VISIBLE);
        findViewById(R.id.listview_music).setVisibility(View.GONE);
        findViewById(R.id.expnd_list).setVisibility(View.VISIBLE);
        this.searchPanel.setVisibility(View.VISIBLE);
        // Back reads this to return to the groups instead of finishing.
        this.isGroupedView = true;
        this.recyclerView = findViewById(R.id.expnd_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);

        this.myDataset = new ArrayList<>();
        this.adapter = new TrackAdapter(getApplicationContext(), this.myDataset, this);
        // SortOptionListener scrolls through this layout manager.
        this.adapter.layoutManager = layoutManager;
    }

    /**
     * Shows the album or artist groups of the full-library cursor, hiding search and sort.
     */
    public void showCursorList(int tabType) {
        findViewById(R.id.sortby).setVisibility(View.INVISIBLE);
        findViewById(R.id.expnd_list).setVisibility(View.GONE);
        this.searchPanel.setVisibility(View.GONE);
        findViewById(R.id.listview_music).setVisibility(View.VISIBLE);
        this.isGroupedView = false;
        RecyclerView listview = findViewById(R.id.listview_music);
        listview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listview.setHasFixedSize(true);
        // Without a finished full load there is no cursor, and the list keeps its earlier adapter,
        // if any.
        if (this.cursor != null) {
            GroupAdapter audioAdapter = new GroupAdapter(activityContext, this.cursor, tabType);
            // Tapping a group opens its songs through GroupOpenListener.
            audioAdapter.listener = new GroupOpenListener();
            listview.setAdapter(audioAdapter);
        }
    }


    public void openFileExplorer() {
        Intent i = new Intent(getApplicationContext(), FilerActivity.class);
        i.putExtra("rootDir", Environment.getExternalStorageDirectory().toString());
        i.putExtra("mode", "COPY");
        // Request code 0 is matched in onActivityResult.
        startActivityForResult(i, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the folder chosen in the explorer, request 0, is saved, under the "pathToSave"
        // preference.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Context c = getApplicationContext();
                    String path = data.getStringExtra("path");
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
                    editor.putString("pathToSave", path);
                    // commit writes synchronously, so the saved folder is stored before the method
                    // returns.
                    editor.commit();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onPause() {
        // Stopping here means leaving the screen, including opening the editor, ends playback.
        if (PlayerController.instance != null) {
            PlayerController.instance.stopPlayback();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The songs view of an album or artist tab returns to that tab's groups; the group lists
        // and the full songs list close the screen.
        if (!this.isGroupedView) {
            finish();
        } else if (this.m_selectedTab == 0) {
            finish();
        } else {
            showCursorList(this.m_selectedTab);
        }
    }

    @Override
    public void onItemChosen(MusicItem item) {
        openEditor(item.filePath);
    }

    /**
     * Opens RingdroidEditActivity by class name with the file path as the intent data; a failure
     * to start it is printed and otherwise ignored.
     */
    public final void openEditor(String filename) {
        try {
            Intent intent = new Intent("android.intent.action.EDIT", Uri.parse(filename));
            intent.putExtra("was_get_content_intent", false);
            intent.setClassName(this, "talnobex.music.mp3cutter.RingdroidEditActivity");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemClick(View view, int action, MusicItem item, int position) {
        // Actions from TrackAdapter rows: 0 edit, 1 play, 2 delete, 3 use the file.
        switch (action) {

            case 0:
                openEditor(item.filePath);
                return;
            case 1:
                // Swaps the row's play icon for stop before playback starts.
                view.findViewById(R.id.imageView_play).setVisibility(View.GONE);
                view.findViewById(R.id.imageView_stop).setVisibility(View.VISIBLE);
                SeekBar bar = view.findViewById(R.id.music_seekbar);
                ImageView player = view.findViewById(R.id.imageView_stop);
                String path = item.filePath;
                // The previous player is stopped before PlayerController.instance is replaced, so
                // only one song plays at a time.
                if (PlayerController.instance != null) {
                    PlayerController.instance.stopPlayback();
                }
                PlayerController.instance = new PlayerController(this, bar, player, null, path);
                return;
            case 2:
                // A dialog that fails to open is ignored and nothing is deleted.
                try {
                    DeleteFileDialog dialog = new DeleteFileDialog(activityContext);
                    dialog.listener = new DeleteConfirmListener(item);
                    dialog.show();
                    return;
                } catch (Exception e) {
                    return;
                }
            case 3:
                // A null caller means the screen was opened without the "app" extra; a
                // "photomovie" caller gets the path back under "aupath" and the screen closes; any
                // other caller sees SetAsDialog.
                if (callerApp == null) {
                    new SetAsDialog(this, item.filePath).show();
                } else if (callerApp.equals("photomovie")) {
                    Intent rintent = new Intent().putExtra("aupath", item.filePath);
                    setResult(RESULT_OK, rintent);
                    finish();
                } else {
                    new SetAsDialog(this, item.filePath).show();
                }
                return;

            default:
                return;
        }
    }


}
