/*
 * Lets the user choose a time range of a video and queue its audio for extraction to MP3 or M4A
 * through an ffmpeg argument list. LoadVideoTask reads the file name from the launching intent and
 * wires up the player. Once the player is prepared, the slice seek bar gets its range, and the
 * play button plus the ProgressHandler and ProgressUpdater loops keep the bar and pointer labels
 * in step with playback. The convert button reads the start and end times back from the two
 * pointer label texts, so those labels are the state the conversion depends on. Commands are
 * appended to MainActivity.tasks, and a run starts only when MainActivity counts none as running.
 */
package com.cyrovia.mp3cutter.mp4tomp3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import b.s.Shared;

import app.ui.LoadingDialog;
import app.ui.TaskItem;
import app.ui.TaskListDialog;
import app.video.list.VideoInfo;
import app.video.task.ffmpeg.exceptions.FfmpegCommandException;
import app.ringtone.PlaybackState;
import app.ringtone.SelectionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ViewVideo extends AppCompatActivity {
    public MyVideoView videoView;

    /**
     * Static so the async task and later click handlers all see the path read from the intent; it
     * stays null until LoadVideoTask.doInBackground runs.
     */
    public static String videoFileName;
    /**
     * Rebuilt by each convertToMp3 call; it becomes the last ffmpeg argument and is what the queue
     * duplicate check compares against.
     */
    public String outputPath;
    public RelativeLayout adLayout;
    public ImageView backButton;
    public Button compressButton;
    public TextView leftPointer;
    public VideoSliceSeekBar sliceSeekBar;
    public TextView rightPointer;
    public Runnable progressUpdater;
    public ImageView playButton;
    public AppCompatSpinner mp3Spinner,aacSpinner;
    public Button mp3ModeButton, aacModeButton;
    /**
     * True selects the MP3 spinner, codec and .mp3 extension in convertToMp3; false selects the
     * AAC spinner, the aac codec and .m4a.
     */
    public boolean mp3Mode;
    public Context context;
    public Button saveButton;

    /**
     * Set by both ConvertClick and TaskListClick; the dialog held here when a run starts is the
     * one passed to MainActivity.
     */
    public TaskListDialog converterDialog;
    /**
     * Null means the default output folder; a value ending in '?' is taken as a full path without
     * extension. convertToMp3 sets it back to null once a task is built.
     */
    public String selectedFolder;

    public final Activity activity = this;
    public ViewVideo.ProgressHandler progressHandler;
    public VideoInfo videoInfo;
    public ImageView taskListButton;
    public ImageButton removeBannerButton;
    public RelativeLayout removeAdLayout;
    /**
     * -1 means nothing saved; onStart fills these three from preferences and PreparedListener uses
     * them once, then resets them.
     */
    public int savedRight = -1;
    public int savedLeft = -1;
    public int savedCurrent = -1;
    public List<String> purchasedItems;

    /**
     * With min 0 and max 3, the interstitial roll in onCreate draws a value from 0 to 3 inclusive.
     */
    public int minRandom = 0;
    public int maxRandom = 3;
    /**
     * Lets onStart skip the preference restore on the first start, so only a later start restores
     * the slider.
     */
    public boolean firstStart = true;

    /**
     * Splits the milliseconds into hours, minutes within the hour and seconds within the minute,
     * dropping any fraction. For example, 3725000 ms gives 1 hour, 62 minus 60 = 2 minutes and
     * 3725 minus 3720 = 5 seconds, so "01:02:05".
     */
    public static String formatTime(int millis) {


        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * The runnable and handler are created here so they exist before any listener wired later can
     * post them.
     */
    public ViewVideo() {
        this.videoInfo = new VideoInfo();
        this.mp3Mode=true;
        this.outputPath=null;
        this.progressUpdater = new ProgressUpdater();
        this.progressHandler = new ProgressHandler();
    }

    /**
     * Accepts "mm:ss" or "hh:mm:ss", where only the last part may carry a fraction: "01:02:05"
     * gives 3600 + 120 + 5 = 3725 and "02:30.5" gives 150.5. Any other number of parts keeps the
     * default of 1, and a non-numeric part throws NumberFormatException.
     */
    public float parseTimeToSeconds(String time) {
        float seconds = 1;
        String[] parts = time.split(":");
        if (parts.length == 2)
            seconds = Integer.parseInt(parts[0]) * 60 + Float.parseFloat(parts[1]);
        else if (parts.length == 3) {
            seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Float.parseFloat(parts[2]);
        }
        return seconds;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cutview1);
        // Shows the interstitial on a random subset of openings
        if (new Random().nextInt((this.maxRandom - this.minRandom) + 1) + this.minRandom == 2 && Shared.interstitialAd.isLoaded()){
            Shared.interstitialAd.show();
            // Marks this screen as the source of the shown ad in a static field of
            // SplashScreenActivity.
            SplashScreenActivity.adShownFrom = "videoplay";
        }
        // The status bar colour is applied only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.bg));
        }

        AnimationUtils.loadAnimation(this, R.anim.shake_animation);

        this.context = this;
        // Billing stand-in: the store reports no purchases, so the app stays unpaid.
        this.purchasedItems = new ArrayList<>();

        this.aacModeButton = findViewById(R.id.btn_aac);
        this.mp3ModeButton = findViewById(R.id.btn_mp3);
        this.mp3Spinner = findViewById(R.id.spinner_mp3);
        this.aacSpinner = findViewById(R.id.spinner_aac);
        this.saveButton = findViewById(R.id.btn_save);
        this.adLayout = findViewById(R.id.lv_adview);
        this.removeAdLayout = findViewById(R.id.xads);
        this.taskListButton = findViewById(R.id.btnTaskList);
        this.videoView = findViewById(R.id.videoView1);
        this.playButton = findViewById(R.id.buttonply);
        this.leftPointer = findViewById(R.id.left_pointer);
        this.rightPointer = findViewById(R.id.right_pointer);
        this.sliceSeekBar = findViewById(R.id.sbVideo);
        this.compressButton = findViewById(R.id.b_compress);
        this.backButton = findViewById(R.id.btnBack);
        this.removeBannerButton = findViewById(R.id.btn_remove_banner);
        AnimationUtils.loadAnimation(this, R.anim.shake_animation);

        // The convert and play buttons get no listener here; they are wired only after the video
        // is loaded and prepared, so neither can act before then.
        this.removeBannerButton.setOnClickListener(new RemoveAdClick());
        this.backButton.setOnClickListener(new BackClick());
        this.taskListButton.setOnClickListener(new TaskListClick());
        this.mp3ModeButton.setOnClickListener(new Mp3ModeClick());
        this.aacModeButton.setOnClickListener(new AacModeClick());
        // The save button's handler only moves the left slice handle (see SetLeftProgressClick).
        this.saveButton.setOnClickListener(new SetLeftProgressClick());

        // The thread pool executor keeps this task from queuing behind other AsyncTasks on the
        // default serial executor.
        new LoadVideoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }


    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        // Once the video is paused, the 50 ms progress loop stops on its next message, because
        // isPlaying turns false.
        this.videoView.pause();
        super.onPause();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // getInt returns 0 for a missing key, so a bundle without these keys puts both handles and
        // the current mark at 0.
        if (savedInstanceState != null) {
            int currentFrame = savedInstanceState.getInt("current");
            int left = savedInstanceState.getInt("left");
            int right = savedInstanceState.getInt("right");
            sliceSeekBar.setCurrentProgress(currentFrame);
            sliceSeekBar.setProgressRange(left, right);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
        // Hides the banner area and its remove button together when MainActivity.noAd is set;
        // nothing in this class shows them again.
        if (MainActivity.noAd) {
            if (this.adLayout.getVisibility() == View.VISIBLE) {
                this.adLayout.setVisibility(View.GONE);
                this.removeAdLayout.setVisibility(View.GONE);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // The same three values go into the bundle and into default shared preferences; onStart
        // reads the preference copy back on a later start of this instance.
        super.onSaveInstanceState(outState);
        int left = sliceSeekBar.getLeftProgress();
        int right = sliceSeekBar.getRightProgress();
        int current = sliceSeekBar.getCurrentProgress();
        outState.putInt("left", left);
        outState.putInt("right", right);
        outState.putInt("current", current);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt("left", left)
                .putInt("right", right)
                .putInt("current", current).apply();
    }

    public void onStart() {
        super.onStart();
        // On each start after the first, the saved values are loaded and the preferences reset to
        // -1 at once, so a later start without a fresh save finds nothing to restore.
        if (!this.firstStart) {
            this.savedCurrent = PreferenceManager.getDefaultSharedPreferences(this).getInt("current", -1);
            this.savedLeft = PreferenceManager.getDefaultSharedPreferences(this).getInt("left", -1);
            this.savedRight = PreferenceManager.getDefaultSharedPreferences(this).getInt("right", -1);
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putInt("left", -1)
                    .putInt("right", -1)
                    .putInt("current", -1).apply();
            return;
        }
        this.firstStart = false;
    }

    public void onStateNotSaved() {
        super.onStateNotSaved();
    }

    public void onStop() {
        super.onStop();
    }

    public class LoadVideoTask extends AsyncTask<String,Void,Boolean> {
        /**
         * Only reads the "videofilename" extra; the Boolean result is null, and onPostExecute does
         * not use it.
         */
        public Boolean doInBackground(String[] urls) {
            Bundle bundle = ViewVideo.this.getIntent().getExtras();
            ViewVideo.videoFileName = bundle.getString("videofilename");
            return null;
        }

        /**
         * Runs on the UI thread after the extra is read, so videoFileName is set before the player
         * and the convert button are wired.
         */
        public void onPostExecute(Boolean result) {
            ViewVideo.this.videoInfo.filePath = ViewVideo.videoFileName;
            ViewVideo.this.videoView.setVideoPath(videoInfo.filePath);

            // mkdir creates only this one folder, the one convertToMp3 writes to by default; its
            // result is not checked.
            File outputDirectory = new File(Environment.getExternalStorageDirectory() + "/Video To Mp3 Converter");
            if (!outputDirectory.exists()) {
                 outputDirectory.mkdir();
            }
            ViewVideo.this.videoView.setOnErrorListener(new VideoErrorListener());
            // The slider and play button are set up in the prepared listener because the duration
            // they need is known only once the player is prepared.
            ViewVideo.this.videoView.setOnPreparedListener(new PreparedListener());

            ViewVideo.this.videoView.setOnTouchListener(new VideoTouchListener());
            ViewVideo.this.compressButton.setOnClickListener(new ConvertClick());
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        public class VideoTouchListener implements View.OnTouchListener {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the view's own handling still
                // runs.
                return false;
            }
        }

        public class PreparedListener implements MediaPlayer.OnPreparedListener {
            public void onPrepared(MediaPlayer mp) {
                ViewVideo.this.sliceSeekBar.setSeekBarChangeListener(new SeekChangeListener());
                // Slider values are media positions in milliseconds, because its maximum is the
                // duration from MediaPlayer.
                ViewVideo.this.sliceSeekBar.setMaxValue(mp.getDuration());
                // All three saved values must be present. A saved current position under 10 ms is
                // replaced by the middle of the video, for example 30000 for a 60000 ms clip, and
                // the values are reset to -1 after use so they apply only once.
                if (ViewVideo.this.savedCurrent != -1 && ViewVideo.this.savedLeft != -1 && ViewVideo.this.savedRight != -1) {
                    if (savedCurrent < 10) {
                        savedCurrent = mp.getDuration() / 2;
                    }
                    ViewVideo.this.videoView.seekTo(savedCurrent);
                    sliceSeekBar.setProgressRange(ViewVideo.this.savedLeft, ViewVideo.this.savedRight);
                    savedRight = -1;
                    savedLeft = -1;
                    savedCurrent = -1;
                } else {
                    // Without saved state, the whole clip is selected and the preview sits at its
                    // middle.
                    ViewVideo.this.sliceSeekBar.setLeftProgress(0);
                    ViewVideo.this.sliceSeekBar.setRightProgress(mp.getDuration());
                    ViewVideo.this.videoView.seekTo(mp.getDuration() / 2);
                }
                // A tenth of the duration, for example 6000 ms for a 60000 ms clip, is the
                // smallest gap kept between the handles.
                ViewVideo.this.sliceSeekBar.setProgressMinDiff(mp.getDuration() / 10);

                ViewVideo.this.playButton.setOnClickListener(new PlayPauseClick());
            }

            public class PlayPauseClick implements View.OnClickListener {
                public void onClick(View v) {
                    if (ViewVideo.this.videoView.isPlaying()) {
                        // When pausing, the updater is posted once more; by the time it runs the
                        // video is paused, so it writes the label once and does not repost.
                        ViewVideo.this.sliceSeekBar.postDelayed(ViewVideo.this.progressUpdater, 1000);
                        ViewVideo.this.videoView.pause();
                        ViewVideo.this.sliceSeekBar.setSliceBlocked(false);
                        ViewVideo.this.sliceSeekBar.videoPlaying = false;
                        ViewVideo.this.sliceSeekBar.invalidate();
                        ViewVideo.this.playButton.setImageResource(R.drawable.ic_video);
                        return;
                    }
                    // Playback always restarts from the left handle and the slider is locked while
                    // playing. The 50 ms loop starts only if no message is pending, so repeated
                    // taps never run two loops.
                    ViewVideo.this.playButton.setImageResource(R.drawable.ic_pause);
                    ViewVideo.this.sliceSeekBar.postDelayed(ViewVideo.this.progressUpdater, 1000);
                    ViewVideo.this.videoView.seekTo(ViewVideo.this.sliceSeekBar.getLeftProgress());
                    ViewVideo.this.videoView.start();
                    ViewVideo.this.sliceSeekBar.setSliceBlocked(true);
                    ViewVideo.this.sliceSeekBar.setCurrentProgress(ViewVideo.this.sliceSeekBar.getLeftProgress());
                    if (!ViewVideo.this.progressHandler.isScheduled) {
                        ViewVideo.this.progressHandler.isScheduled = true;
                        ViewVideo.this.progressHandler.sendEmptyMessage(0);
                    }
                }
            }

            public class SeekChangeListener implements VideoSliceSeekBar.SeekBarChangeListener {
                SeekChangeListener() {
                }

                public void onValueSelected(int currValue, String currTime, VideoSliceSeekBar.ChangeType typeFrom) {
                    // Only DEFAULT selections pause the video and move the preview to the chosen
                    // point.
                    if (typeFrom == VideoSliceSeekBar.ChangeType.DEFAULT) {
                        ViewVideo.this.videoView.pause();
                        ViewVideo.this.videoView.seekTo(currValue);
                    }
                }

                public void onSeekFinished() {
                }

                public void onValueChanged(int currValue, String currTime, VideoSliceSeekBar.ChangeType typeFrom) {
                    // A PROGRESS change updates the left label, which convertToMp3 reads as the
                    // start time. A RIGHT change updates the right label, which is read as the end
                    // time. Other change types are ignored here.
                    if (typeFrom == VideoSliceSeekBar.ChangeType.PROGRESS) {
                        ViewVideo.this.leftPointer.setText(currTime);
                        ViewVideo.this.videoView.seekTo(currValue);
                    } else if (typeFrom == VideoSliceSeekBar.ChangeType.RIGHT) {
                        ViewVideo.this.videoView.seekTo(currValue);
                        ViewVideo.this.rightPointer.setText(currTime);
                    }
                }
            }
        }

        public class VideoErrorListener implements MediaPlayer.OnErrorListener {
            /**
             * Returning true marks the error as handled, so MediaPlayer does not also call its
             * completion listener.
             */
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(ViewVideo.this.getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_LONG).show();
                return true;
            }
        }


        public class ConvertClick implements View.OnClickListener {
            public void onClick(View v) {
                String fileLocation = ViewVideo.videoFileName;
                boolean streamUrl = false;
                // A name containing '%' with a jpg, bmp, png or jpeg extension, in any case,
                // counts as a stream source; a name with no '.' is compared whole as its
                // extension.
                if (fileLocation.contains("%") && (fileLocation.substring(fileLocation.lastIndexOf(".") + 1).toLowerCase().equals("jpg") || fileLocation.substring(fileLocation.lastIndexOf(".") + 1).toLowerCase().equals("bmp") || fileLocation.substring(fileLocation.lastIndexOf(".") + 1).toLowerCase().equals("png") || fileLocation.substring(fileLocation.lastIndexOf(".") + 1).toLowerCase().equals("jpeg"))) {
                    streamUrl = true;
                }
                if (streamUrl || fileLocation.startsWith("udp://") || new File(fileLocation).length() > 100) {
                    // The dialog is shown before the task is queued, and convertToMp3 passes it on
                    // to MainActivity; the boolean result is not used here.
                    converterDialog = new TaskListDialog(ViewVideo.this);
                    converterDialog.show();
                    convertToMp3(ViewVideo.this.getApplicationContext());
                    return;
                }
                Toast.makeText(ViewVideo.this.getApplicationContext(), videoFileName + " not found", Toast.LENGTH_LONG).show();
            }

        }


        /**
         * Builds the argument array "-i", input, options, output from the labels, the mode and the
         * spinner, then picks a free output name and refuses a path already queued. It then queues
         * the task and starts a run if none is active. It returns false only in the duplicate
         * case.
         */
        public boolean convertToMp3(Context appContext) {


            // Whatever text the pointer labels hold is passed to ffmpeg after -ss and -to, so both
            // the slider and the playback updater that write these labels shape the conversion.
            String startTime = ViewVideo.this.leftPointer.getText().toString();
            String endTime = ViewVideo.this.rightPointer.getText().toString();
            String bitrate = "";

            float start = ViewVideo.this.parseTimeToSeconds(startTime);
            float end = ViewVideo.this.parseTimeToSeconds(endTime);

            // For example, labels "00:00:10" and "00:01:00" give 60 minus 10 = 50 seconds.
            float trimmingDuration = end - start;
            // -vn drops the video stream, so only audio is encoded.
            String options = "-vn";
            if (ViewVideo.this.mp3Mode) {
                // Position 0, or any position not listed, adds no bitrate option. Positions 1 to 4
                // set a constant bitrate and 5 to 7 a VBR quality level.
                switch(ViewVideo.this.mp3Spinner.getSelectedItemPosition()){
                    case 1:
                        bitrate =" -ab 128k";
                        break;
                    case 2:
                        bitrate = " -ab 192k";
                        break;
                    case 3:
                        bitrate = " -ab 256k";
                        break;
                    case 4:
                        bitrate = " -ab 320k";
                        break;
                    case 5:
                        bitrate = " -q:a 0";
                        break;
                    case 6:
                        bitrate = " -q:a 2";
                        break;
                    case 7:
                        bitrate = " -q:a 5";
                        break;
                }

            }
            else {
                // The AAC list has a single quality preset, at position 5; position 0 again adds
                // nothing.
                switch(ViewVideo.this.aacSpinner.getSelectedItemPosition()){
                    case 1:
                        bitrate = " -ab 128k";
                        break;
                    case 2:
                        bitrate = " -ab 192k";
                        break;
                    case 3:
                        bitrate = " -ab 256k";
                        break;
                    case 4:
                        bitrate = " -ab 320k";
                        break;
                    case 5:
                        bitrate = " -q:a 0.12";
                        break;
                }
            }
            options = options+bitrate;

            // The value after -to is the end pointer's clock text, where the output stops;
            // trimmingDuration (end minus start) goes only to the TaskItem, not into the
            // command.
            options = options + " -ss " + startTime + " -to " + endTime + " -c:a ";
            // VBR quality presets (position above 4) need the LAME encoder
            if (!mp3Mode) {
                options = options + "aac";
            } else if (ViewVideo.this.mp3Spinner.getSelectedItemPosition() > 4) {
                options = options + "libmp3lame";
            } else {
                options = options + "libshine";
            }

            // Each fragment above starts with one space because the whole string is split on
            // single spaces. For example, MP3 position 2 with labels 00:00:10 and 00:01:00 yields
            // -vn, -ab, 192k, -ss, 00:00:10, -to, 00:01:00, -c:a and libshine.
            String[] commandOptions = options.split(" ");

            // The default folder gets the title without its last extension. If the title has no
            // '.', substring(0, -1) throws and the catch uses the whole title.
            if (ViewVideo.this.selectedFolder == null) {

                ViewVideo.this.outputPath = Environment.getExternalStorageDirectory().getPath() + "/Video To Mp3 Converter/";

                try {
                    ViewVideo.this.outputPath += PlaybackState.selectedTitle.substring(0, PlaybackState.selectedTitle.lastIndexOf('.'));
                } catch (Exception e) {
                    ViewVideo.this.outputPath += PlaybackState.selectedTitle;
                }
            } else if (ViewVideo.this.selectedFolder.charAt(ViewVideo.this.selectedFolder.length() - 1) == '?') {

                // Everything before the last '?' is used as the output path without extension.
                ViewVideo.this.outputPath = selectedFolder.substring(0, selectedFolder.lastIndexOf('?'));
            } else {

                ViewVideo.this.outputPath = selectedFolder + "/" + PlaybackState.selectedTitle.substring(0, PlaybackState.selectedTitle.lastIndexOf('.'));
            }

            // Keeps the name without extension so numbered variants can be built from it.
            String commonOutputPath = ViewVideo.this.outputPath;
            String extension;
            if (mp3Mode) {
                extension = ".mp3";

            } else {
                extension = ".m4a";

            }
            ViewVideo.this.outputPath = ViewVideo.this.outputPath + extension;
            File f = new File(ViewVideo.this.outputPath);
            // Appends (1), (2), ... until the name is free
            int i = 0;
            // For example, if song.mp3 and song(1).mp3 both exist, i ends at 2 and the output
            // becomes song(2).mp3.
            while (f.exists()) {
                i++;
                f = new File(commonOutputPath + "(" + i + ")" + extension);
            }
            if (i != 0) {

                ViewVideo.this.outputPath = commonOutputPath + "(" + i + ")" + extension;
            }
            String[] splittedSource = null;
            // Each queued command ends with its output path, so comparing last elements finds a
            // task that already writes the same file; returning here also leaves selectedFolder
            // unchanged.
            for (i = 0; i < MainActivity.tasks.size(); i++) {
                splittedSource = MainActivity.tasks.get(i).command;
                if (splittedSource[splittedSource.length - 1].equals(ViewVideo.this.outputPath)) {
                    Toast.makeText(ViewVideo.this.context, "This File Is already in Queue", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            // Three extra slots hold "-i", the input path and the output path.
            String[] commands = new String[commandOptions.length + 3];
            commands[0] = "-i";
            commands[1] = ViewVideo.videoFileName;
            // After this reset, the next conversion falls back to the default folder unless a
            // folder is chosen again.
            ViewVideo.this.selectedFolder = null;
            int index;
            for (index = 0; index < commandOptions.length; index++) {
                commands[index + 2] = commandOptions[index];
            }
            // After the loop, index equals commandOptions.length, so this fills the final slot.
            commands[index + 2] = ViewVideo.this.outputPath;


            // trimmingDuration goes with the task, not into the command.
            MainActivity.tasks.add(new TaskItem(commands, trimmingDuration));
            // A new run is started only when nothing is counted as running; otherwise the task
            // just waits in MainActivity.tasks. A negative count is reset to 0 here.
            if (MainActivity.currentTaskIndex <= 0) {
                MainActivity.currentTaskIndex = 0;
                LoadingDialog loadingDialog = new LoadingDialog(ViewVideo.this);
                // With no ffmpeg instance in MainActivity yet, the loading dialog is shown and
                // runFfmpeg is used. Otherwise executeCommand runs the command directly, and an
                // FfmpegCommandException is only printed while the task stays in the list.
                if (MainActivity.ffm == null) {
                    loadingDialog.show();
                    MainActivity.runFfmpeg(ViewVideo.this.getApplicationContext(), commands, loadingDialog, converterDialog);
                } else {
                    try {
                        MainActivity.executeCommand(commands, loadingDialog, converterDialog, appContext);
                    }
                    catch (FfmpegCommandException e) {
                        e.printStackTrace();
                    }
                }
            }

            return true;
        }
    }

    public class RemoveAdClick implements View.OnClickListener {
        public void onClick(View v) {
            // The handler acts only when purchasedItems, created in onCreate, contains
            // "remove_ad"; otherwise it does nothing.
            if (ViewVideo.this.purchasedItems.contains("remove_ad")) {
                Toast.makeText(ViewVideo.this.context, "You already have this", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class BackClick implements View.OnClickListener {
        public void onClick(View v) {
            // The activity finishes only when runSafely calls the callback's onComplete.
            MainActivity.runSafely(new FinishCallback());
        }

        public class FinishCallback implements SelectionCallback {
            @Override
            public void onComplete() {
                ViewVideo.this.finish();
            }
        }
    }

    public class TaskListClick implements View.OnClickListener {
        public void onClick(View v) {
            if (MainActivity.tasks.isEmpty()) {
                Toast.makeText(ViewVideo.this.context, "Task List is currently EMPTY", Toast.LENGTH_SHORT).show();
                return;
            }
            // The new dialog replaces the one held in converterDialog.
            ViewVideo.this.converterDialog = new TaskListDialog(ViewVideo.this);
            ViewVideo.this.converterDialog.show();
        }
    }

    public class Mp3ModeClick implements View.OnClickListener {
        public void onClick(View v) {
            // Does nothing when MP3 mode is already on. Otherwise it swaps the button backgrounds
            // and text colours and shows only the MP3 spinner, the one convertToMp3 then reads.
            if (!ViewVideo.this.mp3Mode) {
                ViewVideo.this.mp3Mode = true;
                ViewVideo.this.mp3ModeButton.setBackground(ContextCompat.getDrawable(ViewVideo.this.context, R.drawable.bg_convert_button));
                ViewVideo.this.aacModeButton.setBackground(ContextCompat.getDrawable(ViewVideo.this.context, R.drawable.ripple_effect));


                ViewVideo.this.mp3ModeButton.setTextColor(Color.WHITE);
                ViewVideo.this.aacModeButton.setTextColor(Color.BLACK);

                ViewVideo.this.aacSpinner.setVisibility(View.INVISIBLE);
                ViewVideo.this.mp3Spinner.setVisibility(View.VISIBLE);

            }
        }
    }

    public class AacModeClick implements View.OnClickListener {
        public void onClick(View v) {
            // Mirror of Mp3ModeClick: switches to AAC and shows only the AAC spinner.
            if (ViewVideo.this.mp3Mode) {
                ViewVideo.this.mp3Mode = false;
                ViewVideo.this.mp3ModeButton.setBackground(ContextCompat.getDrawable(ViewVideo.this.context, R.drawable.ripple_effect));
                ViewVideo.this.aacModeButton.setBackground(ContextCompat.getDrawable(ViewVideo.this.context, R.drawable.bg_convert_button));

                ViewVideo.this.aacModeButton.setTextColor(Color.WHITE);
                ViewVideo.this.mp3ModeButton.setTextColor(Color.BLACK);

                ViewVideo.this.aacSpinner.setVisibility(View.VISIBLE);
                ViewVideo.this.mp3Spinner.setVisibility(View.INVISIBLE);
            }
        }
    }

    public class SetLeftProgressClick implements View.OnClickListener {
        public void onClick(View v) {
            // Sets the left handle to a fixed 50000 on the slider's millisecond scale; no
            // conversion is started.
            ViewVideo.this.sliceSeekBar.setLeftProgress(50000);
        }
    }

    public class ProgressUpdater implements Runnable {
        /**
         * Writes the playback position into the left label and reposts itself every 1000 ms while
         * the video plays. Because convertToMp3 reads that label as the start time, playing the
         * clip changes the start used for the next conversion.
         */
        public void run() {
            if (ViewVideo.this.sliceSeekBar != null) {
                ViewVideo.this.leftPointer.setText(ViewVideo.formatTime(ViewVideo.this.videoView.getCurrentPosition()));
            }
            if (ViewVideo.this.videoView.isPlaying()) {
                ViewVideo.this.sliceSeekBar.postDelayed(ViewVideo.this.progressUpdater, 1000);
            }
        }
    }

    /**
     * Runs a 50 ms loop while the video plays: each message moves the slider's current mark, and
     * the loop ends at the right handle or when playback stops.
     */
    public class ProgressHandler extends Handler {
        /**
         * True while a message is pending, so neither ProgressTick nor PlayPauseClick queues a
         * second one.
         */
        public boolean isScheduled;
        public Runnable tickRunnable;

        private ProgressHandler() {
            this.isScheduled = false;
            this.tickRunnable = new ProgressTick();
        }

        public void handleMessage(Message msg) {
            // Cleared first so that the tick posted below can schedule the next message.
            this.isScheduled = false;
            ViewVideo.this.sliceSeekBar.setCurrentProgress(ViewVideo.this.videoView.getCurrentPosition());
            if (ViewVideo.this.videoView.isPlaying() && ViewVideo.this.videoView.getCurrentPosition() < ViewVideo.this.sliceSeekBar.getRightProgress()) {
                postDelayed(this.tickRunnable, 50);
                return;
            }
            // Reaching the right handle pauses playback, then the play icon, the unlocked slider
            // and a redraw restore the idle state.
            if (ViewVideo.this.videoView.isPlaying()) {
                ViewVideo.this.videoView.pause();
            }
            ViewVideo.this.playButton.setImageResource(R.drawable.ic_video);
            ViewVideo.this.sliceSeekBar.setSliceBlocked(false);
            ViewVideo.this.sliceSeekBar.videoPlaying = false;
            ViewVideo.this.sliceSeekBar.invalidate();
        }

        public class ProgressTick implements Runnable {
            ProgressTick() {
            }

            public void run() {
                // Sends a message only when none is pending, keeping a single loop alive.
                if (!ProgressHandler.this.isScheduled) {
                    ProgressHandler.this.isScheduled = true;
                    ProgressHandler.this.sendEmptyMessage(0);
                }
            }
        }
    }
}
