/*
 * Drives the splash and home screens under Robolectric, advancing the main looper to fire delayed
 * work and reading started intents, dialogs and toasts from shadows. Each test starts from setUp,
 * which installs Device, keeps the application for shadow lookups and resets statics, so no state
 * carries over between tests. The splash tests follow the storage permission through its first
 * grant, its rationale-and-retry path and its permanent refusal. The home tests cover the ffmpeg
 * loading dialog, recovery after a failed extraction, the intent each button starts and the exit
 * sheet shown on back.
 */
package com.cyrovia.mp3cutter.mp4tomp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.TestSupport;
import app.ffmpeg.FfmpegRunner;
import app.ui.LoadingDialog;
import com.cyrovia.mp3cutter.Video_Folder.select_video;
import device.Device;
import talnobex.music.mp3cutter.MyVideo;
import talnobex.music.mp3cutter.Select_Audio_Activity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The splash screen and the home screen, as a user starts and uses them. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Application app;

    @Before
    public void setUp() {
        Device.install();
        app = RuntimeEnvironment.getApplication();
        // Statics are reset before any activity is built, so values such as FfmpegRunner.instance
        // start fresh in each test.
        TestSupport.resetStatics();
    }

    @Test
    public void splashOpensHomeAfterFourSecondsWithPermission() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // 3900 ms is 100 ms short of the four-second splash delay, so nothing may have started
        // yet; the next 200 ms brings the clock to 4100 ms, past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // only newer starts.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionShowsTheRationaleWhoseOkAsksAgainAndAGrantOpensHome() {
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        shadowOf(app).denyPermissions(write);
        // With the rationale flag true, a denial counts as a first refusal, so the splash shows
        // its dialog instead of the refusal toast checked in the next test.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(write, true);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Permission is denied, so once the four-second delay runs, the splash asks for it instead
        // of opening home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(write, asked.requestedPermissions[0]);

        // Robolectric never answers a permission request by itself, so the test calls the callback
        // with the recorded request code and a denial.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertEquals("You need to allow access to both the permissions",
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        assertFalse(splash.isFinishing());

        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        // A reference check is enough: a fresh request object shows the OK button asked again
        // instead of leaving the first request as the last one recorded.
        assertTrue(again != asked);
        assertEquals(write, again.requestedPermissions[0]);

        splash.onRequestPermissionsResult(again.requestCode, again.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionRefusedForGoodSaysSoAndClosesTheSplash() {
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        shadowOf(app).denyPermissions(write);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(write, false); // don't ask again
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();

        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // After a refusal marked do-not-ask-again, the only feedback is this toast, and the splash
        // closes without starting home.
        assertEquals("Storage access is refused; allow it in the app's settings", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeLoadsFfmpegAndEachButtonOpensItsScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // progressDialog is read straight from the activity, so the test can follow that exact
        // dialog object.
        LoadingDialog loading = home.progressDialog;
        assertTrue(ShadowDialog.getShownDialogs().contains(loading));
        // The ffmpeg load runs in the background, so the test waits until the dialog hides instead
        // of idling for a fixed time.
        TestSupport.waitFor(() -> !loading.isShowing());
        assertTrue(shadowOf(loading).hasBeenDismissed());

        assertOpens(home, R.id.btn_my_mp3, MyVideo.class);
        assertOpens(home, R.id.btn_select_audio, Select_Audio_Activity.class);
        assertOpens(home, R.id.btn_select_video, select_video.class);

        home.findViewById(R.id.rate_app).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which is what the toast path below needs.
        shadowOf(app).checkActivities(true); // now nothing answers the market intent
        home.findViewById(R.id.rate_app).performClick();
        // The expected text begins with a space, so the comparison has to keep that space.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        // Checking is switched off again so the share chooser below can start.
        shadowOf(app).checkActivities(false);

        home.findViewById(R.id.shareapp).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, so type and text are read from
        // that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
    }

    @Test
    public void aFailedFfmpegLoadFreesHomeAndTheNextHomeLoadsAgain() {
        File inTheWay = new File(app.getFilesDir(), "ffmpeg/in-the-way"); // the binary's place can't be cleared
        // mkdirs creates ffmpeg as a non-empty directory, which sits where the binary has to be
        // written.
        assertTrue(inTheWay.mkdirs());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits on the task's status, not on the dialog, so the check below shows the
        // dialog is hidden after a failure too.
        TestSupport.waitFor(() -> FfmpegRunner.instance.extractTask.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(home.progressDialog.isShowing());

        // The child is deleted first because a directory can only be deleted once it is empty.
        assertTrue(inTheWay.delete() && inTheWay.getParentFile().delete());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ShadowDialog.getShownDialogs().contains(again.progressDialog));
        TestSupport.waitFor(() -> !again.progressDialog.isShowing());
        // Once the path is clear, a new home screen extracts again, and ffmpeg is now an
        // executable file.
        assertTrue(new File(app.getFilesDir(), "ffmpeg").canExecute());
    }

    @Test
    public void backShowsTheExitSheetAndExitFinishes() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        // Back only opens the exit sheet; the activity keeps running until the sheet's exit button
        // is clicked.
        assertTrue(home.exitSheet.isShowing());
        assertFalse(home.isFinishing());
        home.exitButton.performClick();
        assertTrue(home.isFinishing());
    }

    /**
     * Clicks one home button and checks the class of the activity it started.
     */
    private void assertOpens(MainActivity home, int button, Class<?> screen) {
        home.findViewById(button).performClick();
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
