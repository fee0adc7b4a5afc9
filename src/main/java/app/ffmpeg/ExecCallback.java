/*
 * Start and finish hooks shared by the extract and log callbacks.
 */
package app.ffmpeg;

public interface ExecCallback  {
    void onStart();
    void onFinish();
}
