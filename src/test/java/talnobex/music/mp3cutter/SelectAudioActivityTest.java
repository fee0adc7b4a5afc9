/*
 * Drives the audio picker screen under Robolectric against real files in external storage and rows
 * in the media store. Each test is seeded with five files and their media rows, starts the
 * activity through its full lifecycle, and drains the main looper. It then checks the song list or
 * the group list by reading text views from the laid-out RecyclerView children. The start helper
 * sets the shared activity field, and every other helper reads views from it, so they must run
 * after start. The row, strip, delete and choose helpers build on rows() and on whichever dialog
 * opened last.
 */
package talnobex.music.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.TestSupport;
import app.media.ui.SetAsDialog;
import app.media2.MusicItem;
import app.player.PlayerController;
import app.player.TrackComparator;
import com.cyrovia.mp3cutter.mp4tomp3.R;
import com.explorer.FilerActivity;
import device.Device;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The audio picker through its screen, over the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SelectAudioActivityTest {
    /**
     * Robolectric's application; its content resolver holds the seeded media rows and its default
     * preferences receive the chosen save folder.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File root;
    /**
     * One short audio file in the cache dir that every seeded song copies byte for byte, so all
     * listed songs share size and duration.
     */
    private File clip;
    /**
     * Assigned by start(); every helper that finds views reads it.
     */
    private Select_Audio_Activity activity;

    @Before
    public void seed() throws Exception {
        // Runs each AsyncTask body at once on the calling thread, so a query started by a click is
        // done before the next idle delivers it; one test swaps in a queue, and this line restores
        // inline running before every test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Device.install();
        TestSupport.resetStatics();
        root = Environment.getExternalStorageDirectory();
        clip = Device.makeClip(new File(app.getCacheDir(), "tone.mp3"), 1);
        song("Music/a.mp3", "Alpha", "Ann", "One", 1);
        song("Music/b.mp3", "Beta", "Bob", "Two", 2);
        song("Audio Cutter/c.mp3", "Gamma", "Ann", "One", 3);
        song("Video To Mp3 Converter/d.mp3", "Delta", "Cid", "Three", 4);
        File broken = song("Music/e.mp3", "Broken", "Ann", "One", 5);
        // Overwrites the copied clip with three bytes, so this file is no longer a copy of the
        // clip, and listsEveryReadableAudioNewestFirst expects it left out.
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        // Writing the bytes reset the modified time, so it is set again to 5,000,000 ms, the
        // newest of all; the file would head a newest-first list if it were listed.
        broken.setLastModified(5000_000L);
    }

    /**
     * Copies the clip to root/rel, gives it a modified time and inserts a media row pointing at
     * it; returns the file so a caller can alter it.
     */
    private File song(String rel, String title, String artist, String album, long time) throws Exception {
        File f = new File(root, rel);
        f.getParentFile().mkdirs();
        // Files.copy without REPLACE_EXISTING throws if the target exists, so every rel path used
        // within one test must be new.
        Files.copy(clip.toPath(), f.toPath());
        // The time argument is scaled to milliseconds: 3 gives 3,000,000 ms, so Alpha (1) is
        // oldest and Delta (4) the newest listed song.
        f.setLastModified(time * 1000_000L);
        ContentValues v = new ContentValues();
        v.put("_data", f.getPath());
        v.put("title", title);
        v.put("artist", artist);
        v.put("album", album);
        // The media row stays even for the broken file, so its album One and artist Ann still
        // count it in the group tabs.
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    /**
     * setup() takes the activity through create, start and resume; the idle afterwards lets the
     * first list load land before any assertion.
     */
    private Select_Audio_Activity start(Intent intent) {
        ActivityController<Select_Audio_Activity> c = Robolectric.buildActivity(Select_Audio_Activity.class, intent);
        activity = c.setup().get();
        idle();
        return activity;
    }

    private Select_Audio_Activity start() {
        return start(new Intent(app, Select_Audio_Activity.class));
    }

    private static void idle() {
        // The main looper is paused in this mode, so posted work runs only when drained here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible rows of a list, laid out in full. */
    private List<View> rows(int listId) {
        idle();
        RecyclerView rv = activity.findViewById(listId);
        TestSupport.layOut(rv);
        idle();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Children count only while the list itself is visible, so a list set to GONE yields
            // no rows at all.
            if (rv.getChildAt(i).getVisibility() == View.VISIBLE && rv.getVisibility() == View.VISIBLE) {
                out.add(rv.getChildAt(i));
            }
        }
        return out;
    }

    private List<String> texts(int listId, int textId) {
        List<String> out = new ArrayList<>();
        for (View row : rows(listId)) {
            out.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return out;
    }

    private List<String> titles() {
        return texts(R.id.expnd_list, R.id.row_title);
    }

    /**
     * Scans freshly laid-out rows on each call and fails the test with the missing title when no
     * row matches.
     */
    private View row(String title) {
        for (View row : rows(R.id.expnd_list)) {
            if (((TextView) row.findViewById(R.id.row_title)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    /** Opens the row's strip and clicks one of its buttons. */
    private void strip(String title, int buttonId) {
        // A row whose strip is closed lacks the button, and clicking the row opens the strip.
        if (row(title).findViewById(buttonId) == null) {
            row(title).performClick();
        }
        // The row is looked up again because the click may have rebound the view that holds the
        // title.
        row(title).findViewById(buttonId).performClick();
        idle();
    }

    private void delete(String title) {
        strip(title, R.id.imageView_delete);
        // The save button of the confirmation dialog carries out the delete; callers still idle so
        // the reload lands.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
    }

    private void choose(int radioId) {
        // Acts on whichever dialog opened last, so the click that opens it must come first.
        Dialog d = ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(radioId)).setChecked(true);
        d.findViewById(R.id.save).performClick();
    }

    @Test
    public void listsEveryReadableAudioNewestFirst() {
        start();
        // The unreadable e.mp3 is missing even though its time is the newest.
        assertEquals(Arrays.asList("Delta", "Gamma", "Beta", "Alpha"), titles());
        View delta = row("Delta");
        // The view with the row_album id holds the artist name.
        assertEquals("Cid", ((TextView) delta.findViewById(R.id.row_album)).getText().toString());
        // the row's second line shows the duration
        assertEquals("00 : 01", ((TextView) delta.findViewById(R.id.row_artist)).getText().toString());
        assertFalse(((TextView) delta.findViewById(R.id.row_size)).getText().toString().isEmpty());
    }

    @Test
    public void searchFiltersByTitleAndClearRefreshAndResetReload() {
        start();
        EditText search = activity.findViewById(R.id.search_text);
        search.setText("ta");
        // "ta" occurs only in Delta and Beta, and the newest-first order is kept within the match.
        assertEquals(Arrays.asList("Delta", "Beta"), titles());
        activity.findViewById(R.id.btn_clear_search).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(4, titles().size());
        search.setText("gam");
        // Refresh lists all four songs even though the box still holds "gam".
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh));
        assertEquals(4, titles().size());
        search.setText("alp");
        activity.findViewById(R.id.btn_reset).performClick();
        assertEquals(4, titles().size());
    }

    private void assertEditorOpened(String path) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, next.getAction());
        // The data is the bare file path, not a file: URI.
        assertEquals(path, next.getData().toString());
        assertEquals("talnobex.music.mp3cutter.RingdroidEditActivity", next.getComponent().getClassName());
    }

    @Test
    public void tapOnARowOpensTheCutter() {
        start();
        // Tapping the song_holder child opens the cutter directly, while tapping the row itself
        // opens its strip.
        row("Beta").findViewById(R.id.song_holder).performClick();
        assertEditorOpened(new File(root, "Music/b.mp3").getPath());
    }

    @Test
    public void rowStripPlaysDeletesEditsAndSetsAs() {
        start();
        strip("Delta", R.id.imageView_play);
        PlayerController first = PlayerController.instance;
        assertTrue(first.player.isPlaying());
        assertTrue(first.seekBar.isEnabled());
        assertEquals(View.VISIBLE, row("Delta").findViewById(R.id.imageView_stop).getVisibility());
        strip("Gamma", R.id.imageView_play);
        // Starting Gamma sets the first controller's player to null.
        assertNull(first.player);
        // the strip moved to Gamma's row, and only one strip is left in the list
        int strips = 0;
        for (View row : rows(R.id.expnd_list)) {
            strips += ((ViewGroup) row.findViewById(R.id.player_holder)).getChildCount();
        }
        assertEquals(1, strips);
        // Clicking the play button of the playing controller stops it and clears the shared
        // instance.
        PlayerController.instance.playButton.performClick();
        assertNull(PlayerController.instance);

        strip("Beta", R.id.imageView_edit);
        assertEditorOpened(new File(root, "Music/b.mp3").getPath());
        strip("Beta", R.id.imageView_setting);
        // Without the photomovie extra, the set-as button opens this dialog; compare
        // photomovieGetsThePathBack.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetAsDialog);

        delete("Alpha");
        idle();
        assertFalse(new File(root, "Music/a.mp3").exists());
        assertEquals(Arrays.asList("Delta", "Gamma", "Beta"), titles());
    }

    @Test
    public void deleteDropsTheSongFromTheMediaStore() {
        start();
        delete("Alpha");
        idle();
        // Refresh reloads from the media store, so the group counts below reflect the deletion
        // there.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh));
        activity.findViewById(R.id.btn_play_album).performClick();
        // One held Alpha, Gamma and the unreadable e.mp3, so 3 drops to 2, while Three and Two
        // stay at 1.
        assertEquals(Arrays.asList("2", "1", "1"), texts(R.id.listview_music, R.id.row_title));
    }

    @Test
    public void rowTappedWhileASecondDeleteReloads() {
        start();
        delete("Alpha");
        idle();
        // the second delete's query is still running, as on a device, when a row is tapped
        List<Runnable> queries = new ArrayList<>();
        // From here on queries are queued instead of run, for the rest of this test only.
        ShadowPausedAsyncTask.overrideExecutor(queries::add);
        delete("Beta");
        row("Delta").performClick();
        // The queued query runs only after the tap, yet both deleted songs must still be absent.
        queries.forEach(Runnable::run);
        assertEquals(Arrays.asList("Delta", "Gamma"), titles());
    }

    @Test
    public void aPreviewOfAFileGoneSinceListingClosesItsDialogAndReleasesThePlayer() {
        start();
        row("Beta").performClick();
        // The button is kept before the file is removed, as the listing still shows Beta
        // afterwards.
        View play = row("Beta").findViewById(R.id.imageView_play);
        assertTrue(new File(root, "Music/b.mp3").delete());
        play.performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The controller instance remains, but its player has been set to null.
        assertNull(PlayerController.instance.player);
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    @Test
    public void sortDialogReordersTheList() {
        start();
        // every song is a copy of one clip, so sizes tie and the order stays
        activity.findViewById(R.id.sortby).performClick();
        choose(R.id.radio_size);
        assertEquals(Arrays.asList("Delta", "Gamma", "Beta", "Alpha"), titles());
        activity.findViewById(R.id.sortby).performClick();
        // Titles in plain alphabetical order.
        choose(R.id.radio_name);
        assertEquals(Arrays.asList("Alpha", "Beta", "Delta", "Gamma"), titles());
        activity.findViewById(R.id.sortby).performClick();
        // The reverse of the name order shown just before.
        choose(R.id.radio_reverse);
        assertEquals(Arrays.asList("Gamma", "Delta", "Beta", "Alpha"), titles());
        activity.findViewById(R.id.sortby).performClick();
        choose(R.id.radio_folder);
        // Folders come in the order Audio Cutter, Music, Video To Mp3 Converter, and within Music
        // Beta stays ahead of Alpha.
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha", "Delta"), titles());
    }

    @Test
    public void albumTabListsGroupsWithCountsAndAGroupsSongs() {
        start();
        activity.findViewById(R.id.btn_play_album).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.expnd_list).getVisibility());
        // Group names sit in row_artist and song counts in row_title.
        assertEquals(Arrays.asList("One", "Three", "Two"), texts(R.id.listview_music, R.id.row_artist));
        // One counts 3 because e.mp3 is included, yet opening the group lists only Gamma and
        // Alpha.
        assertEquals(Arrays.asList("3", "1", "1"), texts(R.id.listview_music, R.id.row_title));
        rows(R.id.listview_music).get(0).performClick();
        assertEquals(Arrays.asList("Gamma", "Alpha"), titles());
        ((EditText) activity.findViewById(R.id.search_text)).setText("alp");
        assertEquals(Arrays.asList("Alpha"), titles());
        // Back from a group returns to the group list rather than finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(Arrays.asList("One", "Three", "Two"), texts(R.id.listview_music, R.id.row_artist));
        activity.findViewById(R.id.btn_play_list).performClick();
        assertEquals(4, titles().size());
    }

    @Test
    public void groupRowsScrolledIntoAShortListShowInRowsThatHidADuplicateBefore() throws Exception {
        for (int i = 0; i < 20; i++) {
            // i / 2 gives albums Extra 0 to Extra 9 with two songs each, all newer than the five
            // seeded songs.
            song("Music/x" + i + ".mp3", "X" + i, "Ann", "Extra " + i / 2, 10 + i);
        }
        start();
        activity.findViewById(R.id.btn_play_album).performClick();
        RecyclerView list = activity.findViewById(R.id.listview_music);
        Set<String> shown = new HashSet<>();
        // Sixty scrolls of 40 px each, with a fresh layout and idle after every step.
        for (int step = 0; step < 60; step++) {
            list.scrollBy(0, 40);
            TestSupport.layOut(list, 200);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Rows that are hidden or have zero height are skipped, so only rows really shown
                // are counted.
                if (row.getVisibility() == View.VISIBLE && row.getHeight() > 0) {
                    shown.add(((TextView) row.findViewById(R.id.row_artist)).getText().toString());
                }
            }
        }
        // ten "Extra" albums and One, Two, Three
        assertEquals(shown.toString(), 13, shown.size());
    }

    @Test
    public void listByShowsArtistFolderAndOnlyTheAppsFoldersAsCutter() {
        start();
        activity.findViewById(R.id.btn_play_artist).performClick();
        assertEquals(Arrays.asList("Ann", "Cid", "Bob"), texts(R.id.listview_music, R.id.row_artist));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_list));
        choose(R.id.radio_folder);
        assertEquals(Arrays.asList("Music", "Video To Mp3 Converter", "Audio Cutter"), texts(R.id.listview_music, R.id.row_artist));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_list));
        choose(R.id.radio_cutter);
        // The cutter view keeps only the app's two folders and drops Music.
        assertEquals(Arrays.asList("Video To Mp3 Converter", "Audio Cutter"), texts(R.id.listview_music, R.id.row_artist));
    }

    @Test
    public void saveFolderComesFromTheFileExplorer() {
        start();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_file_explorer));
        assertEquals(FilerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.settings).performClick();
        Intent explorer = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilerActivity.class.getName(), explorer.getComponent().getClassName());
        // The explorer opened from settings starts at the external storage root.
        assertEquals(root.toString(), explorer.getStringExtra("rootDir"));
        // Delivers the explorer's result to the activity as if the chosen folder came back.
        shadowOf(activity).receiveResult(explorer, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/Ringtones"));
        assertEquals("/sdcard/Ringtones", PreferenceManager.getDefaultSharedPreferences(app).getString("pathToSave", null));
    }

    @Test
    public void photomovieGetsThePathBack() {
        start(new Intent(app, Select_Audio_Activity.class).putExtra("app", "photomovie"));
        // With app=photomovie, the set-as button returns the path and finishes instead of opening
        // SetAsDialog.
        strip("Gamma", R.id.imageView_setting);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(root, "Audio Cutter/c.mp3").getPath(), shadowOf(activity).getResultIntent().getStringExtra("aupath"));
    }

    @Test
    public void withoutPermissionItAsksOrExplainsAndListsNothing() {
        String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        shadowOf(app).denyPermissions(perm);
        start();
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        // No adapter is set while the permission is denied.
        assertNull(((RecyclerView) activity.findViewById(R.id.expnd_list)).getAdapter());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        // Kept so the test can prove that a new request is made after the rationale.
        Object asked = shadowOf(activity).getLastRequestedPermission();
        activity.findViewById(R.id.btn_reset).performClick();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rationale);
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(perm);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED, after which the list loads all
        // four songs.
        activity.onRequestPermissionsResult(123, new String[] {perm}, new int[] {0});
        assertEquals(4, titles().size());
    }

    @Test
    public void comparatorOrdersBySizeNameArtistAlbumAndFolder() throws Exception {
        MusicItem a = new MusicItem("b", "Z", "x", "/s/Music/a.mp3");
        MusicItem b = new MusicItem("A", "y", "Y", "/s/Alarms/b.mp3");
        a.fileSize = 10;
        b.fileSize = 20;
        // Sizes 10 and 20 give exactly -1, so this mode returns a sign rather than the difference
        // of -10.
        assertEquals(-1, new TrackComparator(1).compare(a, b));
        assertTrue(new TrackComparator(2).compare(a, b) > 0);
        assertTrue(new TrackComparator(3).compare(a, b) > 0);
        assertTrue(new TrackComparator(4).compare(a, b) < 0);
        // In folder mode, Music sorts after Alarms.
        assertTrue(new TrackComparator(5).compare(a, b) > 0);
    }
}
