/*
 * Declares one no-argument method, onComplete, for implementers to run when notified.
 */
package app.ringtone;

public interface SelectionCallback {
    public void onComplete();
}
