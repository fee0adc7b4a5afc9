/*
 * Drives the video-browsing screens under Robolectric over three clips seeded into external
 * storage: two in Movies, one in Camera. Tests look at the lists only through what their rows
 * show: rows lays a RecyclerView out tall enough to bind every row and reads chosen TextViews into
 * a sorted set, find picks a row by one text, and tap clicks that row or a view inside it and then
 * idles the main looper. assertOpens checks that a pick starts ViewVideo with the file's absolute
 * path as "videofilename" and sets PlaybackState.selectedTitle.
 */
package com.cyrovia.mp3cutter.Video_Folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.TestSupport;
import app.ringtone.PlaybackState;
import com.cyrovia.mp3cutter.mp4tomp3.R;
import com.cyrovia.mp3cutter.mp4tomp3.Select_Video;
import com.cyrovia.mp3cutter.mp4tomp3.ViewVideo;
import device.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Browsing and searching the videos of the media store: folders, a folder's list, search, grid. */
@RunWith(RobolectricTestRunner.class)
public class BrowseVideosTest {
    /**
     * The external storage folder under which every clip is made, also used to build expected
     * paths and sizes.
     */
    private File root;

    @Before
    public void seed() {
        Device.install();
        TestSupport.resetStatics();
        root = Environment.getExternalStorageDirectory();
        // Clips of 2, 1 and 3 seconds; the rows show them as 00:02, 00:01 and 00:03.
        Device.makeClip(new File(root, "Movies/Cat Walk.mp4"), 2);
        Device.makeClip(new File(root, "Movies/dog run.mp4"), 1);
        Device.makeClip(new File(root, "Camera/Beach.mp4"), 3);
        // Called only after all three files exist, with the folder that holds them.
        Device.seed(root);
    }

