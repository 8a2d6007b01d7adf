package com.evrorex.edzter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Strip for the page dots under a pager. mExtraSpacing is the gap added between dots. The
 * callers never attach a pager to it, so it shows no dots and only takes the height of one.
 */
public class CirclePageIndicator extends View {
    private final float radius;
    private int mExtraSpacing;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setmExtraSpacing(int extraSpacing) {
        mExtraSpacing = extraSpacing;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One dot's diameter plus a pixel, before padding. At density 2 the radius is 6, so the
        // height is 2 × 6 + 1 = 13 px.
        int height = (int) (2 * radius) + 1 + getPaddingTop() + getPaddingBottom();
        // Width takes whatever size the parent offers. Only an unspecified width falls back to the
        // minimum.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }
}
