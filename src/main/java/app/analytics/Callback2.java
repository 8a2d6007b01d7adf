/*
 * Listener that is told whether a batch upload succeeded or failed.
 */
package app.analytics;

public interface Callback2 {
    void onSucceeded();

    void onFailed();
}
