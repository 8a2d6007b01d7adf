/*
 * Turns GestureDetector events into ViewGestureCallback calls. A tap-up becomes onSingleTap. A
 * scroll is classified by its total movement since the down event, not by the step distances.
 * Because onScroll fires repeatedly, a drag past the threshold reports a swipe on every further
 * scroll event.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

public class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {

	
	private ViewGestureCallback callback;
	private Context context;

	public ViewGestureListener(Context context,ViewGestureCallback callback) {

		this.context = context;
		this.callback = callback;
	}
	
	public static int getScreenHeight(Context mContext) {

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels;

	}

	public static int getScreenWidth(Context mContext) {

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;

	}
	
	@Override
    public boolean onSingleTapUp(MotionEvent event) {
		callback.onSingleTap();
        return true;
    }

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		float deltaX = e1.getRawX() - e2.getRawX();
		float deltaY = e1.getRawY() - e2.getRawY();

		if (Math.abs(deltaX) > Math.abs(deltaY)) {
			if (Math.abs(deltaX) > 60.0f) {
				// True when the finger moved right, since deltaX is the start x minus the current
				// x.
				callback.onHorizontalSwipe(deltaX < 0);
			}
		} else {
			if (Math.abs(deltaY) > 60.0f) {
				Log.i("ViewGestureListener", "deltaY->" + deltaY);

				// Vertical swipes count only on the left (1) or right (2) fifth of the screen
				if(e1.getX() < getScreenWidth(context )*1.0/5.0)
				{
					// Passes the vertical travel as a fraction of screen height, positive for
					// upward moves: 300px up on a 1920px screen gives 0.15625.
					callback.onEdgeSwipe(deltaY / getScreenHeight(context), 1);
				}
				else if(e1.getX() > getScreenWidth(context )*4.0/5.0)
				{
					callback.onEdgeSwipe(deltaY / getScreenHeight(context), 2);
				}
			}

		}
		return true;
	}

}
