package app.animation;

import android.view.View;

import androidx.core.view.ViewCompat;

public abstract class ViewResetHelper {
    public static void resetView(View v) {
        ViewCompat.u0(v, 1.0f);
        ViewCompat.O0(v, 1.0f);
        ViewCompat.N0(v, 1.0f);
        ViewCompat.U0(v, 0.0f);
        ViewCompat.T0(v, 0.0f);
        ViewCompat.K0(v, 0.0f);
        ViewCompat.M0(v, 0.0f);
        ViewCompat.L0(v, 0.0f);
        // Pivot goes to the middle of the measured height; integer division rounds odd heights
        // down, so 101 gives 50.
        v.setPivotY((float) (v.getMeasuredHeight() / 2));
        ViewCompat.I0(v, v.getMeasuredWidth() / 2);
        ViewCompat.d(v).h(null);
    }
}
