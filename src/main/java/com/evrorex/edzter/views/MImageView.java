package com.evrorex.edzter.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for covers and banners; callers set scale type, bounds and click handling.
 */
public class MImageView extends AppCompatImageView {

    /**
     * Adds nothing to AppCompatImageView; all three constructors only pass their arguments on.
     */
    public MImageView(Context context) {
        super(context);
    }

    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
