/*
 * Builds a full-size bitmap that tints the view, draws intro text, a block and an image onto it,
 * then punches a transparent circle through it, and paints that bitmap over the child views.
 * setCenter stores the circle centre and mode and drops the cached bitmap. dispatchDraw recomputes
 * the height-based sizes on every pass and rebuilds the bitmap only when it is null. onLayout also
 * drops the cache, so a size change gets a fresh overlay.
 */
package com.evrorex.edzter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Draws an intro overlay over the view with a transparent circle cut out at the coordinates given to setCenter.
 */
public class CircleOverlayView extends LinearLayout {
    /**
     * Cached overlay; null means the next dispatchDraw must rebuild it.
     */
    private Bitmap overlayBitmap;
    /**
     * Picks between the centred-text layout and the layout with the highlight block and image.
     */
    boolean introMode = false;

    //Center
    int centerX;
    int centerY;

    //Sizes derived from the view height
    int unit;
    /**
     * All sizes come from integer division, so on an 880 px tall view unit is 20, subtitle 29,
     * body 19, imageTop 125, blockHeight 293 and welcomeY 440.
     */
    int titleTextSize;
    int subtitleTextSize;
    int bodyTextSize;
    int margin;

    int imageTop;

    int textStartX;
    int blockHeight;
    int textX;

    int welcomeY;

    public CircleOverlayView(Context context) {
        super(context);
    }

    public CircleOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    /**
     * Draws text wrapped to the box width, keeping only lines whose bottom fits within y2 - y1 and
     * ending cut text with "...". If even the first line is too tall, nothing is drawn.
     */
    public static void drawEllipsizedText(Canvas c, TextPaint paint, float x1, float y1, float x2, float y2, String text, Layout.Alignment alignment) {
        float h = y2 - y1;
        float w = Math.abs(x2 - x1);
        StaticLayout staticLayout = new StaticLayout(text, paint, (int )Math.abs(w), alignment, 1, 0, false);
        int lines = staticLayout.getLineCount();
        int i;
        // Stops at the first line whose bottom falls below the box. If every line fits, i ends at
        // the line count.
        for (i = 0; i < lines; i++) {
            int lineBottom = staticLayout.getLineBottom(i);
            if (lineBottom > h) {
                break;
            }
        }
        // Step back to the last line that still fits in the given height.
        String truncatedText = null;
        String finalText;
        // After the decrement, i is the last fitting line, or -1 when none fit.
        if (--i >= 0) {
            int end = 0;
            try {
                end = staticLayout.getLineEnd(i);
            }
            catch (Throwable ex) {
                end = text.length();
            }

            truncatedText = text.substring(0, Math.max(0, end));
            // Text of fewer than three characters is skipped, since there is no room to swap in
            // the ellipsis.
            if (truncatedText.length() < 3) {
                return;
            }
            // Replaces the last three kept characters, so the length stays the same. For example,
            // 30 kept characters of a 50-character text become 27 characters plus "...".
            if (truncatedText.length() < text.length()) {
                truncatedText = truncatedText.substring(0, Math.max(0, truncatedText.length() - 3)) + "...";
            }
            finalText = truncatedText;

            // Lays out again with the shortened text so that the drawn lines match the ellipsized
            // string.
            staticLayout = new StaticLayout(finalText, paint, (int) Math.abs(w), alignment, 1, 0, false);
            // StaticLayout draws from the origin, so the canvas is moved to the box corner and
            // then restored.
            c.save();
            c.translate(x1, y1);
            staticLayout.draw(c);
            c.restore();
        }
    }

    private void computeDimens() {
        unit = getHeight() / 44;
        titleTextSize = getHeight() / 44;
        subtitleTextSize = (getHeight() / 30);
        bodyTextSize = getHeight() / 45;
        margin = unit;

        imageTop = getHeight() / 7;

        // On a 600 px wide view, text blocks start at x = 200.
        textStartX = getWidth() / 3;
        blockHeight = getHeight() / 3;
        textX = unit;

        welcomeY = getHeight() / 2;
    }

    protected void drawOverlay() {
        overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlayBitmap);

