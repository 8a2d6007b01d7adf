/*
 * Carries an ObservableScrollView's new (x, y) and previous (oldx, oldy) scroll offsets.
 */
package com.evrorex.edzter.views;

public interface ScrollListener {
      public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
