/*
 * Thin wrapper around VerticalViewPagerCore that passes both constructors and the page-change
 * listener setter straight to it. The one-argument constructor delegates with null attributes.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class VerticalViewPager extends VerticalViewPagerCore {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
    }
}