        RectF drawingRect = new RectF(0, 0, getWidth(), getHeight());

        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(getResources().getColor(R.color.colorPrimary));
        // Alpha 210 of 255 leaves the content beneath faintly visible through the tint.
        maskPaint.setAlpha(210);
        canvas.drawRect(drawingRect, maskPaint);

        Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setAntiAlias(false);
        rectPaint.setColor(getResources().getColor(R.color.followingColor));

        // A transparent colour with SRC_OUT leaves transparent pixels wherever this paint draws,
        // which clears a hole instead of painting over it.
        maskPaint.setColor(Color.TRANSPARENT);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        int w = getWidth();
        int h = getHeight();

        float r = getResources().getDimensionPixelSize(R.dimen.radius);

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(titleTextSize);
        textPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
        textPaint.setDither(true);

        TextPaint subTitleTextPaint = new TextPaint();
        subTitleTextPaint.setAntiAlias(true);
        subTitleTextPaint.setColor(Color.WHITE);
        subTitleTextPaint.setTextSize(subtitleTextSize);
        subTitleTextPaint.setFakeBoldText(true);
        subTitleTextPaint.setDither(true);

        TextPaint bodyTextPaint = new TextPaint();
        bodyTextPaint.setAntiAlias(true);
        bodyTextPaint.setColor(Color.WHITE);
        bodyTextPaint.setTextSize(bodyTextSize);
        bodyTextPaint.setDither(true);

        // Both modes draw the title and subtitle rows between unit and 5 * unit. Only the
        // non-intro mode adds the block, the image and the long body text below the image.
        if(introMode) {
            drawEllipsizedText(canvas, textPaint, unit, unit, getWidth(), unit * 3, "INTRODUCING", Layout.Alignment.ALIGN_CENTER);
            drawEllipsizedText(canvas, subTitleTextPaint, unit, unit * 3, getWidth(), unit * 5, "PAGEMILL COMMUNITY", Layout.Alignment.ALIGN_CENTER);
            drawEllipsizedText(canvas, bodyTextPaint, 2 * unit + textStartX, imageTop + blockHeight / 3, getWidth(), imageTop + blockHeight, "Welcome to Pagemill Community", null);
            drawEllipsizedText(canvas, bodyTextPaint, 2 * unit + textStartX, welcomeY + blockHeight / 3, getWidth(), welcomeY + blockHeight, "Welcome to Pagemill Community", null);
        }
        else {
            drawEllipsizedText(canvas, textPaint, unit, unit, getWidth(), unit * 3, "INTRODUCING", Layout.Alignment.ALIGN_NORMAL);
            drawEllipsizedText(canvas, subTitleTextPaint, unit, unit * 3, getWidth(), unit * 5, "PAGEMILL COMMUNITY", Layout.Alignment.ALIGN_NORMAL);

            //Drawing the highlight block
            canvas.drawRect(unit, unit * 5 + 30, margin + textStartX, 7 * unit - margin - 10, rectPaint);

            //Drawing the image
            Rect dst = new Rect(margin, imageTop, getWidth(), imageTop + getWidth());
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.interest), null, dst, null);
            drawEllipsizedText(canvas, textPaint, textX, imageTop + getWidth() + unit, getWidth(), getHeight(), "An all-new exciting destination to follow all your favorite groups, curate what you love, interact with your friends and stay updated about everything under the sun!", Layout.Alignment.ALIGN_NORMAL);
        }

        // The circle is drawn last so that it also clears any text or image already drawn under
        // it.
        canvas.drawCircle(centerX, centerY, r, maskPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the overlay ends up on top of them.
        super.dispatchDraw(canvas);
        computeDimens();
        // Sizes are recomputed before a rebuild because the overlay depends on the current width
        // and height.
        if (overlayBitmap == null) {
            drawOverlay();
        }
        canvas.drawBitmap(overlayBitmap, 0, 0, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bitmap was sized for the old bounds, so it is dropped and rebuilt at the next draw.
        overlayBitmap = null;
    }

    /**
     * Coordinates are truncated to whole pixels. postInvalidate allows this to be called from a
     * non-UI thread and triggers the rebuild.
     */
    public void setCenter(boolean introMode, float x, float y) {
        this.introMode = introMode;
        this.centerX = (int) x;
        this.centerY = (int) y;
        overlayBitmap = null;
        postInvalidate();
    }
}
