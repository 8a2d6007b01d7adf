/*
 * ViewGestureListener reports the horizontal swipes, single taps and edge swipes it detects
 * through this callback.
 */
package com.evrorex.edzter.views;

public interface ViewGestureCallback {
	
	public void onHorizontalSwipe(boolean leftSwipe);
	public void onSingleTap();
	public void onEdgeSwipe(float val, int edge);
	
}
