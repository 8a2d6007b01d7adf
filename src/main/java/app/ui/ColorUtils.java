package app.ui;

import android.content.Context;
import android.util.TypedValue;

/** Colours read from the current theme. */
public class ColorUtils {

    /** The theme's colorPrimary, as a colour value. */
    public static int getPrimaryColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }
}
