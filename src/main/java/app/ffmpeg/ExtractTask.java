package app.ffmpeg;

import android.content.Context;
import android.os.AsyncTask;

import b.s.Shared;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Ensures an executable ffmpeg binary exists, copying it from the assets when absent. The result
 * goes to the callback on the main thread.
 */
public class ExtractTask extends AsyncTask<Void, Void, Boolean> {

    public final Context context;
    public final ExtractCallback callback;

    public ExtractTask(Context context, ExtractCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        // copyBinary always writes filesDir/ffmpeg, so Shared.ffmpegPath(context) must name that
        // same file for these checks to apply.
        File destinationFile = new File(Shared.ffmpegPath(context));

        if (destinationFile.exists()) {
            // Replace a binary whose checksum matches no known architecture
            String sourceChecksum = checksumOf(Shared.ffmpegPath(context));
            CpuArch sourceCpuArch = CpuArch.fromChecksum(sourceChecksum);
            // If deleting the unrecognised binary fails, the task fails instead of keeping it.
            if (sourceCpuArch.equals(CpuArch.NONE) && !destinationFile.delete()) {
                return false;
            }
        }

        // If there is no FFmpeg binary present, copy it over from the assets and make it executable.
        if (!destinationFile.exists()) {
            // canExecute is checked first, so setExecutable runs only when the bit is missing.
            if (copyBinary(context)
                    && (destinationFile.canExecute() || destinationFile.setExecutable(true))) {
                return true;
            }
        }

        // Reached when a recognised binary was already present or the copy failed. The result then
        // depends only on the file being executable.
        return destinationFile.exists() && destinationFile.canExecute();
    }

    @Override
    public void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (callback != null) {
            if (success)
                callback.onSuccess();
            else
                callback.onFailure();

            callback.onFinish();
        }
    }

    /**
     * Returns null on any read failure, which CpuArch.fromChecksum maps to NONE.
     */
    private static String checksumOf(String path) {
        InputStream stream = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(path));
            return Shared.sha1Hex(stream);
        } catch (IOException e) {
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Copies the ffmpeg binary from the assets folder to the app files folder
     *
     * @param context A reference to the context application (only used for copying)
     * @return True if the binary was successfully copied
     */
    private boolean copyBinary(Context context) {

        File filesDir = context.getFilesDir();
        InputStream input = null;
        FileOutputStream output = null;
        try {
            // An IOException while opening, reading or writing returns false. The copy uses
            // 4096-byte chunks.
            input = context.getAssets().open("ffmpeg");
            output = new FileOutputStream(new File(filesDir, "ffmpeg"));
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return false;
        } finally {
            // The streams opened so far are closed either way. Errors on close are ignored; a
            // finished copy already counts as successful.
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }
}
