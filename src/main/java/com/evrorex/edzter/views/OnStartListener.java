/*
 * ViewAnimatorListener invokes this callback when a builder's view animation starts.
 */
package com.evrorex.edzter.views;

public interface OnStartListener {
	public void onStart();
}
