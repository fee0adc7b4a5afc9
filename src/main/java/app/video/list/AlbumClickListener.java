/*
 * Click handler for an album row that keeps only the VideoAlbum it was built with; the adapter
 * argument is accepted but not stored.
 */
package app.video.list;

import android.view.View;

import com.cyrovia.mp3cutter.Video_Folder.select_video;

/**
 * Opens the chosen album through the static select_video.showFragment.
 */
public class AlbumClickListener implements View.OnClickListener {
        public final VideoAlbum album;

        public AlbumClickListener(AlbumAdapter adapter, VideoAlbum album) {
            this.album=album;
        }

        @Override
        public void onClick(View v) {
            select_video.showFragment(this.album);
        }
    }
