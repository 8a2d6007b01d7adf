package com.evrorex.edzter.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view of a zoomed clip: pinch zoom and pan as in {@link TouchImageView}.
 */
public class ZoomImageView extends TouchImageView {

    public ZoomImageView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor; pinch zoom and panning come from TouchImageView.
     */
    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
