/*
 * Checks My files, the VideoPlay player, the Set as dialog and ChooseContactActivity using clips
 * created in the converter and cutter output folders. Helpers open My files and wait for its
 * pager, lay out and tap rows, find popup menu items by searching every window root for a
 * ListView, and check a share by reading the file back through the content resolver. Clips get
 * fixed modification times because rows list newest first. The player helper skips the list by
 * setting PlaybackState statics directly. Some tests switch off the WRITE_SETTINGS app op or the
 * WRITE_CONTACTS permission to reach the refusal paths.
 */
package talnobex.music.mp3cutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import app.TestSupport;
import app.media.ui.SetAsDialog;
import device.Device;

/** My files, the player, Set as and a contact's ringtone, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class MyFilesTest {
    /**
     * Paths of the two output folders; clip creates files inside them.
     */
    File converted, cutter;

    @Before
    public void setUp() {
        Device.install();
        TestSupport.resetStatics();
        converted = new File(Environment.getExternalStorageDirectory(), "Video To Mp3 Converter");
        cutter = new File(Environment.getExternalStorageDirectory(), "Audio Cutter");
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    File clip(File dir, String name, double seconds, long modified) {
        File f = Device.makeClip(new File(dir, name), seconds);
        // A fixed modification time gives a fixed row order, since the list shows the newest file
        // first.
        f.setLastModified(modified);
        return f;
    }

    /** Opens My files and waits for the background load to fill the tabs. */
    MyVideo openMyFiles(Intent intent) {
        MyVideo a = Robolectric.buildActivity(MyVideo.class, intent).setup().get();
        TestSupport.waitFor(() -> a.viewPager.getAdapter() != null);
        // The extra 100 ms lets the tab fragments fill their lists after the adapter is set.
        idle(100);
        return a;
    }

    RecyclerView list(MyVideo a, int tab) {
        MyVideo.TabPagerAdapter pager = (MyVideo.TabPagerAdapter) a.viewPager.getAdapter();
        // Each tab fragment has its own RecyclerView, which is found through that fragment's view.
        return pager.getItem(tab).getView().findViewById(R.id.rv_fragment);
    }

    View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition returns null until the list has been laid out.
        TestSupport.layOut(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row and opens the player the tap starts. */
    VideoPlay play(MyVideo a, View row) {
        row.findViewById(R.id.rl_main).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), started.getComponent().getClassName());
        VideoPlay p = Robolectric.buildActivity(VideoPlay.class, started).setup().get();
        // The player gets 1100 ms of looper time, so callers see playback already started.
        idle(1100);
        return p;
    }

    /** Clicks the item of the shown popup menu whose title is text. */
    static void clickMenu(String text) {
        idle(10);
        // A popup menu shows in its own window, outside the activity's view tree, so every root
        // window is searched for its list.
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            ListView lv = findList(wm.getRootView(name));
            for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++) {
                if (text.equals(lv.getAdapter().getItem(i).toString())) {
                    // A null view and the position used as the id are enough for the menu's item
                    // listener to act.
                    lv.performItemClick(null, i, i);
                    idle(10);
                    return;
                }
            }
        }
        // Fails the test if no menu item's text matches.
        throw new AssertionError("no menu item " + text);
    }

    /** Share started a chooser that offers the file through the app's FileProvider. */
    static void assertShares(Activity a, File f) throws Exception {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The file URI is the EXTRA_STREAM of the share intent that the chooser wraps in
        // EXTRA_INTENT.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(a.getPackageName() + ".provider", uri.getAuthority());
        // Reading the URI through the resolver and comparing the bytes shows the provider serves
        // the same file.
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(f.toPath()), in.readAllBytes());
        }
    }

    static ListView findList(View v) {
        // Depth-first search that returns the first ListView found, or null if the tree has none.
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView lv = findList(((ViewGroup) v).getChildAt(i));
            if (lv != null) return lv;
        }
        return null;
    }

    @Test
    public void convertedFileIsListedAndPlayed() throws Exception {
        File a = clip(converted, "a.mp3", 3, 1000000L);
        // A one-byte text file in the same folder; the count of 1 below shows only the audio file
        // is listed.
        Files.write(new File(converted, "notes.txt").toPath(), new byte[] {1});
        MyVideo my = openMyFiles(new Intent());
        assertEquals("Video to Audio", my.viewPager.getAdapter().getPageTitle(0));
        assertEquals("Audio Cutter", my.viewPager.getAdapter().getPageTitle(1));
        // Without the fromMp3Cutter extra, My files opens on tab 0.
        assertEquals(0, my.viewPager.getCurrentItem());
        RecyclerView rv = list(my, 0);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = row(rv, 0);
        assertEquals("a.mp3", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        assertEquals(MyVideo.formatSize(a.length()), ((TextView) row.findViewById(R.id.tv_size)).getText().toString());

        VideoPlay p = play(my, row);
        assertEquals("a.mp3", p.songNameText.getText().toString());
        assertEquals(a.getPath(), shadowOf(p.videoView).getVideoPath());
        assertTrue(p.videoView.isPlaying());
        // The seek bar's maximum is the clip's length in milliseconds.
        assertEquals(Device.durationMs(a.getPath()), p.seekBar.getMax());
        p.playPauseButton.performClick();
        assertFalse(p.videoView.isPlaying());
        p.playPauseButton.performClick();
        assertTrue(p.videoView.isPlaying());
        p.optionButton.performClick();
        clickMenu("Share");
        assertShares(p, a);
        // left paused, the next tap still plays
        p.playPauseButton.performClick();
        p.finish();
        // A new player opened from the same row starts playing even though the last one was left
        // paused.
        assertTrue(play(my, row).videoView.isPlaying());
    }

    @Test
    public void playerWalksTheCutterListAndSeeks() throws Exception {
        File older = clip(cutter, "older.wav", 12, 1000000L);
        // The newer clip has the later time, so it is row 0 and older.wav is row 1.
        File newer = clip(cutter, "newer.m4a", 12, 2000000L);
        MyVideo my = openMyFiles(new Intent().putExtra("fromMp3Cutter", true));
        assertEquals(1, my.viewPager.getCurrentItem());
        VideoPlay p = play(my, row(list(my, 1), 0));
        assertEquals("newer.m4a", p.songNameText.getText().toString());

        // Previous on the first row and next on the last row both produce "No More Found".
        p.previousButton.performClick();
        assertEquals("No More Found", ShadowToast.getTextOfLatestToast());
        p.nextButton.performClick();
        idle(10);
        assertEquals("older.wav", p.songNameText.getText().toString());
        assertEquals(older.getPath(), shadowOf(p.videoView).getVideoPath());
        // The toast is cleared so the next check cannot pass on the earlier toast with the same
        // text.
        ShadowToast.reset();
        p.nextButton.performClick();
        assertEquals("No More Found", ShadowToast.getTextOfLatestToast());
        p.previousButton.performClick();
        assertEquals(newer.getPath(), shadowOf(p.videoView).getVideoPath());

        // At position 0, back has nowhere to go, so the refusal toast is expected.
        p.videoView.seekTo(0);
        p.backButton.performClick();
        assertEquals("Sorry! You cant backward", ShadowToast.getTextOfLatestToast());
        // Forward moves 5000 ms, from 0 to 5000.
        p.forwardButton.performClick();
        assertEquals(5000, p.videoView.getCurrentPosition());
        // Calling the listener directly with fromUser true stands in for a user dragging the seek
        // bar to 9000 ms.
        shadowOf(p.seekBar).getOnSeekBarChangeListener().onProgressChanged(p.seekBar, 9000, true);
        assertEquals(9000, p.videoView.getCurrentPosition());
        // 9000 + 5000 = 14000 ms is past the end of the 12-second clip, so forward is refused.
        p.forwardButton.performClick();
        assertEquals("Sorry! You cant forward", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowOptionsSetAsShareAndDelete() throws Exception {
        File a = clip(converted, "gone.mp3", 1, 1000000L);
        MyVideo my = openMyFiles(new Intent());
        RecyclerView rv = list(my, 0);
        // The options menu is opened again before each item is picked.
        row(rv, 0).findViewById(R.id.btn_option).performClick();
        clickMenu("Share");
        assertShares(my, a);
        row(rv, 0).findViewById(R.id.btn_option).performClick();
        clickMenu("Set as");
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetAsDialog);
        ShadowDialog.getLatestDialog().dismiss();
        row(rv, 0).findViewById(R.id.btn_option).performClick();
        clickMenu("Delete");
        // The save button of the confirmation dialog confirms the delete; the file and its row are
        // then gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        assertFalse(a.exists());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /** Opens the player on a file. */
    VideoPlay player(File f) {
        // Setting the shared PlaybackState fields points the player at the file without going
        // through My files.
        app.ringtone.PlaybackState.filePath = f.getPath();
        app.ringtone.PlaybackState.selectedIndex = 0;
        return Robolectric.buildActivity(VideoPlay.class,
                new Intent().putExtra("src", "video_to_audio")).setup().get();
    }

    /** Picks Set as in the player's options menu. */
    Dialog setAs(VideoPlay p) {
        p.optionButton.performClick();
        clickMenu("Set as");
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void setAsMakesSystemDefaults() {
        File f = clip(converted, "tone.mp3", 1, 1000000L);
        VideoPlay p = player(f);
        // Each pair holds a Set as radio button and the RingtoneManager type it should set as
        // default.
        int[][] cases = {{R.id.radio_ringtone, RingtoneManager.TYPE_RINGTONE},
                {R.id.radio_notification, RingtoneManager.TYPE_NOTIFICATION},
                {R.id.radio_alarm, RingtoneManager.TYPE_ALARM}};
        for (int[] c : cases) {
            Dialog d = setAs(p);
            d.findViewById(c[0]).performClick();
            d.findViewById(R.id.save).performClick();
            assertEquals("Success!", ShadowToast.getTextOfLatestToast());
            assertFalse(d.isShowing());
            // The default for each type is read back as a URI and queried for its row.
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(p, c[1]);
            try (Cursor cur = p.getContentResolver().query(uri, new String[] {"_data", "title"}, null, null, null)) {
                assertTrue(cur.moveToFirst());
                assertEquals("tone.mp3", cur.getString(1));
                // Only the length is compared, not the path, so a copy of the file in another
                // place also passes.
                assertEquals(f.length(), new File(cur.getString(0)).length());
            }
        }
    }

    @Test
    public void setAsWithoutWriteSettingsAsksAndStays() {
        VideoPlay p = player(clip(converted, "tone.mp3", 1, 1000000L));
        // the user leaves "modify system settings" off
        shadowOf(p.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), p.getPackageName(), AppOpsManager.MODE_ERRORED);
        Dialog d = setAs(p);
        d.findViewById(R.id.radio_ringtone).performClick();
        d.findViewById(R.id.save).performClick();
        // Without WRITE_SETTINGS the dialog stays open, the grant screen is started and no
        // ringtone is set.
        assertTrue(d.isShowing());
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(p).getNextStartedActivity().getAction());
        assertNull(Settings.System.getString(p.getContentResolver(), Settings.System.RINGTONE));
    }

    /** Set as Contact opens the contact list on the file; it lists, filters and sets the ringtone. */
    @Test
    public void contactRingtone() throws Exception {
        File f = clip(converted, "tone.mp3", 1, 1000000L);
        VideoPlay p = player(f);
        Dialog d = setAs(p);
        d.findViewById(R.id.radio_contact).performClick();
        d.findViewById(R.id.save).performClick();
        Intent started = shadowOf(p).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), started.getComponent().getClassName());

        // The contacts are added before the activity is built, so they are in the list it loads.
        long bob = Device.addContact("Bob");
        long alice = Device.addContact("Alice");
        Device.addContact("Malik");
        ChooseContactActivity c = Robolectric.buildActivity(ChooseContactActivity.class, started).setup().get();
        // The contacts are listed sorted by name, whatever order they were added in.
        assertEquals(Arrays.asList("Alice", "Bob", "Malik"), names(c.getListView()));
        ((TextView) c.findViewById(R.id.search_filter)).setText("li");
        assertEquals(Arrays.asList("Alice", "Malik"), names(c.getListView()));

        // Position 0 of the filtered list is Alice.
        c.getListView().performItemClick(null, 0, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Alice"));
        assertTrue(c.isFinishing());
        assertNull(ringtoneOf(c, bob));
        // Alice's custom ringtone is a URI whose row points at a file with exactly the clip's
        // bytes.
        try (Cursor cur = c.getContentResolver().query(Uri.parse(ringtoneOf(c, alice)), new String[] {"_data"}, null, null, null)) {
            assertTrue(cur.moveToFirst());
            assertTrue(Arrays.equals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(cur.getString(0)).toPath())));
        }
    }

    @Test
    public void contactRingtoneThatCannotBeCopiedIsNotSet() {
        long alice = Device.addContact("Alice");
        ChooseContactActivity c = Robolectric.buildActivity(ChooseContactActivity.class,
                new Intent(Intent.ACTION_EDIT, Uri.parse(new File(converted, "gone.mp3").getPath()))).setup().get();
        c.getListView().performItemClick(null, 0, 0);
        assertEquals("Ringtone could not be set for\nAlice", ShadowToast.getTextOfLatestToast());
        assertNull(ringtoneOf(c, alice));
    }

    @Test
    public void contactListAsksForWriteContacts() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        Device.addContact("Alice");
        ChooseContactActivity c = Robolectric.buildActivity(ChooseContactActivity.class,
                new Intent(Intent.ACTION_EDIT, Uri.parse("/x.mp3"))).setup().get();
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(c).getLastRequestedPermission().requestedPermissions[0]);
        // No contactManager exists while the permission is missing.
        assertNull(c.contactManager);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // The result uses request code 200, and 0 is PERMISSION_GRANTED; after it, the list loads.
        c.onRequestPermissionsResult(200, new String[] {Manifest.permission.WRITE_CONTACTS}, new int[] {0});
        assertEquals(Arrays.asList("Alice"), names(c.getListView()));
    }

    static java.util.List<String> names(ListView lv) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built through the adapter's getView, so the names are read without
            // laying out the list.
            View row = lv.getAdapter().getView(i, null, lv);
            names.add(((TextView) row.findViewById(R.id.tv_display_name)).getText().toString());
        }
        return names;
    }

    static String ringtoneOf(Activity a, long id) {
        // Reads the contact's CUSTOM_RINGTONE column; it is null when no ringtone has been set.
        try (Cursor cur = a.getContentResolver().query(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + id),
                new String[] {ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null)) {
            cur.moveToFirst();
            return cur.getString(0);
        }
    }
}
