package app.ffmpeg;

import android.os.AsyncTask;

import b.s.Shared;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeoutException;

/**
 * Runs a command in the background, forwards each stderr line to the callback, and reports success
 * by the exit code.
 */
public class ProcessTask extends AsyncTask<Void, String, ProcessResult> {

    public final String[] command;
    public final long timeout;
    public final LogCallback callback;
    public final ProcessLauncher launcher;


    public long startTime;
    public String output = "";

    public Process process = null;

    public ProcessTask(String[] command, long timeout, LogCallback callback) {
        this.command = command;
        this.timeout = timeout;
        this.callback = callback;
        this.launcher = new ProcessLauncher();
    }

    /**
     * Reads output (stderr) in a loop until the process quits
     */
    private void readOutput() {
        String line = null;
        BufferedReader outReader = null;
        while (!Shared.hasExited(process)) {

            // Past the timeout: report it and stop; doInBackground's finally destroys the process.
            if (timedOut()) {
                try {
                    throw new TimeoutException("FFmpeg timed out");
                } catch (TimeoutException ex) {
                    ex.printStackTrace();
                    return;
                }
            }

            try {
                // The inner loop reads until end of stream. A new reader is created on each pass
                // of the outer loop.
                outReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                while ((line = outReader.readLine()) != null) {
                    // Cancellation is checked for each line. Returning here still destroys the
                    // process in doInBackground's finally block.
                    if(isCancelled()) return;
                    // Past the timeout, reading stops so that the check above ends the task.
                    if (timedOut()) break;
                    // Streamed lines are collected so onPostExecute can pass the full text to the
                    // callback.
                    output += line + "\n";
                    publishProgress(line);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Long.MAX_VALUE means no timeout. */
    private boolean timedOut() {
        return timeout != Long.MAX_VALUE && System.currentTimeMillis() > startTime + timeout;
    }

    @Override
    public ProcessResult doInBackground(Void... params) {
        // If cancelled before starting, no process is launched.
        if(isCancelled()) return new ProcessResult(false, "");
        try {
            this.process = launcher.open(command);
            if (process == null) {
                return new ProcessResult(false, "");
            }
            readOutput();
            return ProcessResult.fromProcess(process);
        } catch (Exception e) {
            return new ProcessResult(false, "");
        } finally {
            // The process is destroyed on success, on failure and on exception.
            if (process != null)
                process.destroy();
        }
    }

    @Override
    public void onPostExecute(ProcessResult result) {

        if (callback != null) {
            // The final stream text is appended to the collected stderr lines, and the whole text
            // goes to onSuccess or onError.
            output += result.output;
            if (result.success)
                callback.onSuccess(output);
            else
                callback.onError(output);

            callback.onFinish();
        }

    }

    /**
     * Runs on the main thread before doInBackground, so the timeout counts from just before
     * launch.
     */
    public void onPreExecute() {
        this.startTime = System.currentTimeMillis();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onProgressUpdate(String... msg) {
        // Only the first published line is forwarded, and none once the task is cancelled: lines
        // published before the cancel would otherwise reach the callback of the next task.
        if (msg == null || msg[0] == null || isCancelled())
            return;

        if (callback != null) {
            callback.onOutput(msg[0]);
        }
    }
}
