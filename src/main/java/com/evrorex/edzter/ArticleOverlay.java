/*
 * Paints the hint layer once into a full-size ARGB bitmap in renderOverlay, then copies it over
 * the children in each dispatchDraw. The copy is reused until setCenter or a new layout drops the
 * cache. computeSizes derives text sizes and offsets from the view's height and width, so the
 * artwork scales with the screen. The mode field picks the content. Modes 1 to 3 show a community
 * header, one hint sentence and the cutout around centerX, centerY. Mode 4 shows a posting guide
 * with a picture and no cutout.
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
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Tip overlay that dims the screen, cuts out a circle around a target point and shows community hints
 */
public class ArticleOverlay extends LinearLayout {
    /**
     * Cached rendering of the whole layer; null means it must be rebuilt on the next draw.
     */
    private Bitmap overlayBitmap;
    /**
     * Cutout center in view pixels, truncated from the floats passed to setCenter.
     */
    int centerX;
    int centerY;
    /**
     * This and the size fields below are recomputed by computeSizes before every draw.
     */
    int unitSize ;
    int titleSize ;
    int headerSize ;
    int smallSize ;
    int marginSize ;
    int imageTop ;
    int imageWidth ;
    int imageHeight ;
    int textLeft ;
    int halfHeight ;
    /**
     * Selects what renderOverlay draws; values other than 1 to 4 leave only the translucent fill.
     */
    int mode = 1;
    public ArticleOverlay(Context context) {
        super(context);
    }

    /**
     * Wraps text to the box width and keeps only the lines whose bottom fits within the box
     * height, ending truncated text with three dots. Only the right and bottom edges bound the
     * size. Nothing is drawn if not even the first line fits, or if fewer than three characters
     * fit.
     */
    public static void drawEllipsizedText(Canvas canvas, TextPaint paint, float left, float top, float right, float bottom, String text, Alignment alignment) {
        float height = bottom - top;
        float width = right - left;
        StaticLayout textLayout = new StaticLayout(text, paint, (int) Math.abs(width), alignment, 1.0f, 0.0f, false);
        int lineCount = textLayout.getLineCount();
        int i = 0;
        // After the loop, i is the count of fitting lines; the decrement turns it into the index
        // of the last one, or -1 when none fit.
        while(i < lineCount && textLayout.getLineBottom(i) <= height) {
            i++;
        }
        i--;
        if (i < 0) {
            return;
        }
        int lineEnd;
        try {
            lineEnd = textLayout.getLineEnd(i);
        } catch (Throwable t) {
            lineEnd = text.length();
        }
        String fittedText = text.substring(0, Math.max(0, lineEnd));
        if (fittedText.length() < 3) {
            return;
        }
        // Cut the last three characters for the ellipsis when the text did not fit
        String shownText = fittedText.length() < text.length() ? fittedText.substring(0, Math.max(0, fittedText.length()-3))+"..." : fittedText;
        Layout drawLayout = new StaticLayout(shownText, paint, (int) Math.abs(width), alignment, 1.0f, 0.0f, false);
        // save, translate and restore move the layout origin to (left, top) without leaving the
        // shift on the caller's canvas.
        canvas.save();
        canvas.translate(left, top);
        drawLayout.draw(canvas);
        canvas.restore();
    }

    private void computeSizes() {
        // Integer division truncates. A 1320 x 720 view gives unitSize 30, headerSize 44,
        // smallSize 29, imageTop 188, imageWidth 240 and halfHeight 660. A view under 44 px high
        // gets unitSize 0.
        unitSize = (getHeight()) / 44;
        titleSize = (getHeight()) / 44;
        headerSize = (getHeight()) / 30;
        smallSize = (getHeight()) / 45;
        marginSize = unitSize;
        imageTop = (getHeight()) / 7;
        imageWidth = (getWidth()) / 3;
        imageHeight = (getHeight()) / 3;
        textLeft = unitSize;
        halfHeight = (getHeight()) / 2;
    }

