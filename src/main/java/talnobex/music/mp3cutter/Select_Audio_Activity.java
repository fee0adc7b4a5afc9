package talnobex.music.mp3cutter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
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
import media.audio.list.AudioAdapter;
import media.audio.list.ItemClickListener;
import media.audio.playback.AudioPlayer;
import media.audio.playback.SortComparator;
import media.audio.query.AudioItem;
import media.audio.query.AudioLoader;
import media.audio.query.ProgressHolder;
import picker.core.ui.PermissionRetryListener;
import picker.core.ui.SelectionAdapter;
import picker.core.ui.SelectionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Select_Audio_Activity extends AppCompatActivity implements ItemClickListener, View.OnClickListener {
    public static Context activityContext;
    public static String callerApp = "";
    public static String selection;
    public static String[] selectionArgs;
    public static String sortOrder = "date_modified DESC";

    public Cursor cursor;

    public EditText edText;
    public SelectionAdapter adapter;
    public ImageView clearSearchButton;
    public boolean isGroupedView = false;
    public AudioLoader loader;
    public List<Object> myDataset;
    public Button play_albumbotton;
    public Button play_artistbotton;
    public Button play_listbotton;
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


    public class DeleteConfirmListener implements DeleteFileDialog.DeleteFileCallback {
        public final AudioItem item;

        public DeleteConfirmListener(final AudioItem item) {
            this.item = item;
        }


        public class DeleteLoaderCallback implements AudioLoader.LoaderCallback {

            @Override
            public void onStart() {
                if (AudioPlayer.instance != null) {
                    AudioPlayer.instance.stop();
                }
                // The file is removed in onStart, before the loader queries again, so the
                // refreshed cursor no longer lists it. Playback is stopped first so the player is
                // not still reading the file when it goes away.
                new File(DeleteConfirmListener.this.item.path).delete();
            }

            @Override
            public void onLoaded() {
                Select_Audio_Activity.this.adapter.swapCursor(Select_Audio_Activity.this.loader.cursor);
            }
        }

        @Override
        public void onDeleteConfirmed() {
            // The old cursor is closed before the loader field is replaced, because nothing holds
            // a reference to it afterwards.
            if (!(Select_Audio_Activity.this.loader == null || Select_Audio_Activity.this.loader.cursor == null)) {
                Select_Audio_Activity.this.loader.cursor.close();
            }
            Select_Audio_Activity.this.loader = new AudioLoader(Select_Audio_Activity.activityContext);
            Select_Audio_Activity.this.loader.projection = AudioLoader.PROJECTION;
            // The sort order is fixed here rather than taken from the static sortOrder field, so a
            // refresh after a delete always lists newest first.
            Select_Audio_Activity.this.loader.sortOrder = "date_modified DESC";
            // Reusing the static selection and arguments keeps the current search filter applied
            // after the delete.
            Select_Audio_Activity.this.loader.selection = Select_Audio_Activity.selection;
            Select_Audio_Activity.this.loader.selectionArgs = Select_Audio_Activity.selectionArgs;
            Select_Audio_Activity.this.loader.callback = new DeleteLoaderCallback();
            Select_Audio_Activity.this.loader.execute(new String[0]);
        }
    }


    public class SearchCursorCallback implements AudioLoader.LoaderCallback {
        public final AudioLoader loader;

        public SearchCursorCallback(final AudioLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onLoaded() {
            // A load can finish with no cursor; the adapter then keeps showing the previous
            // results instead of being emptied.
            if (this.loader.cursor != null) {
                Select_Audio_Activity.this.adapter.swapCursor(this.loader.cursor);
            }
        }
    }


    public class ProgressLoaderCallback implements AudioLoader.LoaderCallback {
        public final ProgressDialog dialog;
        public final AudioLoader loader;
        public final int tab;

        public ProgressLoaderCallback(final ProgressDialog dialog, final AudioLoader loader, final int tab) {
            this.dialog = dialog;
            this.loader = loader;
            this.tab = tab;
        }

        @Override
        public void onStart() {
            this.dialog.show();
        }

        @Override
        public void onLoaded() {
            this.dialog.dismiss();
            Select_Audio_Activity.this.adapter.swapCursor(this.loader.cursor);
            // The value -100 marks the full library load, as opposed to -1 from the PlayList tab.
            if (this.tab == -100) {
                // Only the first load, started with -100 from loadAudioWithPermission, keeps its
                // cursor in the activity field; showCursorList builds the Album and Artist lists
                // from that stored cursor, so later loads with other tab values leave it
                // untouched.
                Select_Audio_Activity.this.cursor = this.loader.cursor;
            }
            Select_Audio_Activity.this.adapter.recyclerView = Select_Audio_Activity.this.recyclerView;
            Select_Audio_Activity.this.recyclerView.setAdapter(Select_Audio_Activity.this.adapter);
        }
    }


    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().equals("")) {
                Select_Audio_Activity.this.clearSearchButton.setVisibility(8);
            } else {
                Select_Audio_Activity.this.clearSearchButton.setVisibility(0);
            }
            // Wrapping the trimmed search text in % on both sides makes the LIKE in selection
            // match it anywhere in the title; typing "rock" gives the argument "%rock%". An empty
            // box gives "%", which matches every title again.
            Select_Audio_Activity.selectionArgs = new String[]{new StringBuilder("%").append(Select_Audio_Activity.this.edText.getText().toString().trim()).append("%").toString()};
            AudioLoader loader = new AudioLoader(Select_Audio_Activity.activityContext);
            loader.sortOrder = "date_modified DESC";
            loader.projection = AudioLoader.PROJECTION;
            loader.selection = Select_Audio_Activity.selection;
            loader.selectionArgs = Select_Audio_Activity.selectionArgs;
            Log.wtf("query", new StringBuilder("selection =\"").append(Select_Audio_Activity.selection).append("\" arg = \"").append(Select_Audio_Activity.selectionArgs[0]).append("\"").toString());
            loader.callback = new SearchCursorCallback(loader);
            loader.execute(new String[0]);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    public class ClearSearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Select_Audio_Activity.this.edText.setText("");
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Back from the grouped view returns to the Album or Artist list when one of those
            // tabs was last chosen. From tab 0, or from a cursor list, it closes the activity.
            // onBackPressed follows the same rule.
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

    public class EmptyAdapterListener implements AudioAdapter.AdapterListener {
    }


    public class TabSelectListener implements ListByDialog.ListByCallback {

        @Override
        public void onTabSelected(int selectedTab) {
            Select_Audio_Activity.this.m_selectedTab = selectedTab;
            // Tab 0 is the grouped PlayList view and needs a fresh load. Other tabs reuse the
            // cursor that is already loaded.
            if (selectedTab == 0) {
                Select_Audio_Activity.this.showGroupedList(-1);
            } else {
                Select_Audio_Activity.this.showCursorList(selectedTab);
            }
        }
    }

    public class SortOptionListener implements SortByDialog.SortByCallback {

        @Override
        public void onSortSelected(int selectedSort) {
            SelectionAdapter adapter = Select_Audio_Activity.this.adapter;
            int expandedPosition = adapter.expandedPosition;
            // collapse the currently expanded row before re-sorting
            if (expandedPosition != -1) {
                SongViewHolder holder = (SongViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(expandedPosition);
                if (holder != null) {
                    holder.itemView.performClick();
                    holder.expandLayout.removeAllViews();
                }
            }
            // The list scrolls to the top because positions are rebuilt by the sort.
            adapter.layoutManager.scrollToPosition(0);
            // A sort value of 0 reverses the current order; any other value is handed to
            // SortComparator.
            if (selectedSort != 0) {
                Collections.sort(null, new SortComparator(selectedSort));
            } else {
                Collections.reverse(null);
            }
            adapter.items.clear();
            adapter.items.addAll(null);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This re-enables all three tab buttons together with the tapped one, so none of them is left
     * disabled after a tab switch.
     */
    public final void enableTabButtons(View v) {

        this.play_listbotton.setEnabled(true);
        this.play_albumbotton.setEnabled(true);
        this.play_artistbotton.setEnabled(true);
        v.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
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
                showGroupedList(-1);
                return;
            default:
                return;
        }
    }

    /**
     * When the first run throws, the callback is run once more. An exception from that second run
     * is not caught and reaches the caller.
     */
    public static void runSafely(SelectionCallback callback) {
        try {
            callback.run();
        } catch (Exception e) {
            callback.run();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.explorer);
        // The status bar is colored only on API 23 and above.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        // The activity is stored in a static field so the inner listeners and dialogs can reach a
        // Context. onDestroy clears it again.
        activityContext = this;
        Intent intent = getIntent();
        String str = "no_ad";
        boolean reserved = intent.getBooleanExtra(str, false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);


        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.my_menu_spinner, str_tabs);
        this.searchPanel = findViewById(R.id.search_panel);
        this.play_listbotton = findViewById(R.id.btn_play_list);
        this.play_albumbotton = findViewById(R.id.btn_play_album);
        this.play_artistbotton = findViewById(R.id.btn_play_artist);
        this.play_listbotton.setOnClickListener(this);
        this.play_albumbotton.setOnClickListener(this);
        this.play_artistbotton.setOnClickListener(this);


        Bundle extras = getIntent().getExtras();

        // Audio is loaded before the search listener is attached below, so the first query uses
        // the default selection set in loadAudioWithPermission.
        loadAudioWithPermission();


        // The "app" extra can be absent, leaving callerApp null; onItemAction checks for that.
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
        // The static context is cleared so it does not outlive the activity. Playback is stopped,
        // and any shared progress dialog is dismissed so it is not left showing after its window
        // is gone.
        activityContext = null;
        if (AudioPlayer.instance != null) {
            AudioPlayer.instance.stop();
        }
        System.gc();
        super.onDestroy();
        if (ProgressHolder.dialog != null && ProgressHolder.dialog.isShowing()) {
            ProgressHolder.dialog.dismiss();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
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
        // Audio is loaded only when storage permission is already granted, or on devices below API
        // 23 where it is granted at install time. Otherwise it either shows a rationale whose
        // button retries, or asks for the permission with request code 123, and loads nothing for
        // now.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("External storage permission is necessary");
                builder.setPositiveButton(android.R.string.yes, new PermissionRetryListener(this));
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123);
            }
            loadAudio = false;
        } else {
            loadAudio = true;
        }
        if (loadAudio) {
            // This resets the search to "%", which matches every title, before the full load.
            selection = "(title like ?)";
            selectionArgs = new String[]{"%"};
            showGroupedList(-100);
        }
    }

    /**
     * This rebuilds the grouped list with a new adapter, an empty dataset and a new loader on each
     * call. The tab value only decides whether the loaded cursor is kept; see
     * ProgressLoaderCallback.
     */
    public void showGroupedList(int tab) {
        findViewById(R.id.sortby).setVisibility(View.VISIBLE);
        findViewById(R.id.listview_music).setVisibility(View.GONE);
        findViewById(R.id.expnd_list).setVisibility(View.VISIBLE);
        this.searchPanel.setVisibility(View.VISIBLE);
        this.isGroupedView = true;
        this.recyclerView = findViewById(R.id.expnd_list);
        // The value 1 is the vertical orientation, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);

        this.myDataset = new ArrayList<>();
        this.adapter = new SelectionAdapter(getApplicationContext(), this.myDataset, this);
        this.adapter.layoutManager = layoutManager;
        ProgressDialog dialog = new ProgressDialog(activityContext);
        AudioLoader loader = new AudioLoader(activityContext);
        loader.selection = selection;
        loader.selectionArgs = selectionArgs;
        loader.sortOrder = "date_modified DESC";
        loader.callback = new ProgressLoaderCallback(dialog, loader, tab);
        loader.execute(new String[0]);
    }

    /**
     * Nothing is shown when no cursor has been loaded yet, for example before storage permission
     * is granted.
     */
    public void showCursorList(int tabType) {
        findViewById(R.id.sortby).setVisibility(View.INVISIBLE);
        findViewById(R.id.expnd_list).setVisibility(View.VISIBLE);
        this.searchPanel.setVisibility(View.GONE);
        findViewById(R.id.listview_music).setVisibility(View.VISIBLE);
        this.isGroupedView = false;
        RecyclerView listview = findViewById(R.id.listview_music);
        listview.setLayoutManager(new LinearLayoutManager(this, 1, false));
        listview.setHasFixedSize(true);
        if (this.cursor != null) {
            AudioAdapter audioAdapter = new AudioAdapter(activityContext, this.cursor, tabType);
            audioAdapter.listener = new EmptyAdapterListener();
            listview.setAdapter(audioAdapter);
        }
    }


    public void openFileExplorer() {
        Intent i = new Intent(getApplicationContext(), FilerActivity.class);
        // The file explorer opens at the external storage root in COPY mode. Its result is handled
        // in onActivityResult with request code 0.
        i.putExtra("rootDir", Environment.getExternalStorageDirectory().toString());
        i.putExtra("mode", "COPY");
        startActivityForResult(i, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK. Only the folder chosen in the explorer, request 0, is saved, under the
        // "pathToSave" preference.
        if (resultCode == -1) {
            switch (requestCode) {
                case 0:
                    Context c = getApplicationContext();
                    String path = data.getStringExtra("path");
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
                    editor.putString("pathToSave", path);
                    // commit writes the preference synchronously, so the value is stored before
                    // this method returns.
                    editor.commit();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onPause() {
        // Playback stops whenever the activity leaves the foreground.
        if (AudioPlayer.instance != null) {
            AudioPlayer.instance.stop();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (!this.isGroupedView) {
            finish();
        } else if (this.m_selectedTab == 0) {
            finish();
        } else {
            showCursorList(this.m_selectedTab);
        }
    }

    @Override
    public void onItemSelected(AudioItem item) {
        String filename = item.path;
        openEditor(filename);
    }

    public final void openEditor(String filename) {
        try {
            try {
                // The editor receives the file path as a Uri and is addressed by class name inside
                // this package, with was_get_content_intent set to false.
                Intent intent = new Intent("android.intent.action.EDIT", Uri.parse(filename));
                intent.putExtra("was_get_content_intent", false);
                intent.setClassName(this, "talnobex.music.mp3cutter.RingdroidEditActivity");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception localException2) {
            try {
                Intent intent = new Intent("android.intent.action.EDIT", Uri.parse(filename));
                intent.putExtra("was_get_content_intent", false);
                intent.setClassName(this, "talnobex.music.mp3cutter.RingdroidEditActivity");
                startActivity(intent);
            } catch (Exception localException3) {
                localException3.printStackTrace();
            }
        }
    }


    @Override
    public void onItemAction(View view, int action, AudioItem item, int position) {
        // Actions 0 to 3 are: open in the editor, play a preview, delete after confirmation, and
        // use the file as a result or ringtone.
        switch (action) {

            case 0:
                String filename = item.path;
                openEditor(filename);
                return;
            case 1:
                view.findViewById(R.id.imageView_play).setVisibility(View.GONE);
                view.findViewById(R.id.imageView_stop).setVisibility(View.VISIBLE);
                SeekBar bar = view.findViewById(R.id.music_seekbar);
                ImageView player = view.findViewById(R.id.imageView_stop);
                String path = item.path;
                // Only one preview plays at a time. Any earlier player is stopped before the
                // shared instance is replaced.
                if (AudioPlayer.instance != null) {
                    AudioPlayer.instance.stop();
                }
                AudioPlayer.instance = new AudioPlayer(this, bar, player, null, path);
                return;
            case 2:
                try {
                    DeleteFileDialog dialog = new DeleteFileDialog(activityContext);
                    dialog.listener = new DeleteConfirmListener(item);
                    dialog.show();
                    return;
                } catch (Exception e) {
                    return;
                }
            case 3:
                String str = callerApp;
                // When the caller is "photomovie", the chosen path is returned to it as "aupath"
                // with RESULT_OK and this screen closes. Every other caller, including none, gets
                // the Set As dialog.
                if (str == null) {
                    new SetAsDialog(this, item.path).show();
                } else if (str.equals("photomovie")) {
                    Intent rintent = new Intent().putExtra("aupath", item.path);
                    setResult(-1, rintent);
                    finish();
                } else {
                    new SetAsDialog(this, item.path).show();
                }
                return;

            default:
                return;
        }
    }


}
