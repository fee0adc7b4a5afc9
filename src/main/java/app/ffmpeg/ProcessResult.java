/*
 * Captures a finished process's outcome. Exit code zero counts as success and keeps the unread
 * stdout; any other code keeps the unread stderr. exitValue throws if the process is still
 * running, so fromProcess must only be called after it ends.
 */
package app.ffmpeg;

import b.s.Shared;

public class ProcessResult {

    public final boolean success;
    public final String output;

    public ProcessResult(boolean success, String output) {
        this.success = success;
        this.output = output;
    }

    public static ProcessResult fromProcess(Process process) {
        final String output;

        if (success(process)) {
            output = Shared.readText(process.getInputStream());
        } else {
            output = Shared.readText(process.getErrorStream());
        }

        return new ProcessResult(success(process), output);
    }

    private static boolean success(Process process) {
        return (process.exitValue() == 0);
    }

}