    @Test
    public void foldersOpenAFolderItsVideoAndGoBack() {
        select_video a = Robolectric.setupActivity(select_video.class);
        // One row per folder with its name and count, so Movies with two clips reads "Movies 2
        // video".
        assertEquals(Set.of("Camera 1 video", "Movies 2 video"), rows(a, R.id.recycler_view1, R.id.audioname, R.id.audiosize));

        // Opening a folder replaces the folder list, so recycler_view1 is no longer in the layout.
        tap(a, R.id.recycler_view1, R.id.audioname, "Movies", R.id.l1_select);
        assertNull(a.findViewById(R.id.recycler_view1));
        // Each video row joins name, size from mb and duration, such as "Cat Walk.mp4 <size>
        // 00:02".
        Set<String> videos = rows(a, R.id.recycler_view, R.id.audioname, R.id.audiosize, R.id.duration);
        assertEquals(2, videos.size());
        assertTrue(videos.toString(), videos.contains("Cat Walk.mp4 " + mb("Movies/Cat Walk.mp4") + " 00:02"));

        // The l1_select_audio view of a video row is what opens ViewVideo.
        tap(a, R.id.recycler_view, R.id.audioname, "dog run.mp4", R.id.l1_select_audio);
        assertOpens(a, "Movies/dog run.mp4", "dog run.mp4");

        // the toolbar's up returns to the folders, and Back from a folder too
        ArrayList<View> up = new ArrayList<>();
        ((Toolbar) a.findViewById(R.id.select_video_toolbar)).findViewsWithText(up, "Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The toolbar's up button is found by its content description and the first match is
        // clicked.
        up.get(0).performClick();
        idle();
        assertEquals(2, rows(a, R.id.recycler_view1, R.id.audioname).size());
        tap(a, R.id.recycler_view1, R.id.audioname, "Camera", R.id.l1_select);
        assertEquals(Set.of("Beach.mp4"), rows(a, R.id.recycler_view, R.id.audioname));
        // Back from inside a folder shows the two folder rows again instead of leaving the screen.
        a.onBackPressed();
        idle();
        assertEquals(2, rows(a, R.id.recycler_view1, R.id.audioname).size());
    }

    @Test
    public void searchInAFolderIgnoresCaseAndEmptiesOnNoMatch() {
        select_video a = Robolectric.setupActivity(select_video.class);
        tap(a, R.id.recycler_view1, R.id.audioname, "Movies", R.id.l1_select);
        // The search item must be expanded before its SearchView exists.
        SearchView search = searchView(a, R.id.select_video_toolbar, R.id.menu_search);

        // setQuery without submit filters as the text changes; "CAT" matches "Cat Walk.mp4" in any
        // case and not "dog run.mp4".
        search.setQuery("CAT", false);
        assertEquals(Set.of("Cat Walk.mp4"), rows(a, R.id.recycler_view, R.id.audioname));
        search.setQuery("beach", false); // in another folder
        assertEquals(Set.of(), rows(a, R.id.recycler_view, R.id.audioname));
        // An empty query in a folder brings back both of its videos.
        search.setQuery("", false);
        assertEquals(2, rows(a, R.id.recycler_view, R.id.audioname).size());
    }

    @Test
    public void searchAllVideosFromTheFoldersSearchItem() {
        select_video folders = Robolectric.setupActivity(select_video.class);
        // On the folders screen the search item starts Search_video_activity instead of filtering
        // in place.
        shadowOf(folders).clickMenuItem(R.id.menu_search);
        Intent open = shadowOf(folders).getNextStartedActivity();
        assertEquals(Search_video_activity.class.getName(), open.getComponent().getClassName());

        // Built with the intent the folders screen started, then idled so work posted to the main
        // looper has run.
        Search_video_activity a = Robolectric.buildActivity(Search_video_activity.class, open).setup().get();
        idle();
        SearchView search = searchView(a, R.id.toolbar, R.id.action_search);
        // "MP4" matches every name's extension in any case across both folders, so all three
        // videos show.
        search.setQuery("MP4", false);
        Set<String> all = rows(a, R.id.recycler_view1, R.id.audioname, R.id.audiosize, R.id.duration);
        assertTrue(all.toString(), all.contains("Beach.mp4 " + mb("Camera/Beach.mp4") + " 00:03"));
        assertEquals(3, all.size());
        search.setQuery("zzz", false);
        assertEquals(Set.of(), rows(a, R.id.recycler_view1, R.id.audioname));
        // The query's case is ignored as well as the name's.
        search.setQuery("cat WALK", false);
        assertEquals(Set.of("Cat Walk.mp4"), rows(a, R.id.recycler_view1, R.id.audioname));
        tap(a, R.id.recycler_view1, R.id.audioname, "Cat Walk.mp4", R.id.l1_select_audio);
        assertOpens(a, "Movies/Cat Walk.mp4", "Cat Walk.mp4");
        // Here an empty query empties the list, unlike the folder search, which shows every video
        // again.
        search.setQuery("", false);
        assertEquals(Set.of(), rows(a, R.id.recycler_view1, R.id.audioname));
    }

    @Test
    public void searchListsEachVideoOnceAfterComingBack() {
        ActivityController<Search_video_activity> c = Robolectric.buildActivity(Search_video_activity.class).setup();
        // The lifecycle of coming back from a played video; the test needs 3 entries, not 6, so
        // loading again on resume must not add to what is already held.
        c.pause().stop().restart().start().resume(); // back from playing a video
        searchView(c.get(), R.id.toolbar, R.id.action_search).setQuery("MP4", false);
        idle();
        // Counted on the adapter, so rows that are not laid out are counted too.
        assertEquals(3, ((RecyclerView) c.get().findViewById(R.id.recycler_view1)).getAdapter().getItemCount());
    }

    @Test
    public void selectVideoGridOpensTheRowOrThumbnail() {
        Select_Video a = Robolectric.setupActivity(Select_Video.class);
        RecyclerView grid = a.findViewById(R.id.VideogridViewlist);
        // The grid's adapter may be set after setup returns, so the test waits for it.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        Set<String> cells = rows(a, R.id.VideogridViewlist, R.id.title, R.id.tv_vedio_duration, R.id.tv_video_size);
        assertEquals(3, cells.size());
        // The grid shows size with one decimal and no space, bytes divided by 1048576 as a float:
        // 1572864 bytes reads "1.5MB", where mb gives "1.50 MB".
        assertTrue(cells.toString(), cells.contains("Cat Walk.mp4 00:02 "
                + String.format("%.1fMB", new File(root, "Movies/Cat Walk.mp4").length() / 1048576f)));

        // Both the thumbnail and the whole cell open the video.
        tap(a, R.id.VideogridViewlist, R.id.title, "Beach.mp4", R.id.image_preview);
        assertOpens(a, "Camera/Beach.mp4", "Beach.mp4");
        View cell = find(a, R.id.VideogridViewlist, R.id.title, "Cat Walk.mp4");
        cell.performClick();
        assertOpens(a, "Movies/Cat Walk.mp4", "Cat Walk.mp4");
    }

    @Test
    public void selectVideoStopsItsTwoSecondLoopWhenLeft() {
        ActivityController<Select_Video> c = Robolectric.buildActivity(Select_Video.class).setup();
        Select_Video a = c.get();
        // The handler that keeps reposting the refresh runnable.
        Handler loop = ((Select_Video.RepeatingRunnable) a.refreshRunnable).handler;
        assertTrue(loop.hasCallbacks(a.refreshRunnable));
        a.onBackPressed();
        c.pause().stop().destroy();
        // After back and destroy no refresh is left queued, so nothing touches the destroyed
        // activity.
        assertFalse(loop.hasCallbacks(a.refreshRunnable));
    }

    private void assertOpens(Activity a, String file, String title) {
        // getNextStartedActivity consumes the intent, so each call checks one open.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewVideo.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(root, file).getAbsolutePath(), next.getStringExtra("videofilename"));
        assertEquals(title, PlaybackState.selectedTitle);
    }

    private String mb(String file) {
        // Two decimals and a space, for example 1572864 bytes becomes "1.50 MB"; the format
        // follows the default locale.
        return String.format("%.2f MB", new File(root, file).length() / 1048576.0);
    }

    private static void idle() {
        // Runs what is posted to the main looper, such as list loads, filter results and click
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SearchView searchView(Activity a, int toolbar, int item) {
        MenuItem search = ((Toolbar) a.findViewById(toolbar)).getMenu().findItem(item);
        // Expanding the item creates its SearchView, which the tests then give queries.
        search.expandActionView();
        return (SearchView) search.getActionView();
    }

    /** The shown rows of a list, each as its texts joined by spaces. */
    private static Set<String> rows(Activity a, int list, int... texts) {
        // Idles first so pending loads and filter results reach the adapter before layout.
        idle();
        RecyclerView rv = a.findViewById(list);
        // The 8000-pixel height makes every row of these short lists a bound child; only children
        // are read.
        TestSupport.layOut(rv);
        // A sorted set makes the comparison order-free, but identical rows collapse into one.
        Set<String> rows = new TreeSet<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : texts) {
                // Texts are joined with single spaces in the order of the ids given.
                row.append(row.length() == 0 ? "" : " ").append(((TextView) rv.getChildAt(i).findViewById(id)).getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static View find(Activity a, int list, int text, String value) {
        // Called with no text ids only for its idle and layout, so that the rows are bound
        // children.
        rows(a, list);
        RecyclerView rv = a.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(text)).getText().toString().equals(value)) {
                return rv.getChildAt(i);
            }
        }
        // Fails the test when no shown row has that text.
        throw new AssertionError("no row " + value);
    }

    private static void tap(Activity a, int list, int text, String value, int target) {
        // The row itself is clicked when it carries the target id, otherwise the view with that id
        // inside it.
        View row = find(a, list, text, value);
        (row.getId() == target ? row : row.findViewById(target)).performClick();
        // Lets the click's posted work, such as a started activity or a swapped list, take effect.
        idle();
    }
}
