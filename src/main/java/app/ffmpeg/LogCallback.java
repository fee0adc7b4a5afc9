/*
 * Command callback whose start and finish do nothing; onOutput, onSuccess and onError throw unless
 * a subclass overrides them.
 */
package app.ffmpeg;

public class LogCallback implements ExecCallback {

    @Override
    public void onStart() {}
    public void onOutput(String output) { throw null; }
    public void onSuccess(String message) { throw null; }
    public void onError(String message) { throw null; }
    @Override
    public void onFinish() {}
}
