/*
 * Exercises the audio cutter from the picker to the actions offered after a save. setUp writes a
 * 10-second clip and registers it in the media store titled "Sea", so the picker lists it and the
 * editor shows that title. openEditor goes through the picker row to get the intent the picker
 * really sends. The other helpers drag markers with synthetic touches, pick a type in the save
 * dialog and read media store flags. The tests check marker bounds, playback stopping at the end
 * marker, saved files named "Sea" plus the type name under "Audio Cutter" or a preferred folder,
 * and the follow-up dialogs, including the WRITE_SETTINGS check.
 */
package talnobex.music.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.mp3cutter.mp4tomp3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.TestSupport;
import app.ffmpeg.FfmpegRunner;
import app.media.ui.NotificationDialog;
import app.ringtone.SaveActionDialog;
import app.ringtone.SaveDialog;
import device.Device;

/** The audio cutter: open a file, choose a part, save it by type and act on it. */
@RunWith(RobolectricTestRunner.class)
public class AudioCutterTest {
    File song;
    File cutter;
    RingdroidEditActivity editor;

    @Before
    public void setUp() {
        Device.install();
        TestSupport.resetStatics();
        // The second argument is the clip length in seconds, so the editor later reports about
        // 10000 ms.
        song = Device.makeClip(new File(Environment.getExternalStorageDirectory(), "Music/tone.mp3"), 10);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, song.getPath());
        row.put(MediaStore.MediaColumns.TITLE, "Sea");
        // Without this row the picker would have nothing to list, and the editor would have no
        // title to show.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // Only a path: the folder is not created here, which the cancel test depends on.
        cutter = new File(Environment.getExternalStorageDirectory(), "Audio Cutter");
    }

    static void idle() {
        // Advances the main looper 20 ms so that posted UI work, such as spinner callbacks and
        // follow-up dialogs, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Opens the editor from the song's row in the audio picker. */
    void openEditor() {
        Select_Audio_Activity picker = Robolectric.setupActivity(Select_Audio_Activity.class);
        RecyclerView list = picker.findViewById(R.id.expnd_list);
        // The picker fills its list asynchronously, so the test waits for a non-empty adapter.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // A RecyclerView has no child views until it is laid out, so getChildAt(0) would otherwise
        // return null.
        TestSupport.layOut(list);
        list.getChildAt(0).findViewById(R.id.song_holder).performClick();
        // The editor is built from the intent the picker started, so it receives the same extras a
        // user's tap would send.
        Intent intent = shadowOf(picker).getNextStartedActivity();
        editor = Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
        idle();
    }

    String text(int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /** Drags a marker by dx pixels. */
    static void drag(View marker, float dx) {
        long t = SystemClock.uptimeMillis();
        // The three events share a start time and are 10 ms apart, with x moving from 100 to 100 +
        // dx at a fixed y of 10; a negative dx drags left.
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
    }

    /** Clicks Save, picks the type in the dialog and saves; waits for the dialog that follows. */
    Dialog save(int type) throws Exception {
        editor.findViewById(R.id.cutter_save).performClick();
        SaveDialog dialog = (SaveDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.ringtone_type)).setSelection(type);
        idle();
        dialog.findViewById(R.id.save).performClick();
        // The progress dialog exists only once the save has started and hides when the cut
        // finishes, so the latest dialog is then the one that follows the save.
        TestSupport.waitFor(() -> editor.progressDialog != null && !editor.progressDialog.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The media store row of a file: is_ringtone, is_notification. */
    int[] flags(File f) {
        // The row is matched on the file's absolute path in the DATA column, so the saved file
        // must have been registered under that exact path.
        try (Cursor c = editor.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION},
                MediaStore.MediaColumns.DATA + "=?", new String[]{f.getAbsolutePath()}, null)) {
            assertTrue(c.moveToFirst());
            // Index 0 is is_ringtone and index 1 is is_notification, matching the projection
            // order.
            return new int[]{c.getInt(0), c.getInt(1)};
        }
    }

    /** The next screen is My files, which shows its Audio Cutter tab. */
    void assertOpensCutterTab() {
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(MyVideo.class.getName(), next.getComponent().getClassName());
        MyVideo files = Robolectric.buildActivity(MyVideo.class, next).setup().get();
        TestSupport.waitFor(() -> files.viewPager.getAdapter() != null);
        // Tab 1 is the Audio Cutter tab, the second of the pager's two titles.
        assertEquals(1, files.viewPager.getCurrentItem());
    }

    @Test
    public void cutsTheChosenPartAsDefaultRingtone() throws Exception {
        openEditor();
        assertEquals("Sea", text(R.id.cutter_song_title));
        assertEquals(RingdroidEditActivity.formatTime((int) Device.durationMs(song.getPath())), text(R.id.cutter_length));

        View end = editor.findViewById(R.id.cutter_end_marker);
        // The track width minus the marker's width is the distance the end marker can travel;
        // dragging it left by 0.6 of that leaves about 40% of the 10 s clip, about 4000 ms, hence
        // the 3000 to 5000 ms range.
        drag(end, -(editor.findViewById(R.id.cutter_track).getWidth() - end.getWidth()) * 0.6f);
        int chosen = editor.endMs - editor.startMs;
        // The chosen length is used as the failure message, so a failed run shows the actual
        // value.
        assertTrue(String.valueOf(chosen), chosen > 3000 && chosen < 5000);
        assertEquals(RingdroidEditActivity.formatTime(chosen), text(R.id.cutter_length));

        // Type 3 produces "Sea Ringtone.mp3" and a SaveActionDialog.
        Dialog after = save(3);
        File cut = new File(cutter, "Sea Ringtone.mp3");
        assertTrue(after instanceof SaveActionDialog);
        // The cut file's length must match the selection within 100 ms.
        assertEquals(chosen, Device.durationMs(cut.getPath()), 100);
        assertEquals(1, flags(cut)[0]);

        // Without WRITE_SETTINGS the button opens the screen that grants it and sets nothing.
        AppOpsManager ops = editor.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), editor.getPackageName(), AppOpsManager.MODE_ERRORED);
        after.findViewById(R.id.button_make_default).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(editor).getNextStartedActivity().getAction());
        assertNull(Settings.System.getString(editor.getContentResolver(), Settings.System.RINGTONE));
        assertTrue(after.isShowing());

        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), editor.getPackageName(), AppOpsManager.MODE_ALLOWED);
        after.findViewById(R.id.button_make_default).performClick();
        // The row URI comes from the dialog's listener, so the test compares against the media
        // store row the save inserted.
        Uri row = ((RingdroidEditActivity.SaveActionListener) ((SaveActionDialog) after).callback).uri;
        assertEquals(row.toString(), Settings.System.getString(editor.getContentResolver(), Settings.System.RINGTONE));
        // Once the permission is allowed, the default is set, the dialog closes and My files
        // opens.
        assertFalse(after.isShowing());
        assertOpensCutterTab();

        // The buttons still respond after the dialog is dismissed; the contact intent carries the
        // plain file path as its data.
        after.findViewById(R.id.button_choose_contact).performClick();
        Intent contact = shadowOf(editor).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(cut.getAbsolutePath(), contact.getData().toString());
        after.findViewById(R.id.button_do_nothing).performClick();
        assertOpensCutterTab();
    }

    @Test
    public void markersMoveByDpadAndTouchAndStayInOrder() {
        openEditor();
        View start = editor.findViewById(R.id.cutter_start_marker);
        View end = editor.findViewById(R.id.cutter_end_marker);
        int width = editor.findViewById(R.id.cutter_track).getWidth();
        start.requestFocus();
        View root = editor.getWindow().getDecorView();
        // With the start marker focused, one DPAD_RIGHT press moves it right; the test checks only
        // that it moved and that its label matches.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(editor.startMs > 0);
        assertEquals(RingdroidEditActivity.formatTime(editor.startMs), text(R.id.cutter_start_time));

        // Dragging by twice the track width overshoots in every case, so the asserts show where
        // each marker stops: the end marker at the start marker, the start marker at 0 and the end
        // marker at the clip's full duration.
        drag(end, -2 * width);
        assertEquals(editor.startMs, editor.endMs);
        drag(start, -2 * width);
        assertEquals(0, editor.startMs);
        drag(end, 2 * width);
        assertEquals(editor.durationMs, editor.endMs);
        assertEquals(RingdroidEditActivity.formatTime(editor.durationMs), text(R.id.cutter_end_time));
    }

    @Test
    public void playsTheChosenPartAndStopsAtItsEnd() {
        openEditor();
        View end = editor.findViewById(R.id.cutter_end_marker);
        // A factor of 0.7 leaves about 30% of the clip selected, about 3000 ms.
        drag(end, -(editor.findViewById(R.id.cutter_track).getWidth() - end.getWidth()) * 0.7f);
        editor.findViewById(R.id.cutter_play).performClick();
        assertTrue(editor.player.isPlaying());
        assertEquals("Pause", text(R.id.cutter_play));
        // Idling 500 ms past endMs gives the player time to reach the end marker and stop there,
        // within 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(editor.endMs + 500));
        assertFalse(editor.player.isPlaying());
        assertEquals("Play", text(R.id.cutter_play));
        assertEquals(editor.endMs, editor.player.getCurrentPosition(), 100);
    }

    @Test
    public void savesANotificationAndMakesItTheDefault() throws Exception {
        openEditor();
        // With the markers untouched the whole clip is saved, so the file's duration matches the
        // source.
        Dialog after = save(2);
        File cut = new File(cutter, "Sea Notification.mp3");
        assertTrue(after instanceof NotificationDialog);
        assertEquals(Device.durationMs(song.getPath()), Device.durationMs(cut.getPath()), 100);
        assertEquals(1, flags(cut)[1]);
        // The notification save sets only is_notification, not is_ringtone.
        assertEquals(0, flags(cut)[0]);

        // The notification dialog's save button makes the saved row the default notification sound
        // and then opens My files.
        after.findViewById(R.id.save).performClick();
        Uri row = ((RingdroidEditActivity.NotificationDialogListener) ((NotificationDialog) after).listener).ringtoneUri;
        assertEquals(row.toString(),
                Settings.System.getString(editor.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
        assertOpensCutterTab();
        // Cancel also leads to the Audio Cutter tab.
        after.findViewById(R.id.cancel).performClick();
        assertOpensCutterTab();
    }

    @Test
    public void savesMusicIntoTheChosenFolderAndOpensTheCutterTab() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        // commit writes the preference synchronously, before the editor is opened and reads the
        // save folder.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pathToSave", folder.getPath()).commit();
        openEditor();
        save(RingdroidEditActivity.TYPE_MUSIC);
        File cut = new File(folder, "Sea Music.mp3");
        assertEquals(Device.durationMs(song.getPath()), Device.durationMs(cut.getPath()), 100);
        assertOpensCutterTab();
    }

    @Test
    public void cancellingTheSaveDialogSavesNothing() {
        openEditor();
        editor.findViewById(R.id.cutter_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The proposed file name is the title followed by the default type name.
        assertEquals("Sea Ringtone", ((TextView) dialog.findViewById(R.id.filename)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // FfmpegRunner.instance is null, so no cut was started.
        assertNull(FfmpegRunner.instance);
        // The output folder either does not exist or is empty.
        assertFalse(cutter.exists() && cutter.list().length > 0);
        // No new dialog was shown after the cancel.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }
}
