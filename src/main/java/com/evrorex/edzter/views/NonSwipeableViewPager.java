/*
 * A ViewPager that follows touches only while paging is enabled. setPagingEnabled sets a flag that
 * isEnabled returns, and both touch hooks check it. The flag starts false, so a new pager ignores
 * touch until it is enabled.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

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
        // When enabled, touches are passed to ViewPager's own handling, so the pager
        // follows swipes.
        if (isEnabled()) return super.onInterceptTouchEvent(event);
        // When paging is disabled the pager never claims the gesture and leaves it to its
        // children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) return super.onTouchEvent(event);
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
