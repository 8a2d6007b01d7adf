/*
 * A ViewPager that declines to intercept a touch starting in a narrow strip at either edge, so the
 * child under the finger keeps that gesture. On the first or last page it pages normally instead.
 * Errors thrown while intercepting, or IllegalArgumentException while handling a touch, are caught
 * and the event is reported as not handled.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ArticleParentViewPager extends ViewPager {
    private boolean pagingEnabled;
    private final int edgeSize = 150;

    public ArticleParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleParentViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {

            // only a touch that starts near the left or right edge is filtered
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return super.onInterceptTouchEvent(event);
            }

            float x = event.getX();
            // Example: width 1080 and x 1065 give 15, inside the 20 px right strip; an x under 25
            // falls in the left strip. A null adapter makes getCount throw, and the catch turns
            // that into false.
            if (getWidth() - x < 20) {
                // check if we are on the last item also
                if (getCurrentItem() == getAdapter().getCount() - 1)
                    return super.onInterceptTouchEvent(event);

                return false;
            } else if (x < 25) {
                if (getCurrentItem() == 0)
                    return super.onInterceptTouchEvent(event);

                return false;
            }

            return super.onInterceptTouchEvent(event);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }


    public void setPagingEnabled(boolean value) {
        this.pagingEnabled = value;
    }

}
