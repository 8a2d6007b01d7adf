/*
 * Implements every GestureDetector callback as a no-op, and each one that returns a value reports
 * the event as not handled, so a subclass overrides only the gestures it needs.
 */
package gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A GestureDetector listener that consumes nothing; subclasses override the gestures they handle.
 */
public class GestureListenerBase implements GestureDetector.OnGestureListener {

    /**
     * If the caller returns the detector's result from onTouchEvent, false here declines the
     * gesture, and later scroll or fling events may not arrive.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
