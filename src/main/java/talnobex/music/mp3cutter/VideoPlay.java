/*
 * Plays one video file from a shared playlist, with seek, skip, share and "set as" controls.
 * onCreate reads the starting index and path from PlaybackState, picks the cutter list or the main
 * list based on the "src" intent extra, and wires every button to its listener. Once a video is
 * prepared, ProgressUpdater runs on the seek bar's handler once a second. It keeps the bar and
 * elapsed-time label in step with the VideoView, and it restarts playback from zero whenever the
 * video is stopped and PlaybackState.pauseFlag is not 1. The play/pause and option handlers set
 * that flag, so it decides whether the once-a-second loop keeps going.
 */
package talnobex.music.mp3cutter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.media.ui.SetAsDialog;
import app.ui.TextHolder;
import app.ringtone.PlaybackState;

import androidx.appcompat.widget.PopupMenu;
import common.ads.AdHelper;

import com.cyrovia.mp3cutter.mp4tomp3.R;
import com.cyrovia.mp3cutter.mp4tomp3.SplashScreenActivity;

import java.io.File;
import java.util.List;
import java.util.Random;

/**
 * Activity whose inner listener classes all read and change the outer fields, so the current
 * index, path and views are shared state across every handler.
 */
public class VideoPlay extends androidx.appcompat.app.AppCompatActivity {

    public ImageView nextButton;
    public ImageView previousButton;
    public ImageView backButton;
    public ImageView forwardButton;

    public ImageView optionButton;

    public String currentPath;
    public File currentFile;
    /**
     * currentIndex is a position in playlist and moves by one on each next or previous, while
     * lastSelectedIndex is only written by the next handler.
     */
    public int currentIndex, lastSelectedIndex;

    public List<String> playlist;
    /**
     * dataSource.text mirrors currentPath and is the value handed to the VideoView on each load.
     */
    public TextHolder dataSource = new TextHolder();

    public VideoView videoView;
    public RelativeLayout adContainerLayout, xAdsLayout;

    public TextView songNameText;
    public TextView leftPointer, rightPointer;
    public SeekBar seekBar;

    public Context context;

    //region Random Ads
    public int randomMin = 0, randomMax = 2;
    //endregion

