/*
 * Lists the folders that contain videos. onCreateView queries the media store once for one row per
 * bucket, ordered by each bucket's newest date taken. For each named bucket it then runs
 * countVideos, a second query, to fill in the count, and hands the albums to an AlbumAdapter. The
 * options menu adds a search entry that opens a separate search activity. All loading happens in
 * onCreateView, so the list is rebuilt each time the view is created.
 */
package app.video.list;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.mp3cutter.Video_Folder.Search_video_activity;
import com.cyrovia.mp3cutter.mp4tomp3.R;

import java.util.ArrayList;

public class VideoFolderFragment extends Fragment {
    public ArrayList<VideoAlbum> albums;
    public AlbumAdapter adapter;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    /**
     * Counts the media-store videos whose bucket display name equals folderName. Only the name is
     * matched, not the bucket id, so same-named folders on different paths are counted together.
     * Any failure, including a null cursor reaching getCount, is caught and returns 0.
     */
    public final int countVideos(String folderName) {
        try {
            // The sort order has no effect on the count.
            Cursor videoCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "bucket_display_name = ?", new String[]{folderName}, "datetaken DESC");
            if (videoCursor.getCount() > 0) {
                // The count is read before close, because a closed cursor can no longer be
                // queried.
                int count = videoCursor.getCount();
                videoCursor.close();
                return count;
            }
            videoCursor.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            // A count that can't be read is shown as 0.
            return 0;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The options-menu callbacks below only run after setHasOptionsMenu(true).
        super.onActivityCreated(savedInstanceState);
        //此时添加menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //此时添加menu
        inflater.inflate(R.menu.menu_album, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.audio_recy, container, false);
        this.recyclerView = rootView.findViewById(R.id.recycler_view1);
        // A one-column grid lays the rows out like a vertical list.
        this.layoutManager = new GridLayoutManager(getActivity(), 1);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.albums = new ArrayList();
        // Only these columns come back; bucket_display_name and bucket_id are read by name below.
        String[] projection = new String[]{"bucket_id", "bucket_display_name", "datetaken", "_data"};
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // the selection closes the WHERE clause early to group the videos by bucket
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
        // An empty result leaves albums empty, and the adapter shows no rows.
        if (cursor.moveToFirst()) {
            int columnDisplayname = cursor.getColumnIndex("bucket_display_name");
            int columnId = cursor.getColumnIndex("bucket_id");
            do {
                String folderName = cursor.getString(columnDisplayname);
                // The id is read as an int and widened to long.
                long folderId = cursor.getInt(columnId);
                // Null or empty folder names are skipped, so unnamed buckets never appear.
                if (folderName != null && folderName.length() > 0) {
                    VideoAlbum album = new VideoAlbum();
                    album.bucketId = folderId;
                    album.bucketName = folderName;
                    // Each folder costs one extra query, so load time grows with the number of
                    // folders.
                    album.videoCount = countVideos(folderName);
                    countVideos(folderName);
                    albums.add(album);
                }
            } while (cursor.moveToNext());

        }
        cursor.close();
        // getContext is passed, but AlbumAdapter does not keep it.
        this.adapter = new AlbumAdapter(getContext(), this.albums);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here, and every item, search included, still goes on to
        // the superclass.
        if (item.getItemId() == R.id.menu_search) {
            Intent search=new Intent(getContext(), Search_video_activity.class);
            startActivity(search);
        }
        return super.onOptionsItemSelected(item);
    }
}
