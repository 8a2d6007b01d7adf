/*
 * A ScrollView whose height can be capped with setMaxHeight. Measuring clamps the height offered
 * by the parent to the cap and lets the view be at most that tall. NO_MAX_HEIGHT, the default,
 * leaves the parent's size as the only limit.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evrorex.edzter.utils.CrashReporter;

public class AdjustSizeScroll extends ScrollView {
    public static int NO_MAX_HEIGHT = -1;

    private int maxHeight = NO_MAX_HEIGHT;

    public AdjustSizeScroll(Context context) {
        super(context);
    }

    public AdjustSizeScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustSizeScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: the parent offers 900 px and the cap is 600, giving AT_MOST 600 and a layout
        // height of 600. If writing the layout params throws, the error is reported and finally
        // still measures with whatever spec was already computed.
        try {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (maxHeight != NO_MAX_HEIGHT && height > maxHeight) height = maxHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            getLayoutParams().height = height;
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        } finally {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMaxHeight(int max) {
        maxHeight = max;
    }
}
