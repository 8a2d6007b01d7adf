/*
 * Every constructor finishes with init, so views built in code and views inflated from XML both
 * get this font.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView drawn with the Hind Regular font (assets/Hind-Regular.ttf). The typeface is read from the assets once and shared.
 */
public class EvrorexTextViewHindRegular extends AppCompatTextView {
    /**
     * Static, so all instances share one Typeface; the first init loads it, using the assets of
     * whichever context comes first.
     */
    private static Typeface typeface;

    public EvrorexTextViewHindRegular(Context context) {
        super(context);
        init(context);
    }

    public EvrorexTextViewHindRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EvrorexTextViewHindRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "Hind-Regular.ttf");
        }
        // Called after the super constructor, so it overrides any typeface a layout attribute or
        // style applied.
        setTypeface(typeface);
    }
}
