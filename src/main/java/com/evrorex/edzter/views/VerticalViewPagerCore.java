package com.evrorex.edzter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that pages vertically: a page transformer turns the horizontal slide into a
 * vertical one, and touch events reach the pager with x and y swapped.
 */
public class VerticalViewPagerCore extends ViewPager {

    public VerticalViewPagerCore(Context context) {
        this(context, null);
    }

    public VerticalViewPagerCore(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        // Otherwise the edge glow would be drawn for horizontal overscroll.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Maps coordinates by proportion, so a vertical drag looks horizontal to the pager. In a
     * 1000×2000 view, (250, 1500) becomes (750, 500).
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping again restores the coordinates, since the same event still goes on to the
        // children when not intercepted.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Pages more than one position away are hidden.
            if (position < -1 || position > 1) {
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // Cancels the horizontal slide and moves the page by its height instead.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            }
        }
    }
}
