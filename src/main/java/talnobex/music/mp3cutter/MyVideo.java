/*
 * Shows the app's saved audio in two tabs, one for the converter output folder and one for the
 * cutter output folder. onCreate may show an interstitial ad, sets up the toolbar, optionally asks
 * the media scanner to index a just-saved file, fixes both folder paths and starts LoadFilesTask.
 * The task scans both folders in the background, newest first, keeps files with audio extensions
 * as AudioItem lists and refills the shared PlaybackState path lists in the same order. When it
 * finishes it builds one MediaListFragment per list inside a TabPagerAdapter and opens the second
 * tab when the intent carries fromMp3Cutter. The folder fields must be set before the task starts,
 * since the background scan reads them.
 */
package talnobex.music.mp3cutter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.media.ui.MediaListFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import b.s.Shared;

import com.google.android.material.tabs.TabLayout;
import com.cyrovia.mp3cutter.mp4tomp3.R;
import com.cyrovia.mp3cutter.mp4tomp3.SplashScreenActivity;

import app.ringtone.AudioItem;
import app.ringtone.PlaybackState;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class MyVideo extends AppCompatActivity {
    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Fixed folders under the external storage root, set in onCreate before LoadFilesTask runs.
     */
    public File videoFolder,audioFolder;
    /**
     * Filled on the background thread and read in onPostExecute to feed the fragments.
     */
    public List<Object> videoFiles,audioFiles;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it covers the whole scan.
     */
    public ProgressDialog progressDialog;
    public Context context;
    public final Activity hostActivity = this;
    public RelativeLayout adView;
    public RelativeLayout extraAdView;
    /**
     * Inclusive bounds for the random draw in onCreate, giving 0, 1 or 2.
     */
    public int randomMax=2,randomMin = 0;



    public static String formatSize(
            long size) {
        // Zero and negative sizes return "0" before the logarithm, which could not handle them.
        if (size <= 0) {
            return "0";
        }
        double value = (double) size;
        // Picks the largest 1024-based unit not above the size, for example 1536 shows 1.5 KB.
        int digitGroups = (int) (Math.log10(value) / Math.log10(1024.0d));
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        // For 1048576 the log ratio is 2, the divisor is 1024 squared and the result is "1 MB",
        // since the pattern drops a trailing ".0".
        double pow = Math.pow(1024.0d, digitGroups);
        return decimalFormat.format(value / pow) + " " + units[digitGroups];
    }

    // Sorts files newest first
    public class AudioFileComparator implements Comparator {
        @Override
        public int compare(Object o, Object other) {
            long diff = ((File) other).lastModified() - ((File) o).lastModified();
            // The long difference is reduced to -1, 0 or 1; a positive value when other is newer
            // puts o after it.
            return diff > 0L ? 1 : diff == 0L ? 0 : -1;
        }
    }

    // Sorts files newest first
    public class VideoFileComparator implements Comparator {
        @Override
        public int compare(Object o, Object other) {
            long diff = ((File) other).lastModified() - ((File) o).lastModified();
            return diff > 0L ? 1 : diff == 0L ? 0 : -1;
        }
    }

    public class LoadFilesTask extends AsyncTask<String, String, Boolean> {
        @Override
        public Boolean doInBackground(String... params) {
            MyVideo mainActivity = MyVideo.this;
            ArrayList<Object> videoList = new ArrayList<>();
            // When storage is not mounted the list stays empty and PlaybackState.mainList keeps
            // its previous contents.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                if (mainActivity.videoFolder.isDirectory()) {
                    File[] listFiles = mainActivity.videoFolder.listFiles();
                    // listFiles returns null when the folder cannot be read; nothing is listed then.
                    if (listFiles == null) {
                        listFiles = new File[0];
                    }
                    Arrays.sort(listFiles, mainActivity.new VideoFileComparator());
                    // Cleared before refilling so repeated loads do not duplicate paths; each path
                    // is added in step with its AudioItem, so both share indexes.
                    PlaybackState.mainList.clear();
                    for (File file : listFiles) {
                        // A plain suffix test on the name, with no dot required, so "song.mp3"
                        // passes and so does any name ending in those letters.
                        if (file.getName().endsWith("mp3") || file.getName().endsWith("m4a")) {
                            String name = file.getName();
                            // The path is rebuilt from the storage root and the fixed folder name,
                            // matching how videoFolder is built in onCreate.
                            String path = Environment.getExternalStorageDirectory() + "/Video To Mp3 Converter/" + name;
                            videoList.add(new AudioItem(name, path));
                            PlaybackState.mainList.add(path);
                        }
                    }
                }
            }
            mainActivity.videoFiles = videoList;
            MyVideo ownerActivity = MyVideo.this;
            ArrayList<Object> audioList = new ArrayList<>();
            if ("mounted".equals(Environment.getExternalStorageState())) {
                if (ownerActivity.audioFolder.isDirectory()) {
                    File[] audioListFiles = ownerActivity.audioFolder.listFiles();
                    if (audioListFiles == null) {
                        audioListFiles = new File[0];
                    }
                    Arrays.sort(audioListFiles, ownerActivity.new AudioFileComparator());
                    PlaybackState.cutterList.clear();
                    for (File audioFile : audioListFiles) {
                        // The cutter tab accepts more formats than the converter tab, which takes
                        // only mp3 and m4a.
                        if (audioFile.getName().endsWith("mp3") || audioFile.getName().endsWith("m4a") || audioFile.getName().endsWith("aac") || audioFile.getName().endsWith("3gpp") || audioFile.getName().endsWith("3gp") || audioFile.getName().endsWith("amr") || audioFile.getName().endsWith("wav")) {
                            String audioName = audioFile.getName();
                            // Built the same way as audioFolder, so the stored path points at the
                            // scanned file.
                            String audioPath = Environment.getExternalStorageDirectory() + "/Audio Cutter/" + audioName;
                            audioList.add(new AudioItem(audioName, audioPath));
                            PlaybackState.cutterList.add(audioPath);
                        }
                    }
                }
            }
            ownerActivity.audioFiles = audioList;
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Uses the context field, which onCreate sets before starting the task.
            MyVideo.this.progressDialog = new ProgressDialog(MyVideo.this.context);
            MyVideo.this.progressDialog.setMessage("Please wait...");
            MyVideo.this.progressDialog.setIndeterminate(false);
            MyVideo.this.progressDialog.setCancelable(false);
            MyVideo.this.progressDialog.show();
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (MyVideo.this.progressDialog.isShowing())
                MyVideo.this.progressDialog.dismiss();

            ViewPager pager = MyVideo.this.viewPager;
            // A new adapter is built on each completion and filled before it is attached to the
            // pager.
            TabPagerAdapter tabPagerAdapter = MyVideo.this.new TabPagerAdapter(MyVideo.this.getSupportFragmentManager());
            MediaListFragment videoFragment = new MediaListFragment();
            videoFragment.files = MyVideo.this.videoFiles;
            // Tab order must match mode: index 0 is the converted tab and index 1 the cut tab
            // selected for fromMp3Cutter.
            videoFragment.mode = 1;
            videoFragment.context = MyVideo.this.context;
            tabPagerAdapter.fragments.add(videoFragment);
            tabPagerAdapter.titles.add("Video to Audio");
            MediaListFragment audioFragment = new MediaListFragment();
            audioFragment.files = MyVideo.this.audioFiles;
            audioFragment.mode = 2;
            audioFragment.context = MyVideo.this.context;
            tabPagerAdapter.fragments.add(audioFragment);
            tabPagerAdapter.titles.add("Audio Cutter");
            // The tab layout was linked to this pager in onCreate, so the tabs take their labels
            // from the adapter titles once it is set.
            pager.setAdapter(tabPagerAdapter);
                if (MyVideo.this.getIntent().hasExtra("fromMp3Cutter")) {
                    // Index 1 is the Audio Cutter tab added second above.
                    viewPager.setCurrentItem(1);
                }
            Log.wtf("listsize", MyVideo.this.videoFiles.size() + " " + MyVideo.this.audioFiles.size());
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: the title at index i labels the fragment at index i, and the page count
         * comes from fragments alone.
         */
        public final List<Fragment> fragments = new ArrayList();
        public final List<String> titles = new ArrayList();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        // Number of pages
        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.myvideoxml);
        Random rand = new Random();
        // nextInt(3) yields 0 to 2, so the ad is tried on about one open in three.
        int randNumber = rand.nextInt(randomMax-randomMin + 1) + randomMin;
        if(randNumber == 2) {
            // The ad is shown only if it has finished loading; otherwise the screen opens without
            // it.
            if(Shared.interstitialAd.isLoaded()) {
                Shared.interstitialAd.show();
                SplashScreenActivity.adShownFrom = "videoplay";
            }
        }
        toolbar = findViewById(R.id.toolbar_mymp3);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon goes through the back dispatcher, the same path as
                // the back button.
                MyVideo.this.getOnBackPressedDispatcher().onBackPressed();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.main_app_color));
        }
        context = this;
        Log.wtf("created", "now");
        adView = findViewById(R.id.lv_adview);
        extraAdView = findViewById(R.id.xads);
        Intent intent = getIntent();
        if (intent.hasExtra("currentSongPath")) {
        String songPath = getIntent().getExtras().getString("currentSongPath");
        // Asks the media scanner to index the just-saved file so other apps can see it.
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(songPath))));
        }
            videoFolder = new File(Environment.getExternalStorageDirectory()+"/Video To Mp3 Converter");
            audioFolder = new File(Environment.getExternalStorageDirectory()+ "/Audio Cutter");
            viewPager = findViewById(R.id.viewpager);
            tabLayout = findViewById(R.id.tabs);
            // Linked before the pager has an adapter; the tabs fill in when LoadFilesTask sets
            // one.
            tabLayout.setupWithViewPager(viewPager);
            // Started last, once the folders and the pager exist, since the task and its
            // completion step use both.
            new LoadFilesTask().execute(new String[0]);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 125) {
            // Only a granted first result shows the toast; a denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Write Settings Now :)", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }
}
