/*
 * Advances a ViewPager on a timer: startAutoScroll posts scrollTask on a main-looper Handler, and
 * each run moves one page through scrollOnce and then posts itself again after interval
 * milliseconds. Touch and attach callbacks stop and restart this chain. startAutoScroll clears any
 * pending run first, so only one chain is queued. The constructors swap the pager's private
 * scroller for a DurationScroller, and scrollOnce raises its factor only for its own page change.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager that moves to the next page every interval while auto scroll runs. With cycle on it
 * wraps from the last page to the first. A touch pauses auto scroll until the finger is lifted.
 * The duration factor slows the automatic page change (the pager's own scroller is replaced).
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private boolean cycle = true;
    private boolean borderAnimation = true;
    private boolean autoScroll;
    private boolean pausedByTouch;
    private double autoScrollDurationFactor = 1.0;
    private DurationScroller scroller;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Ends the chain whenever autoScroll is false at the moment a run fires.
            if (!autoScroll) return;
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        setScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    private void setScroller() {
        // Reflection reaches ViewPager's private mScroller and its sInterpolator, so the new
        // scroller keeps the pager's easing; on any failure scroller stays null and the duration
        // factor does nothing.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAutoScroll(int delayTimeInMills) {
        autoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, delayTimeInMills);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    public void setAutoScrollDurationFactor(double scrollFactor) {
        autoScrollDurationFactor = scrollFactor;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) return;
        // With 5 pages, item 2 smooth-scrolls to 3. Item 4 goes to 0 only when cycle is set,
        // animated only if borderAnimation is, and at normal speed. Otherwise it stays where it is
        // while the task keeps ticking.
        int next = getCurrentItem() + 1;
        if (next >= count) {
            if (cycle) setCurrentItem(0, borderAnimation);
            return;
        }
        // The factor is restored right after, so only the scroll that this setCurrentItem call
        // starts is stretched, and user swipes are not.
        if (scroller != null) scroller.factor = autoScrollDurationFactor;
        setCurrentItem(next, true);
        if (scroller != null) scroller.factor = 1.0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // pausedByTouch records that the touch stopped scrolling, so lifting the finger only
        // resumes a pager that was running, and it waits a full interval first.
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            pausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            startAutoScroll((int) interval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach drops the pending run but keeps autoScroll set, so a pager that was running
        // resumes when it is attached again.
        if (autoScroll) startAutoScroll((int) interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    /** Scroller whose duration is multiplied by factor while an automatic page change starts. */
    private static class DurationScroller extends Scroller {
        /**
         * For example, a 600 ms scroll with factor 2.0 lasts 1200 ms.
         */
        double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