    protected void renderOverlay() {
        // The bitmap matches the view's current size, so createBitmap needs a width and height
        // above zero.
        overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlayBitmap);
        RectF bgRect = new RectF(0, 0, getWidth(), getHeight());
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(getResources().getColor(R.color.colorPrimary));
        // Alpha 210 out of 255 leaves roughly 18 percent of the content behind showing through.
        bgPaint.setAlpha(210);
        canvas.drawRect(bgRect, bgPaint);                                       //Translucent background over the content behind
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(false);
        linePaint.setColor(getResources().getColor(R.color.followingColor));
        // bgPaint is reused as an eraser. A transparent source under SRC_OUT writes zero alpha, so
        // drawCircle with it clears the pixels it covers instead of painting them.
        bgPaint.setColor(Color.TRANSPARENT);
        bgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        getWidth();
        getHeight();
        TextPaint titlePaint = new TextPaint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor( Color.WHITE);
        titlePaint.setTextSize(titleSize);
        titlePaint.setFakeBoldText(true);
        titlePaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
        titlePaint.setDither(true);
        TextPaint headerPaint = new TextPaint();
        headerPaint.setAntiAlias(true);
        headerPaint.setColor(Color.WHITE);
        headerPaint.setTextSize(headerSize);
        headerPaint.setFakeBoldText(true);
        headerPaint.setDither(true);
        TextPaint pointerPaint = new TextPaint();
        pointerPaint.setAntiAlias(true);
        pointerPaint.setColor(Color.WHITE);
        pointerPaint.setTextSize(smallSize);
        pointerPaint.setDither(true);
        TextPaint overlayPaint = new TextPaint();
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setTextSize(titleSize);
        overlayPaint.setFakeBoldText(true);
        overlayPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
        overlayPaint.setDither(true);
        if (mode == 1) {
            // The cutout radius comes from the radius1 dimension resource, not from the computed
            // sizes.
            float radius = ((float) getResources().getDimensionPixelSize(R.dimen.radius1));
            // The header occupies the band from 6 to 8 units down the view.
            drawEllipsizedText(canvas, headerPaint, unitSize, unitSize*6, getWidth(), unitSize*8, "EVROREX COMMUNITY", Alignment.ALIGN_NORMAL);
            // A 10 px bar from unitSize*8+20 to unitSize*8+30 underlines the header across
            // imageWidth.
            canvas.drawRect(unitSize, unitSize*8+20, unitSize + imageWidth, unitSize*8+30, linePaint);
            // Body text starts one unit below imageTop plus the full view width and may run to the
            // bottom edge.
            float textTop = imageTop + getWidth() + unitSize;
            drawEllipsizedText(canvas, titlePaint, textLeft, textTop, getWidth()-unitSize, getHeight(), "CLIP ANY PAGE AND SHARE WITH YOUR FRIENDS ON EVROREX COMMUNITY",Alignment.ALIGN_NORMAL);
            // The circle is drawn after the text, so the cutout also clears any text lying under
            // it.
            canvas.drawCircle(centerX, centerY, radius, bgPaint);
        } else if (mode == 2) {
        // Same layout as mode 1 with different hint wording; mode 3 below does the same.
        float radius = ((float) getResources().getDimensionPixelSize(R.dimen.radius1));
        drawEllipsizedText(canvas, headerPaint, unitSize, unitSize*6, getWidth(), unitSize*8, "EVROREX COMMUNITY", Alignment.ALIGN_NORMAL);
        canvas.drawRect(unitSize, unitSize*8+20, unitSize + imageWidth, unitSize*8+30, linePaint);
        float textTop = imageTop + getWidth() + unitSize;
        drawEllipsizedText(canvas, titlePaint, textLeft, textTop, getWidth()-unitSize, getHeight(), "Share this article with your friends on Evrorex Community",Alignment.ALIGN_NORMAL);
        canvas.drawCircle(centerX, centerY, radius, bgPaint);
        } else if (mode == 3) {
        float radius = ((float) getResources().getDimensionPixelSize(R.dimen.radius1));
        drawEllipsizedText(canvas, headerPaint, unitSize, unitSize*6, getWidth(), unitSize*8, "EVROREX COMMUNITY", Alignment.ALIGN_NORMAL);
        canvas.drawRect(unitSize, unitSize*8+20, unitSize + imageWidth, unitSize*8+30, linePaint);
        float textTop = imageTop + getWidth() + unitSize;
        drawEllipsizedText(canvas, titlePaint, textLeft, textTop, getWidth()-unitSize, getHeight(), "Clip any page and share it with your friends on Evrorex Community\n",Alignment.ALIGN_NORMAL);
        canvas.drawCircle(centerX, centerY, radius, bgPaint);
        } else if (mode == 4) {
            // Mode 4 has no cutout. It draws a two-part title in the first five units, a divider
            // bar, the post_tips picture and a caption beneath it.
            drawEllipsizedText(canvas, titlePaint, unitSize, unitSize, getWidth(), unitSize*3, "HOW TO POST", Alignment.ALIGN_NORMAL);
            drawEllipsizedText(canvas, headerPaint, unitSize, unitSize*3, getWidth(), unitSize*5, "IN COMMUNITY?",Alignment.ALIGN_NORMAL);
            canvas.drawRect(unitSize, unitSize*5+30, unitSize + imageWidth, unitSize*7-unitSize-10, linePaint);
            Bitmap postTipsBm = BitmapFactory.decodeResource(getResources(), R.drawable.post_tips);

            // The picture spans marginSize to width minus marginSize. Its height follows the
            // image's aspect ratio over the width minus one unit. For example, width 720, unitSize
            // 30 and a 600 x 400 image give 690*400/600 = 460 px.
            Rect tipsRect = new Rect(marginSize, imageTop, getWidth()-marginSize, imageTop + (getWidth()-unitSize)*postTipsBm.getHeight()/postTipsBm.getWidth());

            canvas.drawBitmap(postTipsBm, null, tipsRect, null);

            // The caption starts one unit below the picture's computed bottom edge.
            float textTop = imageTop + (getWidth()-unitSize)*postTipsBm.getHeight()/postTipsBm.getWidth() + unitSize;
            drawEllipsizedText(canvas, overlayPaint, textLeft, textTop, getWidth(),getHeight(),"Tap on 'Community' icon from any magazine page or article to post the content to relevant groups.",Alignment.ALIGN_NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the overlay bitmap lands on top of them.
        super.dispatchDraw(canvas);
        // Sizes are refreshed before a possible rebuild, so renderOverlay always uses the current
        // dimensions.
        computeSizes();
        if (overlayBitmap == null) {
            renderOverlay();
        }
        canvas.drawBitmap(this.overlayBitmap, 0.0f, 0.0f, null);
    }


    @Override

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Dropping the cache on each layout pass makes dispatchDraw repaint at the new size.
        overlayBitmap = null;
    }

    /**
     * Changing the mode or target drops the cached bitmap. postInvalidate schedules the redraw and
     * can be called off the UI thread.
     */
    public void setCenter(int mode, float x, float y) {
        this.mode = mode;
        this.centerX = (int)x;
        this.centerY = (int)y;
        overlayBitmap = null;
        postInvalidate();

    }
    @Override
    public boolean isInEditMode() {
        return true;
    }
    public ArticleOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
