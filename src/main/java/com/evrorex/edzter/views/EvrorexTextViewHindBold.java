package com.evrorex.edzter.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView drawn with Hind in bold: the assets hold no Hind-Bold.ttf, so Hind-Semibold.ttf is
 * used with the bold style. The typeface is read from the assets once and shared.
 */
public class EvrorexTextViewHindBold extends AppCompatTextView {
    /**
     * Static, so it is loaded by the first view built and shared by every later instance.
     */
    private static Typeface typeface;

    public EvrorexTextViewHindBold(Context context) {
        super(context);
        init(context);
    }

    public EvrorexTextViewHindBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EvrorexTextViewHindBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (typeface == null) {
            // createFromAsset throws if the file is missing. Asking for BOLD on a single-weight
            // face can give synthetically emboldened text.
            typeface = Typeface.create(Typeface.createFromAsset(context.getAssets(), "Hind-Semibold.ttf"), Typeface.BOLD);
        }
        setTypeface(typeface);
    }
}
