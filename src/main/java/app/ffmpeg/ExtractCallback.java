/*
 * Default extract callback. Start and finish do nothing, and onFailure and onSuccess throw a
 * NullPointerException unless a subclass overrides them.
 */
package app.ffmpeg;

public class ExtractCallback implements ExecCallback {

    @Override
    public void onStart() {
        // optional
    }

    @Override
    public void onFinish() {
        // Optional
    }

    public void onFailure() {
        throw null;
    }

    public void onSuccess() {
        throw null;
    }
}
