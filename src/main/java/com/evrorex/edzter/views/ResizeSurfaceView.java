/*
 * SurfaceView subclass that adds no behaviour, only the context and the context-plus-attributes
 * constructors.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeSurfaceView(Context context) {
        super(context);
    }
}
