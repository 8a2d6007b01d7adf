package com.evrorex.edzter.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The clans floating action button (com.github.clans.fab) with the one member the share menu adds:
 * setCustomImageSize, which draws the icon scaled into the button instead of at its own size.
 */
public class FloatingActionButton extends com.github.clans.fab.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * FIT_CENTER with adjusted view bounds scales the icon to fit inside the button and keeps its
     * aspect ratio.
     */
    public void setCustomImageSize() {
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }
}
