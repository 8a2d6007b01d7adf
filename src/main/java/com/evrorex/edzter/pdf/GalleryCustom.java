package com.evrorex.edzter.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * The slide show of a MagFly "slide" area. It keeps its touches while it scrolls, so that the
 * page (its parent) does not turn the page under it.
 */
public class GalleryCustom extends Gallery {
    private final ViewGroup pageParent;

    public GalleryCustom(Context context, AttributeSet attrs, ViewGroup pageParent) {
        super(context, attrs);
        this.pageParent = pageParent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageParent != null) {
            pageParent.requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        }
        return super.onTouchEvent(event);
    }
}
