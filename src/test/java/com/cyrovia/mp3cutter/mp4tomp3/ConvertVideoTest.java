/*
 * Runs whole conversions under Robolectric with the real ffmpeg binary. startHome goes from the
 * splash screen to MainActivity and waits for its loading dialog to close; openVideo starts
 * ViewVideo on a file, and its compress button adds a TaskItem to MainActivity.tasks, which
 * MainActivity runs one command at a time. Outputs land in "Video To Mp3 Converter" under external
 * storage and are checked with ffprobe. Other tests feed MainActivity.FfmpegTaskCallback
 * hand-written ffmpeg lines to pin down how progress is read and what a failure removes, and
 * stopFfmpeg ends any process still running after a test.
 */
package com.cyrovia.mp3cutter.mp4tomp3;

import static app.TestSupport.duration;
import static app.TestSupport.probe;
import static app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import app.TestSupport;
import app.ringtone.PlaybackState;
import app.ui.TaskItem;
import app.ui.TaskListDialog;
import device.Device;
import talnobex.music.mp3cutter.MyVideo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Converting a video's range to MP3 or AAC from ViewVideo, through MainActivity's queue. */
@RunWith(RobolectricTestRunner.class)
public class ConvertVideoTest {
    private File ext;
    private File outDir;

    @Before
    public void setUp() {
        Device.install();
        ext = Environment.getExternalStorageDirectory();
        // The folder where conversions write their outputs.
        outDir = new File(ext, "Video To Mp3 Converter");
        // Clears the queue, the runner and the playback state that an earlier test left behind.
        TestSupport.resetStatics();
    }

    @After
    public void stopFfmpeg() {
        // Each link is checked because tests that never start ffmpeg leave ffm, its task or its
        // process null; without this the ten-minute conversion could keep running after its test.
        if (MainActivity.ffm != null && MainActivity.ffm.task != null && MainActivity.ffm.task.process != null) {
            MainActivity.ffm.task.cancel(true);
            MainActivity.ffm.task.process.destroy();
        }
    }

