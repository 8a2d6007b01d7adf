/*
 * Returns a view to its untransformed state: full opacity, unit scale, no translation or rotation,
 * pivot at the centre of its measured size, and no interpolator on its ViewCompat animator.
 */
package app.animation;

import android.view.View;

import androidx.core.view.ViewCompat;

public abstract class ViewResetHelper {
    public static void resetView(View v) {
        v.setAlpha(1.0f);
        v.setScaleY(1.0f);
        v.setScaleX(1.0f);
        v.setTranslationY(0.0f);
        v.setTranslationX(0.0f);
        v.setRotation(0.0f);
        v.setRotationY(0.0f);
        v.setRotationX(0.0f);
        v.setPivotY((float) (v.getMeasuredHeight() / 2));
        v.setPivotX(v.getMeasuredWidth() / 2);
        ViewCompat.animate(v).setInterpolator(null);
    }
}
