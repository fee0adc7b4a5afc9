/*
 * Runs the ffmpeg runner on the real binary under Robolectric. Each test resets the app's statics
 * and has the runner load its binary through an ExtractCallback, then runs commands whose
 * callbacks append event names to one shared list, so every expected list starts with the load's
 * "loaded" and "finish". Recorder keeps ffmpeg's printed lines apart from the events. await idles
 * the main looper until enough onFinish calls have been counted, so callbacks delivered through
 * that looper can arrive.
 */
package app.ffmpeg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import app.TestSupport;
import app.video.task.ffmpeg.exceptions.FfmpegCommandException;
import b.s.Shared;
import device.Device;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ffmpeg runner as MainActivity drives it: load the binary, then run queued commands. */
@RunWith(RobolectricTestRunner.class)
public class FfmpegRunnerTest {
    /**
     * Holds the generated clips and the outputs, and is deleted after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Synchronized because callbacks append to it while await's loop keeps reading it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<String> lines = new ArrayList<>();
    private FfmpegRunner runner;

    @Before
    public void load() {
        // resetStatics sets FfmpegRunner.instance to null, so getInstance below builds a new
        // runner rather than reusing one left busy by an earlier test.
        TestSupport.resetStatics();
        runner = FfmpegRunner.getInstance(RuntimeEnvironment.getApplication());
        // Loading goes through run with an ExtractCallback, which reports success or failure and
        // then onFinish.
        runner.run(new ExtractCallback() {
            @Override public void onSuccess() { events.add("loaded"); }
            @Override public void onFailure() { events.add("load failed"); }
            @Override public void onFinish() { events.add("finish"); }
        });
        // The load's own onFinish counts here and in every later await, so await(2) means the
        // first command has also finished.
        await(1);
    }

    @Test
    public void loadingCopiesTheAssetAsAnExecutable() throws Exception {
        assertEquals(List.of("loaded", "finish"), events);
        Context context = RuntimeEnvironment.getApplication();
        // The binary must match the "ffmpeg" asset byte for byte and carry the execute bit,
        // without which the process cannot be started.
        File binary = new File(Shared.ffmpegPath(context));
        assertTrue(binary.canExecute());
        try (InputStream asset = context.getAssets().open("ffmpeg")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(binary.toPath()));
        }
    }

    @Test
    public void runConvertsAClipToMp3() throws Exception {
        File clip = new File(tmp.getRoot(), "clip.m4a");
        // Three seconds long, matching the -t 00:00:03 of the command and the 3.0 duration checked
        // at the end.
        Device.makeClip(clip, 3);
        File mp3 = new File(tmp.getRoot(), "clip.mp3");
        // as ViewVideo builds it: -i, source, options, output last
        runner.run(new String[]{"-i", clip.getPath(), "-vn", "-q:a", "0", "-ss", "00:00:00",
                "-t", "00:00:03", "-c:a", "libmp3lame", mp3.getPath()}, new Recorder());
        // Two finishes: the load's and this command's; by then its progress lines are already in
        // lines.
        await(2);
        // In a line such as "size=      47kB time=00:00:02.97 ...", "time=" ends at index 20, so
        // indices 21 to 31 read 00:00:02.97; a wider size field shifts it, which is why one
        // matching line is enough.
        assertEquals(List.of("loaded", "finish", "start", "success", "finish"), events);
        // MainActivity reads the time from offsets 21..32 of a progress line
        assertTrue(lines.stream().anyMatch(l -> l.contains(" time=")
                && l.substring(21, 32).matches("\\d\\d:\\d\\d:\\d\\d\\.\\d\\d")));
        String probe = TestSupport.probe(mp3);
        assertTrue(probe, probe.contains("codec_name=mp3"));
        assertEquals(3.0, TestSupport.duration(probe), 0.1);
    }

    @Test
    public void secondRunThrowsWhileBusyAndTheNextOneStartsFromOnFinish() throws Exception {
        File missing = new File(tmp.getRoot(), "missing.mp4");
        // -re reads the one-second sine at its own rate, so the runner is still busy when -version
        // is tried below; -f null - discards the output.
        runner.run(new String[]{"-re", "-f", "lavfi", "-i", "sine=duration=1", "-f", "null", "-"},
                new Recorder() {
                    @Override public void onFinish() {
                        super.onFinish();
                        try { // MainActivity starts the next queued command here
                            // "refused" is not in the expected list, so the runner must already
                            // accept a new command from inside onFinish.
                            runner.run(new String[]{"-i", missing.getPath(), "-vn",
                                    new File(tmp.getRoot(), "out.mp3").getPath()}, new Recorder());
                        } catch (FfmpegCommandException e) {
                            events.add("refused");
                        }
                    }
                });
        // A run while busy throws at once and -version never starts, so it adds no events.
        try {
            runner.run(new String[]{"-version"}, new Recorder());
            fail("second command started while the first runs");
        } catch (FfmpegCommandException expected) {
        }
        // Three finishes: the load, the sine, and the command on the missing file.
        await(3);
        assertEquals(List.of("loaded", "finish", "start", "success", "finish", "start", "error", "finish"), events);
        // ffmpeg's error naming the missing path still comes through onOutput.
        assertTrue(lines.stream().anyMatch(l -> l.contains(missing.getPath())));
    }

    @Test
    public void aCommandPastTheTimeoutIsStoppedAndEndsInOnError() throws Exception {
        // In milliseconds; one second against a 30-second sine read at its own rate means the
        // limit is always reached.
        runner.timeout = 1000;
        long started = System.currentTimeMillis();
        runner.run(new String[]{"-re", "-f", "lavfi", "-i", "sine=duration=30", "-f", "null", "-"}, new Recorder());
        await(2);
        // A stopped command reports onError, never onSuccess, and still ends with onFinish.
        assertEquals(List.of("loaded", "finish", "start", "error", "finish"), events);
        // Far below the 30 s the command would take if nothing stopped it.
        assertTrue(System.currentTimeMillis() - started < 15_000);
    }

    /**
     * Records each lifecycle call as an event name and each output line in lines; the messages are
     * ignored.
     */
    private class Recorder extends LogCallback {
        @Override public void onStart() { events.add("start"); }
        @Override public void onOutput(String line) { lines.add(line); }
        @Override public void onSuccess(String message) { events.add("success"); }
        @Override public void onError(String message) { events.add("error"); }
        @Override public void onFinish() { events.add("finish"); }
    }

    /** Runs the main looper until the given number of onFinish calls arrived. */
    private void await(int finishes) {
        // Uses at least rather than equality so an extra finish can't stall the wait; waitFor
        // fails the test after 90 s.
        TestSupport.waitFor(() -> Collections.frequency(events, "finish") >= finishes);
    }
}
