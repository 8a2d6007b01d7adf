package com.evrorex.edzter.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView drawn with the logo font: the assets hold no Montserrat, so Hind-Medium.ttf stands in
 * for it. The typeface is read from the assets once and shared.
 */
public class EvrorexTextViewMontserrat extends AppCompatTextView {
    /**
     * Static and separate from EvrorexTextViewHindMedium's, so the same file is loaded into a
     * second Typeface.
     */
    private static Typeface typeface;

    public EvrorexTextViewMontserrat(Context context) {
        super(context);
        init(context);
    }

    public EvrorexTextViewMontserrat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EvrorexTextViewMontserrat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (typeface == null) {
            // Typeface.createFromAsset throws a RuntimeException if Hind-Medium.ttf is not in the
            // assets.
            typeface = Typeface.createFromAsset(context.getAssets(), "Hind-Medium.ttf");
        }
        setTypeface(typeface);
    }
}
