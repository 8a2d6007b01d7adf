package com.evrorex.edzter.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Vertical pager for the video articles, one video per page.
 */
public class VideoVerticalPager extends VerticalViewPagerCore {

    public VideoVerticalPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor and passes the XML attributes on to
     * VerticalViewPagerCore.
     */
    public VideoVerticalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
