/*
 * Each constructor calls init last, so the font applies whether the view is created in code or
 * inflated from a layout.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView drawn with the Hind SemiBold font (assets/Hind-Semibold.ttf). The typeface is read from the assets once and shared.
 */
public class EvrorexTextViewHindSemiBold extends AppCompatTextView {
    /**
     * Static, so every instance uses the same Typeface; it is created lazily on the first init,
     * from that first context's assets.
     */
    private static Typeface typeface;

    public EvrorexTextViewHindSemiBold(Context context) {
        super(context);
        init(context);
    }

    public EvrorexTextViewHindSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EvrorexTextViewHindSemiBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "Hind-Semibold.ttf");
        }
        // Runs after the super constructor, so it replaces whatever typeface the layout or style
        // had set.
        setTypeface(typeface);
    }
}
