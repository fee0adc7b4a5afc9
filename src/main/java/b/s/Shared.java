package b.s;

import android.content.Context;
import android.os.AsyncTask;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Shared statics: the app's ads and the helpers the ffmpeg runner uses.
 */
public class Shared {

    /** The interstitial ad shown from the splash screen. */
    public static InterstitialAd interstitialAd;
    /** The native ad last loaded by the home screen. */
    public static NativeAd nativeAd;

    /** Path of the ffmpeg binary that ExtractTask copies from the assets. */
    public static String ffmpegPath(Context context) {
        // The same path on every call, inside the app's private files directory.
        return new File(context.getFilesDir(), "ffmpeg").getAbsolutePath();
    }

    /** SHA-1 of the stream's bytes as lower-case hex, or null when it can't be read. */
    public static String sha1Hex(InputStream stream) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                // Only the bytes actually read are hashed, so a short last chunk adds none of the
                // buffer's older bytes.
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two hex digits per byte, so a 20-byte SHA-1 gives 40 characters; %02x keeps the
                // leading zero, so 0x0a gives "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The stream read to text, or null when it can't be read. */
    public static String readText(InputStream stream) {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded only after all bytes are read, so a multi-byte character split across two
            // buffers stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Whether the task was started and its background work hasn't ended. A task counts as ended
     * in its own onPostExecute already, so the callbacks there may start the next one. AsyncTask
     * posts the result to the main thread just before its future completes, so the check waits
     * briefly for that last step.
     */
    public static boolean isRunning(AsyncTask<?, ?, ?> task) {
        // A task that is PENDING or FINISHED counts as not running.
        if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
            return false;
        }
        try {
            // Blocks the caller for at most 100 ms; a result within that time means the work has
            // ended.
            task.get(100, TimeUnit.MILLISECONDS);
            return false;
        } catch (TimeoutException e) {
            return true;
        } catch (Exception e) {
            // Cancellation, interruption or an exception thrown by the work all count as ended.
            return false;
        }
    }

    /** Whether the process has exited (a process never started counts as exited). */
    public static boolean hasExited(Process process) {
        if (process == null) {
            return true;
        }
        try {
            // exitValue never waits: it throws IllegalThreadStateException while the process is
            // still running.
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }
}
