/*
 * ViewAnimatorHelper.addPreDrawListener invokes this callback once, just before the view's next
 * draw.
 */
package com.evrorex.edzter.views;

public interface PreDrawCallback {
	public void onViewPreDraw(ViewAnimatorHelper helper);
}
