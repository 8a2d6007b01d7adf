package com.evrorex.edzter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose touch handling hangs on pagingEnabled, which starts false; isEnabled is
 * overridden to return that flag.
 */
public class NonSwipeableViewPager extends ViewPager {
    private boolean pagingEnabled;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When enabled, every touch is intercepted and consumed here and never passed to
        // ViewPager's own handling, so the pager still does not follow swipes.
        if (isEnabled()) return true;
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) return  true;
        return  false;
    }

    @Override
    public boolean isEnabled() {
        return pagingEnabled;
    }

    public void setPagingEnabled(boolean isPagingEnabled) {
        pagingEnabled = isPagingEnabled;
    }
}
