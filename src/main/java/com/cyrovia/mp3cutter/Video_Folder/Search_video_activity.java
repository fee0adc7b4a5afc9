/*
 * Lets the user search the device's videos by title. onResume refills the static videoList from
 * the MediaStore video table, newest date taken first. onCreateOptionsMenu opens the search field
 * at once. Each change of its text filters videoList by a case-insensitive substring match on the
 * title and puts the matches into a new adapter. Closing the search field sends the activity back
 * instead of collapsing it.
 */
package com.cyrovia.mp3cutter.Video_Folder;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.list.PublishedVideoAdapter;
import app.video.list.VideoInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cyrovia.mp3cutter.mp4tomp3.R;

import java.util.ArrayList;

public class Search_video_activity extends AppCompatActivity {

    /**
     * Static and shared by every instance. Each onResume empties it and reads every row of the
     * query again.
     */
    public static ArrayList<VideoInfo> videoList = new ArrayList();
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;
    public PublishedVideoAdapter adapter;
    public SearchView searchView;
    public MenuItem searchMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videofolder);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        recyclerView = findViewById(R.id.recycler_view1);
        // A span count of 1 lays the results out as a single column.
        this.layoutManager = new GridLayoutManager(this, 1);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // onCreate runs before onResume, so this empty list is what the first onResume fills.
        videoList = new ArrayList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        // Expanding the action view here opens the search field as soon as the menu appears,
        // without a tap.
        searchMenuItem.expandActionView();
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint("Search Here");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Both sides are lower-cased and trimmed, so the query "  Cat " matches the title
                // "My CAT clip.mp4".
                String searchText = query.toLowerCase().trim();
                ArrayList<VideoInfo> filterSongList = new ArrayList<>();
                for (VideoInfo s : videoList) {
                    String songName = s.title.toLowerCase().trim();
                    // A query of spaces only trims to "" and matches every title; it is not equal
                    // to "" below, so the whole list is shown.
                    if (songName.contains(searchText)) {
                        filterSongList.add(s);
                    }
                }
                // Only a truly empty field takes this branch, which clears the current adapter's
                // list in place instead of replacing the adapter.
                if (query.equals("")) {
                    filterSongList.clear();
                    adapter.videos.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // Each non-empty change builds a fresh adapter over a new list rather than
                    // updating the old one.
                    adapter = new PublishedVideoAdapter(Search_video_activity.this, filterSongList);
                    recyclerView.setAdapter(adapter);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The list already follows the text through onQueryTextChange, so submitting only
                // drops focus; returning false leaves the rest of submit handling to SearchView.
                searchView.clearFocus();
                return false;
            }
        });
        searchMenuItem.setOnActionExpandListener(new ExpandListener(this));
        return true;
    }

    public class ExpandListener implements MenuItem.OnActionExpandListener {
        public Search_video_activity activity;

        public ExpandListener(Search_video_activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            // Returning false suppresses the collapse itself, so closing the field leaves the
            // screen through the back dispatcher instead.
            activity.getOnBackPressedDispatcher().onBackPressed();
            return false;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps repeated resumes from adding the same rows twice.
        videoList.clear();
        Uri uri;
        String[] projection;
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        // A null selection returns every video row, sorted by DATE_TAKEN descending, so the newest
        // come first.
        final Cursor cursor = getContentResolver().query(uri,
                projection,
                null,
                null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int column_index_display_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
        int column_index_duration_ms = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        int column_index_fuUri = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

        while (cursor.moveToNext()) {
            String path = cursor.getString(column_index_data);

            VideoInfo videoInfo = new VideoInfo();
            videoInfo.filePath = path;

            // fileUri is read from the DATA column, the same column as filePath, so both hold the
            // file path.
            videoInfo.fileUri = cursor.getString(column_index_fuUri);
            videoInfo.title = cursor.getString(column_index_display_name);
            videoInfo.filePath = cursor.getString(column_index_data);
            videoInfo.durationMs = cursor.getInt(column_index_duration_ms);
            videoList.add(videoInfo);
        }
        cursor.close();
    }
}