    public Runnable progressUpdater = new ProgressUpdater();
    public int seekBackStep = 5000; // 5sec
    public int seekForwardStep = 5000; // 5sec

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_share_video_view);

        Random rand = new Random();
        // With randomMin 0 and randomMax 2 this draws 0, 1 or 2, so the interstitial is tried on
        // about one launch in three, and only if it has already loaded.
        int randNumber = rand.nextInt(randomMax - randomMin + 1) + randomMin;
        if (randNumber == 2) {
            if (b.s.Shared.interstitialAd.isLoaded()) {
                b.s.Shared.interstitialAd.show();
                SplashScreenActivity.adShownFrom = "videoplay";
            }
        }
        toolbar = findViewById(R.id.toolbar_audioplay);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout fb_banner = findViewById(R.id.fb_banner);
        RelativeLayout google_banner = findViewById(R.id.google_banner);
        AdHelper.loadBanners(VideoPlay.this, fb_banner, google_banner);

        // The status bar tint is applied only on Android M and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(VideoPlay.this, R.color.main_app_color));
        }

        context = this;

        songNameText = findViewById(R.id.txtSongName);
        songNameText.setSelected(true);

        adContainerLayout = findViewById(R.id.lv_adview);
        xAdsLayout = findViewById(R.id.xads);

        currentIndex = PlaybackState.selectedIndex;
        currentPath = PlaybackState.filePath;

        // Keeps the text after the last '/', so "/a/b/clip.mp4" shows "clip.mp4", and a path with
        // no slash shows whole because lastIndexOf returns -1.
        String fileName = currentPath.substring(currentPath.lastIndexOf('/') + 1);
        songNameText.setText(fileName);
        Log.wtf("filename", currentPath);
        dataSource.text = currentPath;
        seekBar = findViewById(R.id.sbVideo);
        leftPointer = findViewById(R.id.left_pointer);
        rightPointer = findViewById(R.id.right_pointer);
        videoView = findViewById(R.id.videoView1);
        videoView.setVideoPath(dataSource.text);
        // The real seek listener is attached only at the end of onCreate, after the playlist and
        // buttons are set up.
        seekBar.setOnSeekBarChangeListener(null);

        optionButton = findViewById(R.id.btn_option);
        optionButton.setOnClickListener(new OptionClickListener());

        // The first load uses a listener that does not start playback itself, whereas the next and
        // previous loads use listeners that do.
        videoView.setOnPreparedListener(new FirstPreparedListener());

        playPauseButton = findViewById(R.id.puaseplay);
        // The pause icon is shown up front because the progress loop is expected to start playback
        // about a second after preparation.
        playPauseButton.setImageResource(R.drawable.ic_pause);
        playPauseButton.setOnClickListener(new PlayPauseClickListener());

        backButton = findViewById(R.id.btnbackword);
        backButton.setOnClickListener(new BackwardClickListener());

        forwardButton = findViewById(R.id.btnforword);
        forwardButton.setOnClickListener(new ForwardClickListener());

        nextButton = findViewById(R.id.btnnext);
        // The playlist must match the list that PlaybackState.selectedIndex was taken from,
        // otherwise next and previous step through the wrong list.
        if (getIntent().getStringExtra("src").equals("audio_cutter")) {
            playlist = PlaybackState.cutterList;
        } else {
            playlist = PlaybackState.mainList;
        }

        nextButton.setOnClickListener(new NextClickListener());

        previousButton = findViewById(R.id.btnpreviose);
        previousButton.setOnClickListener(new PreviousClickListener());

        seekBar.setOnSeekBarChangeListener(new SeekListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Converts milliseconds to "m:ss", where includeMS only adds a leading zero to minutes under
     * 10. For example, 125000 gives minutes 2 and seconds 5, so "02:05". Minutes are never folded
     * into hours, so 3725000 gives "62:05".
     */
    public static String formatTime(int millis, boolean includeMS) {
        int minutes = 0;
        int seconds = 0;
        minutes = millis / 60000;
        seconds = (millis - minutes * 60 * 1000) / 1000;
        String reVal = (includeMS && minutes < 10 ? "0" : "") + minutes + ":"
                + (seconds < 10 ? "0" + seconds : "" + seconds);
        return reVal;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Runs once a second on the seek bar's handler. It reposts itself while the video plays. When
     * the video has stopped, for example at its end, it loops back to zero and plays again unless
     * pauseFlag is 1, in which case the chain ends here.
     */
    public class ProgressUpdater implements Runnable {

        @Override
        public void run() {
            if (seekBar != null) {
                // The bar's max is set to the duration in milliseconds, so the position can be
                // used as progress directly.
                seekBar.setProgress(videoView.getCurrentPosition());
                leftPointer.setText(formatTime(videoView.getCurrentPosition(), true));
            }
            if (videoView.isPlaying())
                seekBar.postDelayed(progressUpdater, 1000);
            else {
                if (PlaybackState.pauseFlag != 1) {
                    videoView.seekTo(0);
                    videoView.start();
                    seekBar.postDelayed(progressUpdater, 1000);
                }
            }
        }
    }

    public class OptionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Pausing before the menu opens and setting pauseFlag to 1 stops the progress loop
            // from restarting the video while the menu or a dialog is open.
            if (videoView.isPlaying()) {
                videoView.pause();
                playPauseButton.setImageResource(R.drawable.ic_video);
                PlaybackState.pauseFlag = 1;
            }

            // attach the item listener, inflate the option menu and show the popup
            PopupMenu popupMenu = new PopupMenu(VideoPlay.this, optionButton);
            popupMenu.setOnMenuItemClickListener(new OptionMenuItemClickListener());
            popupMenu.getMenuInflater().inflate(R.menu.player_option, popupMenu.getMenu());
            popupMenu.show();

        }

        public class OptionMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.set_as:

                        SetAsDialog setAsDialog = new SetAsDialog(context, currentPath);
                        setAsDialog.show();

                        return true;
                    case R.id.share:
                        Intent intent_share = new Intent(Intent.ACTION_SEND);
                        intent_share.putExtra(Intent.EXTRA_SUBJECT, "Audio Converter");
                        intent_share.setType("audio/*");

                        // The authority must match a FileProvider declared for this app whose
                        // paths cover the file, or getUriForFile throws IllegalArgumentException.
                        String authority = getApplication().getPackageName() + ".provider";
                        File sharedFile = new File(currentPath);

                        Uri uri = FileProvider.getUriForFile(VideoPlay.this, authority, sharedFile);

                        intent_share.putExtra(Intent.EXTRA_STREAM, uri);

                        startActivity(Intent.createChooser(intent_share, "Where to Share?"));
                        return true;
                    default:
                        return false;
                }
            }
        }
    }

    public class NextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            playPauseButton.setImageResource(R.drawable.ic_pause);
            // Allows indexes 0 through size-2. With a three-item list, index 1 moves to 2, while
            // index 2, or a negative index, shows the toast and leaves playback unchanged.
            if (currentIndex < playlist.size() - 1 && currentIndex >= 0) {
                int nextIndex = currentIndex + 1;
                lastSelectedIndex = nextIndex;
                currentPath = playlist.get(nextIndex);
                String fileName = currentPath.substring(currentPath.lastIndexOf('/') + 1);
                dataSource.text = currentPath;
                songNameText.setText(fileName);
                currentFile = new File(currentPath);
                // The prepared listener is swapped before the new path is set, so the new video
                // starts as soon as it is ready.
                videoView.setOnPreparedListener(new NextPreparedListener());
                videoView.setVideoPath(dataSource.text);
                // currentIndex advances only after the new path is loaded, which keeps it equal to
                // the index of the video being played.
                currentIndex++;
            } else {
                Toast.makeText(VideoPlay.this, "No More Found", Toast.LENGTH_SHORT).show();
            }
        }

        // Listeners
        public class NextPreparedListener implements android.media.MediaPlayer.OnPreparedListener {

            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                // If the player is not already running, the newly prepared video is started. The
                // seek bar range and duration label are then reset to the new length, and the
                // progress loop is scheduled again.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                seekBar.setMax(videoView.getDuration());
                rightPointer.setText(formatTime(videoView.getDuration(), true));
                seekBar.postDelayed(progressUpdater, 1000);
            }
        }
    }

    public class PreviousClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            playPauseButton.setImageResource(R.drawable.ic_pause);
            // Allows indexes 1 through size-1, so index 0 or an index past the end of the list
            // only shows the toast.
            if (currentIndex > 0 && currentIndex < playlist.size()) {
                int previousIndex = currentIndex - 1;
                currentPath = playlist.get(previousIndex);
                String fileName = currentPath.substring(currentPath.lastIndexOf('/') + 1);
                songNameText.setText(fileName);
                dataSource.text = currentPath;
                currentFile = new File(currentPath);
                videoView.setOnPreparedListener(new PreviousPreparedListener());
                videoView.setVideoPath(dataSource.text);
                // As in the next handler, the index moves after the load, so it keeps pointing at
                // the video now playing.
                currentIndex--;
            } else {
                Toast.makeText(VideoPlay.this, "No More Found",
                        Toast.LENGTH_SHORT).show();
            }
        }

        // Listeners
        public class PreviousPreparedListener implements android.media.MediaPlayer.OnPreparedListener {

            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                seekBar.setMax(videoView.getDuration());
                rightPointer.setText(formatTime(videoView.getDuration(), true));
                seekBar.postDelayed(progressUpdater, 1000);
            }
        }
    }

    public ImageView playPauseButton;

    public class PlayPauseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (videoView.isPlaying()) {
                if (videoView != null) {
                    // Setting pauseFlag to 1 before the repost means the next progress tick finds
                    // the video stopped and ends the loop instead of restarting from zero.
                    PlaybackState.pauseFlag = 1;
                    videoView.pause();
                    seekBar.postDelayed(progressUpdater, 1000);
                    playPauseButton.setImageResource(R.drawable.ic_video);
                }
            } else {
                if (videoView != null) {
                    // Clearing the flag and reposting resumes both the video and the once-a-second
                    // progress updates.
                    PlaybackState.pauseFlag = 0;
                    videoView.start();
                    seekBar.postDelayed(progressUpdater, 1000);
                    playPauseButton.setImageResource(R.drawable.ic_pause);
                }

            }
        }

    }

    public class FirstPreparedListener implements android.media.MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(android.media.MediaPlayer mp) {
            // Only records the duration and schedules the progress loop. The loop then sees the
            // video stopped and, when pauseFlag is not 1, seeks to zero and starts it.
            if (videoView.isPlaying()) {
                videoView.pause();
            }

            seekBar.setProgress(videoView.getCurrentPosition());
            seekBar.setMax(videoView.getDuration());

            rightPointer.setText(formatTime(videoView.getDuration(), true));

            seekBar.postDelayed(progressUpdater, 1000);
        }
    }

    public class BackwardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int currentPosition = videoView.getCurrentPosition();
            // Jumps back only when a full step fits. At 3000 ms with a 5000 ms step the target
            // would be -2000, so the toast is shown and the position is left as it is.
            if ((currentPosition - seekBackStep) >= 0) {
                videoView.seekTo(currentPosition - seekBackStep);
            } else {
                Toast.makeText(context, "Sorry! You cant backward", Toast.LENGTH_SHORT).show();
            }

        }

    }

    public class ForwardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int currentPosition = videoView.getCurrentPosition();
            // Jumps ahead only when a full step fits in the video. At 58000 ms in a 60000 ms video
            // the target of 63000 is past the end, so the toast is shown instead.
            if ((currentPosition + seekForwardStep) <= videoView.getDuration()) {
                videoView.seekTo(currentPosition + seekForwardStep);
            } else {
                Toast.makeText(context, "Sorry! You cant forward", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public class SeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Only user drags seek the video. The progress loop's own setProgress calls report
            // fromUser as false, so they do not seek back into the player.
            if (fromUser) {
                videoView.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
