package com.evrorex.edzter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning progress wheel: an indeterminate ProgressBar shown and hidden by its callers.
 */
public class MProgress extends ProgressBar {

    public MProgress(Context context) {
        super(context);
        // Both constructors force indeterminate mode, overriding any XML setting.
        setIndeterminate(true);
    }

    public MProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
