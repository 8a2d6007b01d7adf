/*
 * Callback pair that marks when a refresh starts and when it finishes.
 */
package com.evrorex.edzter.views;

public interface RefreshCallbacks {
    void onRefreshStarted();

    void onRefreshFinished();
}