    @Test
    public void convertsTheRangeToMp3AndOpensMyVideo() throws Exception {
        startHome();
        // A five-second clip, so the right handle starts at 00:00:05.
        String clip = Device.makeClip(new File(ext, "Movies/clip.mp4"), 5).getPath();
        ViewVideo view = openVideo(clip, "clip.mp4");
        VideoSliceSeekBar bar = view.sliceSeekBar;
        // The bar's right progress is set only once the video's length is known; it starts at the
        // full length in milliseconds.
        waitFor(() -> bar.getRightProgress() > 0);
        int length = bar.getRightProgress();
        // Within one millisecond of the file's real duration.
        assertEquals(Device.durationMs(clip), length, 1);
        assertEquals("00:00:00", view.leftPointer.getText().toString());
        assertEquals("00:00:05", view.rightPointer.getText().toString());

        // the right handle dragged past the left one stops a tenth of the length after it
        drag(bar, length, length, 0);
        // With a length of 5000 ms the right handle ends at 500, not at the left handle's 0.
        assertEquals(length / 10, bar.getRightProgress());
        // 50 ms of tolerance covers the pixel rounding of a drag.
        drag(bar, length, length / 10, 3500);
        assertEquals(3500, bar.getRightProgress(), 50);
        assertEquals("00:00:03", view.rightPointer.getText().toString());
        // A press at time 0 grabs the left handle, since drag picks the handle by where the press
        // lands.
        drag(bar, length, 0, 1500);
        assertEquals(1500, bar.getLeftProgress(), 50);
        assertEquals("00:00:01", view.leftPointer.getText().toString());

        // play starts at the left handle and stops when the playhead reaches the right one
        view.playButton.performClick();
        // Playback starts exactly at the left handle's time.
        assertTrue(view.videoView.isPlaying());
        assertEquals(bar.getLeftProgress(), view.videoView.getCurrentPosition());
        view.videoView.seekTo(bar.getRightProgress());
        // Idling 100 ms of looper time lets the playback check see the playhead at the right
        // handle and stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(view.videoView.isPlaying());

        view.mp3Spinner.setSelection(1); // 128 kbps
        // Compress shows the converter dialog and queues a task whose output name is the source's
        // with .mp3.
        view.compressButton.performClick();
        assertTrue(view.converterDialog.isShowing());
        assertEquals("clip.mp3", MainActivity.tasks.get(0).fileName);
        waitFor(() -> "Task Complete!".equals(ShadowToast.getTextOfLatestToast()));

        File mp3 = new File(outDir, "clip.mp3");
        String probe = probe(mp3);
        // A bit rate of 128000 confirms the spinner choice reached the command.
        assertTrue(probe, probe.contains("codec_name=mp3") && probe.contains("bit_rate=128000"));
        assertEquals(2.0, duration(probe), 0.1); // 00:00:01 to 00:00:03
        // A finished task leaves the queue and the dialog is dismissed.
        assertTrue(MainActivity.tasks.isEmpty());
        assertFalse(view.converterDialog.isShowing());

        Intent myFiles = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyVideo.class.getName(), myFiles.getComponent().getClassName());
        // After the batch MyVideo is started with the output's path as "currentSongPath".
        assertEquals(mp3.getPath(), myFiles.getStringExtra("currentSongPath"));
        // A media-scanner broadcast with the output's file Uri announces the new file.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(mp3).equals(i.getData())));
        NotificationManager nm = (NotificationManager) view.getSystemService(Context.NOTIFICATION_SERVICE);
        // The conversion's notification sits under MainActivity.notificationId on a channel that
        // also exists in the manager.
        Notification note = shadowOf(nm).getNotification(MainActivity.notificationId);
        assertEquals("bluefish_v2a", note.getChannelId());
        assertNotNull(nm.getNotificationChannel("bluefish_v2a"));
    }

    @Test
    public void aacModeGivesAnM4aAndATakenNameGetsANumber() throws Exception {
        startHome();
        String clip = Device.makeClip(new File(ext, "Movies/clip.mp4"), 2).getPath();
        outDir.mkdirs();
        // With clip.m4a taken, the output must be named clip(1).m4a and the existing file kept
        // unchanged.
        Files.writeString(new File(outDir, "clip.m4a").toPath(), "taken");
        ViewVideo view = openVideo(clip, "clip.mp4");
        waitFor(() -> view.sliceSeekBar.getRightProgress() > 0);

        view.aacModeButton.performClick();
        // AAC mode swaps which spinner is shown, and compress then encodes to AAC.
        assertEquals(View.VISIBLE, view.aacSpinner.getVisibility());
        assertEquals(View.INVISIBLE, view.mp3Spinner.getVisibility());
        view.compressButton.performClick();
        waitFor(() -> "Task Complete!".equals(ShadowToast.getTextOfLatestToast()));

        String probe = probe(new File(outDir, "clip(1).m4a"));
        assertTrue(probe, probe.contains("codec_name=aac"));
        assertEquals(2.0, duration(probe), 0.1);
        assertEquals("taken", Files.readString(new File(outDir, "clip.m4a").toPath()));
    }

    @Test
    public void queueRefusesADuplicateRunsTheSecondAfterTheFirstAndCancels() throws Exception {
        startHome();
        String clip = Device.makeClip(new File(ext, "Movies/clip.mp4"), 2).getPath();
        // ten minutes to AAC keep ffmpeg busy and printing its progress for seconds
        String lecture = Device.makeClip(new File(ext, "Movies/lecture.wav"), 600).getPath();
        ViewVideo first = openVideo(lecture, "lecture.wav");
        waitFor(() -> first.sliceSeekBar.getRightProgress() > 0);
        first.aacModeButton.performClick();
        first.compressButton.performClick();
        // Waiting for a reported percentage makes sure ffmpeg is really running the first task.
        waitFor(() -> MainActivity.tasks.get(0).status.endsWith("% done so far"));

        ViewVideo view = openVideo(clip, "clip.mp4");
        waitFor(() -> view.sliceSeekBar.getRightProgress() > 0);
        view.compressButton.performClick();
        // The second click on the same range is refused with a toast, so the queue holds the
        // lecture and one clip task.
        view.compressButton.performClick();
        assertEquals("This File Is already in Queue", ShadowToast.getTextOfLatestToast());
        assertEquals(2, MainActivity.tasks.size());
        assertEquals("PENDING", MainActivity.tasks.get(1).status);
        // The clip waits, PENDING and without output, while ffmpeg is busy with the lecture.
        assertFalse(new File(outDir, "clip.mp3").exists());

        // the cross on the running row stops it and starts the waiting one; progress lines that the
        // first printed before the cross reach neither the next task nor the notification
        Thread.sleep(1000);
        // After another second of progress output the first command is still running.
        assertTrue(MainActivity.ffm.isBusy());
        // Row 0 is built straight from the adapter into a throwaway ListView so its cross can be
        // clicked.
        View row = MainActivity.taskAdapter.getView(0, null, new ListView(view));
        row.findViewById(R.id.cross).performClick();
        // Removing the running task moves the clip task to index 0.
        assertEquals("clip.mp3", MainActivity.tasks.get(0).fileName);
        NotificationManager nm = (NotificationManager) view.getSystemService(Context.NOTIFICATION_SERVICE);
        // Checked on every poll: a lecture line at time=00:00:30 read against the clip's
        // two-second range would give 1500%, which these checks would catch in the task or the
        // notification.
        waitFor(() -> {
            if (!MainActivity.tasks.isEmpty()) {
                assertTrue(MainActivity.tasks.get(0).status, MainActivity.tasks.get(0).progress <= 100);
            }
            Bundle note = shadowOf(nm).getNotification(MainActivity.notificationId).extras;
            String text = String.valueOf(note.getCharSequence(Notification.EXTRA_TEXT));
            if (text.endsWith("% done so far")) {
                assertEquals("clip", String.valueOf(note.getCharSequence(Notification.EXTRA_TITLE)));
                assertTrue(text, Integer.parseInt(text.substring(0, text.indexOf('%'))) <= 100);
            }
            return "Task Complete!".equals(ShadowToast.getTextOfLatestToast());
        });
        assertTrue(probe(new File(outDir, "clip.mp3")).contains("codec_name=mp3"));
        // The stopped lecture leaves no .m4a behind.
        assertFalse(new File(outDir, "lecture.m4a").exists());
        assertFalse(MainActivity.ffm.isBusy());

        // With the queue empty the task-list button toasts instead of opening the list.
        view.taskListButton.performClick();
        assertEquals("Task List is currently EMPTY", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingSourceIsToastedAndNotQueuedAndTheStoreAnswersUnpaid() {
        startHome();
        String gone = new File(ext, "Movies/gone.mp4").getPath();
        ViewVideo view = openVideo(gone, "gone.mp4");
        // Clears the toasts made during setup so the null check only sees the click's result.
        ShadowToast.reset();
        view.removeBannerButton.performClick();
        assertNull(ShadowToast.getTextOfLatestToast()); // "You already have this" only when paid
        // Compress checks that the source exists before queuing, toasting "<path> not found" and
        // adding no task.
        view.compressButton.performClick();
        assertEquals(gone + " not found", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.tasks.isEmpty());
    }

    /** The callback of the task that runs cmd, with the task list and the notification shown as a conversion shows them. */
    private static MainActivity.FfmpegTaskCallback taskCallback(MainActivity home, String[] cmd) {
        // The dialog is shown and the notification posted first, because the callback updates
        // both.
        TaskListDialog dialog = new TaskListDialog(home);
        dialog.show();
        MainActivity.showConversionNotification("a", home);
        return new MainActivity.FfmpegTaskCallback(cmd, home, dialog, null);
    }

    @Test
    public void percentDoneComesFromAnFfmpegStatsLineAndAFailedCommandLosesItsOutput() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] cmd = {"-i", "a.mp4", "-vn", new File(ext, "a.mp3").getPath()};
        // Progress is the time field divided by this range: 2.97 of 5.94 seconds gives 50.
        MainActivity.tasks.add(new TaskItem(cmd, 5.94f)); // the range in seconds
        MainActivity.FfmpegTaskCallback callback = taskCallback(home, cmd);
        callback.onOutput("size=      47kB time=00:00:02.97 bitrate= 129.5kbits/s speed= 204x");
        assertEquals(50, MainActivity.tasks.get(0).progress);
        assertEquals("50% done so far", MainActivity.tasks.get(0).status);

        // A partial output is written so the test can see the failure delete it.
        Files.writeString(new File(cmd[3]).toPath(), "partial");
        callback.onError("a.mp4: No such file or directory");
        callback.onFinish();
        // onError followed by onFinish deletes the partial output and removes the task.
        assertFalse(new File(cmd[3]).exists());
        assertTrue(MainActivity.tasks.isEmpty());
    }

    @Test
    public void percentDoneReadsTheTimeFieldWhateverSizeStandsBeforeIt() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] cmd = {"-i", "a.mp4", "-vn", new File(ext, "a.mp3").getPath()};
        MainActivity.tasks.add(new TaskItem(cmd, 5.94f));
        MainActivity.FfmpegTaskCallback callback = taskCallback(home, cmd);
        callback.onOutput("size=N/A time=00:00:02.97 bitrate=N/A speed=12.8x"); // output ffmpeg can't size
        assertEquals(50, MainActivity.tasks.get(0).progress);
        // 4.46 / 5.94 ≈ 0.751, so 75.
        callback.onOutput("size=     256KiB time=00:00:04.46 bitrate= 470.2kbits/s speed=8.9x"); // newer ffmpeg
        assertEquals(75, MainActivity.tasks.get(0).progress);
        // With time=N/A nothing is parsed, and progress and status stay at 75%.
        callback.onOutput("size=       0KiB time=N/A bitrate=N/A speed=N/A");
        assertEquals("75% done so far", MainActivity.tasks.get(0).status);
    }

    @Test
    public void aBatchWhoseLastTaskFailsOpensTheOutputThatWasMade() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until home has loaded ffmpeg, so onFinish below can start the next command.
        waitFor(() -> !home.progressDialog.isShowing());
        String[] made = {"-i", "a.mp4", "-vn", new File(ext, "a.mp3").getPath()};
        String[] failing = {"-i", new File(ext, "gone.mp4").getPath(), "-vn", new File(ext, "b.mp3").getPath()};
        // Two tasks of two seconds each; only the first has an output on disk.
        MainActivity.tasks.add(new TaskItem(made, 2f));
        MainActivity.tasks.add(new TaskItem(failing, 2f));
        Files.writeString(new File(made[3]).toPath(), "mp3");
        MainActivity.FfmpegTaskCallback callback = taskCallback(home, made);
        // onSuccess then onFinish marks the first done, and onFinish starts the second, which
        // fails on the missing gone.mp4.
        callback.onSuccess("");
        callback.onFinish(); // the first is done and ffmpeg runs the second, which fails
        waitFor(() -> "Task Complete!".equals(ShadowToast.getTextOfLatestToast()));

        Intent myFiles = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // MyVideo is still opened, with the output that was made rather than the failing task's.
        assertEquals(made[3], myFiles.getStringExtra("currentSongPath"));
        assertTrue(new File(made[3]).exists());
    }

    @Test
    public void timesParseAndFormatAsTheRangeShowsThem() {
        // Built without a lifecycle; these two methods need none.
        ViewVideo view = new ViewVideo();
        // 1·3600 + 2·60 + 3.5 = 3723.5 seconds.
        assertEquals(3723.5f, view.parseTimeToSeconds("01:02:03.5"), 0.001);
        // Minutes and seconds only: 2·60 + 30 = 150.
        assertEquals(150f, view.parseTimeToSeconds("02:30"), 0.001);
        assertEquals(1f, view.parseTimeToSeconds("42"), 0.001);
        // formatTime takes milliseconds and drops the fraction: 3723500 ms is 01:02:03.
        assertEquals("01:02:03", ViewVideo.formatTime(3723500));
    }

    /** Starts the app from the splash screen and waits until home has the ffmpeg binary. */
    private void startHome() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Four seconds of looper time let the splash screen's delayed start of the next activity
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // MainActivity is built from the intent the splash screen started, so it gets whatever
        // that intent carries.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> !home.progressDialog.isShowing());
    }

    /** Opens ViewVideo as a video list does, and waits until it has read its extras. */
    private ViewVideo openVideo(String path, String name) {
        // Set as a video list would set it before opening.
        PlaybackState.selectedTitle = name;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewVideo.class)
                .putExtra("videofilename", path);
        ViewVideo view = Robolectric.buildActivity(ViewVideo.class, intent).setup().get();
        // The compress listener is only set once ViewVideo has read its extras, so its presence
        // marks that point.
        waitFor(() -> shadowOf(view.compressButton).getOnClickListener() != null);
        return view;
    }

    /** Drags the range bar's handle at one time (ms) to another. */
    private static void drag(VideoSliceSeekBar bar, int max, int from, int to) {
        // Each handle is inset by 10 dp, so the track is the width minus that inset at each end; a
        // time t sits at r + w·t/max.
        float r = 10 * bar.getResources().getDisplayMetrics().density;
        float w = bar.getWidth() - 2 * r;
        assertTrue(w > 0);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at the start time, one move halfway, up at the target; at density 1 and a width of
        // 1000, r = 10 and w = 980, so 3500 of 5000 ms lands at x = 696.
        float[] xs = {r + w * from / max, r + w * (from + to) / 2f / max, r + w * to / max};
        for (int i = 0; i < 3; i++) {
            // Each event is pressed at mid-height and shares one down time.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], xs[i], bar.getHeight() / 2f, 0));
        }
    }
}
