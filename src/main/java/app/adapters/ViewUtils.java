/*
 * Returns half of a view's laid-out width or height, halved in integer math first, so a width of 7
 * gives 3.0.
 */
package app.adapters;

import android.view.View;

public abstract class ViewUtils {

    public static float getHalfWidth(View v) {
        return Math.abs((v.getRight() - v.getLeft()) / 2);
    }

    public static float getHalfHeight(View v) {
        return Math.abs((v.getBottom() - v.getTop()) / 2);
    }

}
