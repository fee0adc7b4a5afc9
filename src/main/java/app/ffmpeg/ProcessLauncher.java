/*
 * Starts a command as a native process and returns null instead of throwing when exec fails with
 * IOException.
 */
package app.ffmpeg;

import java.io.IOException;

public class ProcessLauncher {



    Process open(String[] cmd) {
        Process newProcess = null;
        try {
            newProcess = Runtime.getRuntime().exec(cmd);
        } catch (IOException ex) {
        }

        return newProcess;
    }

}
