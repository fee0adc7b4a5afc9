/*
 * Lists the videos of one folder, chosen by the static bucketId. onCreateView queries the media
 * store for rows in that bucket, builds a VideoFile for each row and gives the list to a
 * VideoListAdapter. The search view in the options menu filters by display name on every text
 * change by replacing the adapter's static list. Each filter pass starts from the full list kept
 * in videos, so clearing the query brings back all entries.
 */
package app.video.list;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.mp3cutter.mp4tomp3.R;

import java.util.ArrayList;

public class VideoListFragment extends Fragment implements View.OnLongClickListener {

    /**
     * Static, so it must be set before onCreateView runs; it is read only there.
     */
    public static long bucketId;
    public RecyclerView.LayoutManager layoutManager;
    public VideoListAdapter adapter;
    public RecyclerView recyclerView;
    public ImageView deleteButton;
    /**
     * The unfiltered list; the search filter reads from it and never changes it.
     */
    public ArrayList<VideoFile> videos = new ArrayList();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //此时添加menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //此时添加menu
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false on submit leaves the SearchView to take its default submit
                // action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Case and surrounding spaces are ignored on both sides, so "  Cat " matches "my
                // cat clip.mp4". An empty query matches every entry.
                query = query.toLowerCase().trim();
                ArrayList<VideoFile> filtersonglist = new ArrayList<VideoFile>();

                for (VideoFile audio : videos) {
                    final String label1 = audio.displayName.toLowerCase().trim();
                    if (label1.contains(query)) {
                        filtersonglist.add(audio);
                    }
                }

                // When there are matches, the static list becomes a fresh copy of them, and true
                // marks the change as handled.
                if (filtersonglist.size() > 0) {
                    VideoListAdapter.videos = new ArrayList<>();
                    VideoListAdapter.videos.addAll(filtersonglist);
                    adapter.notifyDataSetChanged();
                    return true;
                }
                // With no matches the static list becomes empty, so no rows are shown, and false
                // is returned.
                filtersonglist.clear();
                VideoListAdapter.videos = new ArrayList<>();
                VideoListAdapter.videos.addAll(filtersonglist);
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rec_item, container, false);
        long bucketId =this.bucketId;
        String displayNameColumn = "_display_name";
        String displayName = null;
        String folderColumn = "bucket_display_name";
        String sizeColumn = "_size";
        String fileSize;
        int videoId = 0;
        String resolutionColumn = "resolution";
        String resolution = null;
        String durationColumn = "duration";
        String sortOrder = "null DESC";
        String filePath;
        int dataValue;
        String folderName;
        int duration;
        String album;
        // Only rows of the chosen bucket are selected, and a bucketId of 0 matches nothing because
        // of the first condition.
        Cursor cursor = getActivity().managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "bucket_id != 0" + " AND bucket_id=" + bucketId , null, sortOrder);
        ArrayList<VideoFile> list = new ArrayList<>();
        // A null cursor or an empty result leaves videos as it was, which is empty on the first
        // creation.
        if (cursor != null && cursor.moveToFirst()) {
            do {

                folderName = cursor.getString(cursor.getColumnIndex(folderColumn));

                videoId = cursor.getInt(cursor.getColumnIndex("_id"));

                filePath = cursor.getString(cursor.getColumnIndex("_data"));

                album = cursor.getString(cursor.getColumnIndex("album"));

                displayName = cursor.getString(cursor.getColumnIndex(displayNameColumn));

                fileSize = cursor.getString(cursor.getColumnIndex(sizeColumn));

                resolution = cursor.getString(cursor.getColumnIndex(resolutionColumn));

                // The media-store duration is in milliseconds, which is the unit VideoListAdapter
                // formats.
                duration = cursor.getInt(cursor.getColumnIndex(durationColumn));

                dataValue = cursor.getInt(cursor.getColumnIndex("_data"));

                VideoFile video=new VideoFile(videoId,folderName,bucketId,displayName,album,filePath,resolution,fileSize,dataValue,duration);
                list.add(video);
                // The field is pointed at the new list on every row, so after the loop it holds
                // every row that was read.
                this.videos = list;
            } while (cursor.moveToNext());
        }
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.layoutManager = new GridLayoutManager(getActivity(), 1);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.deleteButton = rootView.findViewById(R.id.delete);
        // The constructor also overwrites the adapter's static list with videos, which drops any
        // earlier filter result.
        this.adapter = new VideoListAdapter(getContext(), videos);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, so a long press that reaches this fragment is not consumed.
        return false;
    }

}
