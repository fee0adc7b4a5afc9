/*
 * Home screen, and driver of a queue of ffmpeg conversion commands. onCreate loads two native ads,
 * builds the exit sheet and loads the static FfmpegRunner. onClick opens the other screens, the
 * store page or a share chooser. The queued commands sit in the static tasks list, and
 * currentTaskIndex marks the running one. FfmpegTaskCallback turns ffmpeg's "time=" output into
 * task and notification progress. Its onFinish records the outcome, moves the index on, then
 * starts the next command or, after the last, clears the queue and opens MyVideo on the last
 * output. The callbacks share static state: conversionStatus, completedCount, completedPath and
 * the notification objects.
 */
package com.cyrovia.mp3cutter.mp4tomp3;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.ads.NativeAdFrameListener;
import app.ui.LoadingDialog;
import app.ui.TaskAdapter;
import app.ui.TaskItem;
import app.ui.TaskListDialog;
import app.ffmpeg.ExtractCallback;
import app.ffmpeg.FfmpegRunner;
import app.ffmpeg.LogCallback;
import app.video.task.ffmpeg.exceptions.FfmpegCommandException;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import b.s.Shared;

import com.facebook.ads.NativeAd;
import talnobex.music.mp3cutter.Select_Audio_Activity;
import com.cyrovia.mp3cutter.Video_Folder.select_video;

import java.io.File;
import java.util.ArrayList;

import app.ringtone.SelectionCallback;
import talnobex.music.mp3cutter.MyVideo;

