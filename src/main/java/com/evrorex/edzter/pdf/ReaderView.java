package com.evrorex.edzter.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * The reader's pager: shows one adapter position at a time (a page or a spread), a horizontal
 * fling moves to the next or previous one, pinching zooms the shown page. The zoom is shared
 * with the page views through the static fields.
 */
public class ReaderView extends AdapterView<Adapter> {
    /**
     * These are static, so all ReaderViews and page views share one zoom. Every page change resets
     * it.
     */
    public static float scale = 1.0f;
    public static float currentScale = 1.0f;
    public static float minScale = 1.0f;
    public static final float maxScale = 5.0f;
    public static boolean textSelectionActive = false;

    private Adapter adapter;
    private int current;
    private View currentView;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPageChangeListener pageChangeListener;

    public interface OnPageChangeListener {
        void onPageChanged(int index);
    }

    public ReaderView(Context context) {
        this(context, null);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are ignored during text selection, while zoomed in, and when mostly
                // vertical. Without this, panning a zoomed page or selecting text would turn the
                // page.
                if (textSelectionActive || scale > minScale || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // A negative velocity means the finger moved left, which shows the next page.
                if (velocityX < 0) {
                    moveToNext();
                } else {
                    moveToPrevious();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The result is clamped to the range minScale to maxScale. For example, scale 4
                // with factor 1.5 gives 6, which becomes 5.
                scale = Math.min(Math.max(scale * detector.getScaleFactor(), minScale), maxScale);
                currentScale = scale;
                requestLayout();
                return true;
            }
        });
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    @Override
    public View getSelectedView() {
        return currentView;
    }

    @Override
    public void setSelection(int position) {
        setDisplayedViewIndex(position);
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    public View getDisplayedView() {
        return currentView;
    }

    public void setDisplayedViewIndex(int index) {
        // An out-of-range index does nothing and the listener is not called, so moveToNext on the
        // last page is a no-op.
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            return;
        }
        current = index;
        // Each newly shown page starts unzoomed.
        scale = minScale;
        currentScale = scale;
        refresh();
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(current);
        }
    }

    public void moveToNext() {
        setDisplayedViewIndex(current + 1);
    }

    public void moveToPrevious() {
        setDisplayedViewIndex(current - 1);
    }

    /**
     * Rebuilds the shown view from the adapter, reusing the old one as convertView.
     */
    public void refresh() {
        // The old view is kept so the adapter can reuse it as convertView after it is detached.
        View old = currentView;
        removeAllViewsInLayout();
        currentView = null;
        // current can be past the end after the adapter shrinks; then no view is shown.
        if (adapter != null && current < adapter.getCount()) {
            currentView = adapter.getView(current, old, this);
            LayoutParams params = currentView.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout skips a layout request per add; the single requestLayout below
            // covers it.
            addViewInLayout(currentView, 0, params, true);
            if (currentView instanceof PageView) {
                ((PageView) currentView).onPageShown();
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only multi-touch is intercepted, so children still get single-finger taps while pinches
        // reach the scale detector.
        return ev.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Flings are not detected during a pinch, so the end of a pinch is not taken as a page
        // turn.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (currentView != null) {
            // The child is measured at scale times this view's size; for example, 1080 x 1920 at
            // 1.5 gives 1620 x 2880.
            currentView.measure(MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * scale), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (getMeasuredHeight() * scale), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (currentView != null) {
            int w = currentView.getMeasuredWidth();
            int h = currentView.getMeasuredHeight();
            // This centres the child. A larger child gets negative offsets, for example (1080 -
            // 1620) / 2 = -270, so the overflow is clipped evenly on both sides.
            int l = ((right - left) - w) / 2;
            int t = ((bottom - top) - h) / 2;
            currentView.layout(l, t, l + w, t + h);
        }
    }
}
