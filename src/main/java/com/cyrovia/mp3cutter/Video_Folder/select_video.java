/*
 * Shows the device's video folders and, for a chosen album, that album's video list. onCreate may
 * show a loaded interstitial ad, sets up the toolbar, adds VideoFolderFragment to the container
 * and saves the fragment manager in a static field. showFragment uses that field, so it can only
 * run after onCreate. It swaps the folder view for a VideoListFragment on the back stack.
 */
package com.cyrovia.mp3cutter.Video_Folder;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.video.list.VideoAlbum;
import app.video.list.VideoFolderFragment;
import app.video.list.VideoListFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import b.s.Shared;

import com.cyrovia.mp3cutter.mp4tomp3.R;
import com.cyrovia.mp3cutter.mp4tomp3.SplashScreenActivity;

import java.util.Random;

public class select_video extends AppCompatActivity {

    /**
     * Set at the end of onCreate; showFragment reads it.
     */
    public static FragmentManager fragmentManager;
    public int minimum = 0;
    public int maximum = 3;
    public Toolbar toolbar;

    public static void showFragment(VideoAlbum album) {
        VideoListFragment fragment = new VideoListFragment();
        // The album is handed over through a static field of VideoListFragment, not through
        // fragment arguments, so the last album chosen applies to every instance.
        VideoListFragment.bucketId = album.bucketId;
        FragmentTransaction fragmentTransaction = select_video.fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        // adds the transaction to the back stack
        if (!fragmentTransaction.isAddToBackStackAllowed()) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        // The back stack entry lets the back button return from the album list to the folder list.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_activity);

        // With minimum 0 and maximum 3 this is nextInt(4) + 0, a value from 0 to 3, so the ad
        // branch runs one time in four.
        int random = new Random().nextInt((maximum - minimum) + 1) + minimum;
        if (random == 2) {
            // The ad is shown only if it has already loaded, and adShownFrom records "videoplay"
            // as where it came from.
            if (Shared.interstitialAd.isLoaded()) {
                Shared.interstitialAd.show();
                SplashScreenActivity.adShownFrom = "videoplay";
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.main_app_color));
        }

        this.toolbar = findViewById(R.id.select_video_toolbar);

        setSupportActionBar(this.toolbar);
        this.toolbar.setTitle("Select Video");

        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // The toolbar's navigation icon acts like the back button.
                   select_video.this.getOnBackPressedDispatcher().onBackPressed();
                              }
                                                                                    }
        );

        // This local shadows the static field of the same name, which is assigned separately at
        // the end.
        FragmentManager fragmentManager;

        VideoFolderFragment videoFolderFragment = new VideoFolderFragment();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The folder fragment is added without a back stack entry, so back from the folder list
        // leaves the activity.
        fragmentTransaction.add(R.id.container, videoFolderFragment);
        fragmentTransaction.commit();

        select_video.fragmentManager = getSupportFragmentManager();
    }
}