public class MainActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Holds this activity once onCreate has run; onFinish uses it to send the media scan broadcast
     * and start MyVideo.
     */
    public static Context appContext;
    public static boolean noAd;
    public FrameLayout bannerLayout;
    public static NotificationManagerCompat notificationManager;
    public static NotificationCompat.Builder notificationBuilder;
    public static FfmpegRunner ffm;
    public static Activity activity;
    public static TaskAdapter taskAdapter;
    /**
     * The command queue: cleared, with currentTaskIndex reset to 0, once the last task has
     * finished.
     */
    public static ArrayList<TaskItem> tasks = new ArrayList();
    /**
     * completedCount counts the successes of the current batch and is reset only when a batch ends
     * with at least one success.
     */
    public static int completedCount, currentTaskIndex = 0;
    /**
     * The output path of the batch's last successful task, which the batch's end scans and opens.
     */
    public static String completedPath;
    public static String currentTime;
    public static float progressTime;
    public static int notificationId;
    /**
     * Written as "success" or "failure" by the callbacks and read by FfmpegTaskCallback.onFinish
     * to choose its branch.
     */
    public static String conversionStatus = "success";
    public static long startTime;
    public com.google.android.material.bottomsheet.BottomSheetDialog exitSheet;
    public Button exitButton;
    public Intent screenIntent;
    public LoadingDialog progressDialog;

    /**
     * Loads the runner first. The command itself starts only from FfmpegDialogCallback.onSuccess;
     * if loading fails, the command counts as failed and the queue moves on.
     */
    public static void runFfmpeg(Context context, String[] command, LoadingDialog progressDialog, TaskListDialog dialog) {

        ffm = FfmpegRunner.getInstance(context);

        ffm.run(new FfmpegDialogCallback(progressDialog, command, dialog, context));
    }

    /**
     * Only prepares the builder and, on Android O and later, its channel; nothing is posted until
     * onOutput or onFinish calls notify.
     */
    public static void showConversionNotification(String output, Context context) {

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // Tapping the notification starts MainActivity in a new task that replaces the existing
        // one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);


        notificationManager = NotificationManagerCompat.from(context);
        notificationBuilder = new NotificationCompat.Builder(context, "bluefish_v2a");
        // content title, limited to 5120 characters
        notificationBuilder.setContentTitle(output != null && output.length() > 5120 ? output.subSequence(0, 5120) : output);

        notificationBuilder.setContentText("conversion in progress");
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setColor(Color.RED);
        notificationBuilder.setSmallIcon(R.drawable.notification_icon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must equal the builder's id "bluefish_v2a"; creating a channel that
            // already exists with the same values does nothing.
            NotificationChannel notificationChannel = new NotificationChannel(
                    "bluefish_v2a",
                    "Bluefish Video 2 Audio",
                    NotificationManager.IMPORTANCE_HIGH
            );

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                        .createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Calls onComplete, and if that throws an Exception calls it once more; a second throw is not
     * caught.
     */
    public static void runSafely(SelectionCallback callback) {
        try {
            callback.onComplete();
        } catch (Exception e) {
            callback.onComplete();
        }
    }

    @Override
    public void onBackPressed() {


        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        exitSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                exitSheet.dismiss();
            }
        });

        exitSheet.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_my_mp3:
                try {

                    // The class is looked up by name, so if it cannot be found the button only
                    // logs the exception and does nothing.
                    this.screenIntent = new Intent(appContext, Class.forName("talnobex.music.mp3cutter.MyVideo"));
                    this.screenIntent.putExtra("no_ad", false);
                    startActivity(this.screenIntent);
                    return;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.btn_select_audio:

                this.screenIntent = new Intent(appContext, Select_Audio_Activity.class);
                this.screenIntent.putExtra("no_ad", false);
                startActivity(this.screenIntent);
                return;
            case R.id.btn_select_video:

                this.screenIntent = new Intent(appContext, select_video.class);
                startActivity(this.screenIntent);
                return;
            case R.id.rate_app:

                // The market: scheme needs a store app; without one, startActivity throws
                // ActivityNotFoundException and a toast is shown.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                try {
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.shareapp:
                try {
                    Intent intent2 = new Intent("android.intent.action.SEND");
                    intent2.setType("text/plain");
                    intent2.putExtra("android.intent.extra.SUBJECT", "My application name");
                    intent2.putExtra("android.intent.extra.TEXT", "\nLet me recommend you this application\n\n" + ("https://play.google.com/store/apps/details?id=" + "com.cyrovia.mp3cutter.mp4tomp3") + "\n\n");
                    startActivity(Intent.createChooser(intent2, "choose one"));
                    return;
                } catch (Exception e3) {
                    // Any failure to open the share chooser is ignored.
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_main);
        // appContext keeps this activity itself in a static field, not the application context.
        appContext = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.main_app_color));
        }

        activity = this;


        exitSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        exitSheet.setContentView(view);
        exitButton = view.findViewById(R.id.exit);
        // This banner frame lives in the exit sheet's layout, not in the main layout.
        bannerLayout = view.findViewById(R.id.fb_banner_big);
        // Shared.nativeAd is reassigned for fb_banner below, so after onCreate it refers to that ad,
        // not this one.
        Shared.nativeAd = new NativeAd(this, "_YOUR_PLACEMENT_ID");
        Shared.nativeAd.setAdListener(new NativeAdFrameListener(this,bannerLayout));
        Shared.nativeAd.loadAd();

        // Built before the ffm check below, which shows it while the runner loads.
        progressDialog = new LoadingDialog(appContext);

        FrameLayout fb_banner = findViewById(R.id.fb_banner);
        Shared.nativeAd = new NativeAd(this, "_YOUR_PLACEMENT_ID");
        Shared.nativeAd.setAdListener(new NativeAdFrameListener(this,fb_banner));
        Shared.nativeAd.loadAd();

        // ffm is static, so the runner is loaded behind a progress dialog only on the first
        // creation in the process, or on a later one if that load failed.
        if (ffm == null) {
            progressDialog.show();
            ffm = FfmpegRunner.getInstance(getApplicationContext());
            // DismissDialogCallback closes this dialog when the load succeeds or fails.
            ffm.run(new DismissDialogCallback());
        }
    }

    @Override
    public void onDestroy() {
        Log.wtf("OnDestroy", "called");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Waits for the runner, then dismisses the loading dialog and starts the stored command.
     * onFailure dismisses it too and finishes the command as failed.
     */
    public static class FfmpegDialogCallback extends ExtractCallback {
        public final LoadingDialog loadingDialog;
        public final String[] commandArgs;
        public final TaskListDialog callbackDialog;
        public final Context appContext;

        public FfmpegDialogCallback(final LoadingDialog dialog, final String[] cmd, final TaskListDialog taskListDialog, final Context appCtx) {
            this.loadingDialog = dialog;
            this.commandArgs = cmd;
            this.callbackDialog = taskListDialog;
            this.appContext = appCtx;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            try {
                // The runner has loaded, so the stored command can now run through the queue's
                // normal callback.
                executeCommand(this.commandArgs, this.loadingDialog, this.callbackDialog, this.appContext);
            } catch (FfmpegCommandException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure() {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            // Set before onFinish because onFinish picks its branch from this value, so the failed
            // load deletes any output and advances the queue.
            conversionStatus = "failure";
            new FfmpegTaskCallback(this.commandArgs, this.appContext, this.callbackDialog, this.loadingDialog).onFinish();
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Needs ffm already loaded. The exception from ffm.run is caught and printed here, so it never
     * reaches the caller.
     */
    public static void executeCommand(final String[] cmd, final LoadingDialog progressDialog, final TaskListDialog dialog, final Context appContext) throws FfmpegCommandException {
        try {
            ffm.run(cmd, new FfmpegTaskCallback(cmd, appContext, dialog, progressDialog));
        } catch (FfmpegCommandException e) {
            e.printStackTrace();
        }
    }

    /**
     * One instance per command; the last element of the command array is taken as the output file
     * path.
     */
    public static class FfmpegTaskCallback extends LogCallback {
        public final String[] commandArgs;
        public final LoadingDialog loadingDialog;
        public final Context appContext;
        public final TaskListDialog callbackDialog;

        public FfmpegTaskCallback(final String[] cmd,
                                  final Context applicationContext,
                                  final TaskListDialog dialog,
                                  final LoadingDialog progressDialog) {
            this.commandArgs = cmd;
            this.appContext = applicationContext;
            this.callbackDialog = dialog;
            this.loadingDialog = progressDialog;
        }

        @Override
        public void onStart() {
            String filePath = this.commandArgs[this.commandArgs.length - 1];
            // Keeps the text between the last '/' and the last '.', so "/sdcard/out/song.mp3"
            // gives the title "song".
            String outputFileName = filePath.substring(filePath.lastIndexOf('/') + 1, filePath.lastIndexOf('.'));

            showConversionNotification(outputFileName, this.appContext);
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onOutput(final String line) {


            // The range check keeps output from indexing into the queue after it has been cleared.
            if (currentTaskIndex >= 0 && currentTaskIndex < tasks.size()) {
                // A line whose time is not known yet (time=N/A) gives no progress.
                if (line.contains(" time=") && !line.contains(" time=N/A")) {

                    // hh:mm:ss.xx time stamp after "time=", wherever the size before it ends
                    currentTime = line.substring(line.indexOf(" time=") + 6).split(" ")[0];
                    // For "size= 512kB time=00:01:05.50 bitrate=..." currentTime is "00:01:05.50",
                    // giving 0 + 60 + 5.5 = 65.5 seconds.
                    String[] parts = currentTime.split(":");
                    int hours = (Integer.parseInt(parts[0])) * 3600;
                    int minutes = (Integer.parseInt(parts[1])) * 60;
                    float seconds = Float.parseFloat(parts[2]);
                    progressTime = hours + minutes + seconds;
                    // Percent of the task's size, in the same unit as the seconds: size 131 with
                    // 65.5 s gives 50, truncated by the cast; a size of 0 gives Infinity, which
                    // the cast turns into Integer.MAX_VALUE.
                    final int progress = (int) ((progressTime * 100.0f) / tasks.get(currentTaskIndex).size);
                    tasks.get(currentTaskIndex).setProgress(progress);

                    if (callbackDialog.isShowing()) {

                        taskAdapter.notifyDataSetChanged();
                    }
                    taskAdapter.notifyDataSetChanged();
                    // A determinate bar with a maximum of 100, matching the percent.
                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentText(progress + "% done so far");
                    try {
                        // A failed notify is only logged, so the conversion keeps running.
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    } catch (Exception e) {
                        Log.wtf("stack", "print");
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onSuccess(final String line) {
            // Reset to "success" so a failure left over from an earlier task does not carry into
            // this one's onFinish.
            conversionStatus = "success";
            if (currentTaskIndex >= 0) {
                tasks.get(currentTaskIndex).setProgress(100);
            }
        }

        @Override
        public void onError(final String line) {
            conversionStatus = "failure";
            Log.wtf("FAIL", line);
        }

        @Override
        public void onFinish() {


            if (conversionStatus.equals("failure")) {
                boolean status = ffm.isBusy();
                // The output path is read from the queued task's command at the same last position
                // as this callback's own arguments; a partial output file is deleted.
                File file2 = new File(tasks.get(currentTaskIndex).command[this.commandArgs.length - 1]);

                if (file2.exists()) {


                    file2.delete();
                }

            } else if (conversionStatus.equals("success")) {
                completedCount++;
                completedPath = this.commandArgs[this.commandArgs.length - 1];

                notificationBuilder.setContentText("Completed");
                // A maximum of 0 removes the progress bar from the notification.
                notificationBuilder.setProgress(0, 0, false);
                try {
                    notificationManager.notify(notificationId, notificationBuilder.build());
                } catch (Exception ignored) {
                }
            }
            taskAdapter.notifyDataSetChanged();
            if (callbackDialog.isShowing()) {
                taskAdapter.notifyDataSetChanged();
            }

            // Moved on only after the result is recorded, so the code above still refers to the
            // task that just ended.
            currentTaskIndex++;

            // Reaching the size means the task just ended was the last one in the batch.
            if (currentTaskIndex == tasks.size()) {
                tasks.clear();
                currentTaskIndex = 0;

                if (callbackDialog.isShowing()) {
                    callbackDialog.dismiss();
                }

                // Runs only if at least one task succeeded. The scan and the MyVideo launch use
                // the output path of the last task that succeeded.
                if (completedCount > 0) {
                    completedCount = 0;

                    Toast.makeText(this.appContext, "Task Complete!", Toast.LENGTH_SHORT).show();

                    File file = new File(completedPath);

                    // Asks the media scanner to index the new file so it shows up in media
                    // queries.
                    MainActivity.appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                    Intent audialist = new Intent(MainActivity.appContext, MyVideo.class);
                    audialist.putExtra("no_ad", MainActivity.noAd);
                    audialist.putExtra("fromTask", true);
                    audialist.putExtra("currentSongPath", completedPath);
                    // shared is true while the "VideoToMp3Rate" preference is "no" or unset.
                    // MyVideo starts either way; otherwise a failed start is tried once more.
                    boolean shared = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext).getString("VideoToMp3Rate", "no").equals("no");
                    if (!shared) {
                        try {
                            MainActivity.appContext.startActivity(audialist);
                        } catch (Exception e) {
                            MainActivity.appContext.startActivity(audialist);
                        }
                    } else {
                        MainActivity.appContext.startActivity(audialist);
                    }
                }

            } else {
                // run the next queued command
                if (currentTaskIndex > 0) {
                    // ffm is null after a failed load, so the runner is loaded again behind the
                    // dialog and runFfmpeg starts the command after that; otherwise the command
                    // runs at once.
                    if (ffm == null) {
                        this.loadingDialog.show();
                        MainActivity.runFfmpeg(this.appContext, tasks.get(currentTaskIndex).command, this.loadingDialog, this.callbackDialog);
                    } else {
                        try {
                            MainActivity.executeCommand(tasks.get(currentTaskIndex).command, this.loadingDialog, this.callbackDialog, this.appContext);
                        } catch (FfmpegCommandException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Dismisses the activity's progressDialog once the runner has loaded at first start, or failed
     * to; a failed load clears ffm so that the next creation loads it again.
     */
    public class DismissDialogCallback extends ExtractCallback {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onFailure() {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ffm = null;
        }

        @Override
        public void onFinish() {

        }
    }
}
