/*
 * Draws a round check box and keeps its state through the Checkable methods; toggle and
 * performClick both go through setChecked, so state changes and redraws happen in one place.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Round check box: a ring, filled with a dot while checked. A tap toggles it before the click
 * listener runs.
 */
public class CircleCheckBox extends View implements Checkable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;

    public CircleCheckBox(Context context) {
        super(context);
        setClickable(true);
    }

    public CircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        // Invalidates only when the value changes, so setting the same state again does not
        // redraw.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers 24dp, e.g. 48 px at density 2.0; resolveSize lets an exact or smaller parent
        // size win.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In a 48 px square: radius 24 and stroke 4. The ring path sits at radius 20, so the
        // centred stroke stays inside the view. A checked dot has radius 12.
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float stroke = radius / 6f;
        paint.setColor(checked ? 0xFF2196F3 : Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius - stroke, paint);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius / 2f, paint);
        }
    }
}
