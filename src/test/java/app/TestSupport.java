package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.ffmpeg.FfmpegRunner;
import app.player.PlayerController;
import app.ringtone.PlaybackState;
import b.s.Shared;
import com.cyrovia.mp3cutter.mp4tomp3.MainActivity;
import com.cyrovia.mp3cutter.mp4tomp3.SplashScreenActivity;
import com.google.android.gms.ads.InterstitialAd;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What every test needs: the app's statics as a fresh start leaves them, a bounded wait, laid-out lists, and ffprobe's reading of an output. */
public final class TestSupport {
    /**
     * Only static helpers, so there are no instances.
     */
    private TestSupport() {
    }

    /** The process-wide statics as the app has them after its splash screen, so test order doesn't matter. */
    public static void resetStatics() {
        MainActivity.ffm = null;
        MainActivity.tasks.clear();
        MainActivity.currentTaskIndex = 0;
        MainActivity.completedCount = 0;
        // Reset to "success" rather than null or empty, as the class comment says a fresh start
        // leaves it.
        MainActivity.conversionStatus = "success";
        MainActivity.noAd = false;
        MainActivity.taskAdapter = null;
        FfmpegRunner.instance = null;
        PlayerController.instance = null;
        PlaybackState.pendingTitle = "";
        PlaybackState.pendingIndex = 0;
        PlaybackState.selectedTitle = "";
        PlaybackState.selectedIndex = 0;
        PlaybackState.filePath = null;
        PlaybackState.resultCode = 0;
        PlaybackState.pauseFlag = 0;
        PlaybackState.sourceType = 0;
        PlaybackState.typeNames.clear();
        PlaybackState.artistNames.clear();
        PlaybackState.mainList.clear();
        PlaybackState.cutterList.clear();
        SplashScreenActivity.adShownFrom = null;
        // the interstitial that the splash screen makes at the app's start (the stand-in never loads)
        Shared.interstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication());
        Shared.nativeAd = null;
        // FileProvider keeps the roots it read first, the shared storage folder of an earlier test
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Lays a list out on a tall screen, so that every row of a short list is bound and shown. */
    public static void layOut(View list) {
        // 8000 px tall, because RecyclerView only makes children for rows that fit; on a short
        // screen rows() would miss the rest.
        layOut(list, 8000);
    }

    /** Lays a list out at the given height. */
    public static void layOut(View list, int height) {
        // Both dimensions are EXACTLY, so the list takes 1080 by height whatever its layout params
        // ask; measure must come before layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    /** Idles the main looper until the condition holds, while background threads work; fails after 90 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Real time, not the looper's clock: Robolectric's SystemClock only moves when the test
        // moves it, while ffmpeg runs on real threads.
        long end = System.currentTimeMillis() + 90_000;
        while (!condition.getAsBoolean()) {
            // Checked on every pass, so a condition that never holds fails the test instead of
            // hanging the build.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Delivers what background threads posted to the main thread; only then can the
            // condition become true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** ffprobe's codec_name, bit_rate and duration of the file's first audio stream, as key=value lines. */
    public static String probe(File f) throws Exception {
        assertTrue(f + " missing", f.exists());
        // "-v error" keeps the banner out, "a:0" is the first audio stream, and "default=nw=1"
        // prints bare key=value lines.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
                "stream=codec_name,bit_rate,duration", "-of", "default=nw=1", f.getPath()).redirectErrorStream(true).start();
        // Read to the end before waitFor, so a full output pipe can't block ffprobe.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    /** The duration in seconds from probe's text. */
    public static double duration(String probe) {
        // (?s) lets .* span lines, so the whole text collapses to the number:
        // "codec_name=mp3\nduration=2.011000\n" gives 2.011. "duration=N/A" or a missing line
        // leaves the text unchanged, and parseDouble throws.
        return Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
    }
}
