/*
 * Animates a color change as a circle that grows from, or shrinks to, a point, using one oval
 * child View over the group's own background. The oval is measured at a quarter of the diagonal
 * and moved with translation and scale, so at scale 8 its radius equals the full diagonal.
 * changeColor paints the oval in the new color, grows it, then sets the background. reveal sets
 * the background at once and shrinks the oval to a small radius. Both cancel any running animation
 * first, and currentColor lets changeColor skip a color already shown.
 */
package com.evrorex.edzter.utils;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class RevealColorView extends ViewGroup {

    /**
     * Created in the constructor except in the layout editor, where it stays null.
     */
    private View revealView;
    private ViewPropertyAnimator animator;
    /**
     * Last color passed to changeColor; reveal resets it to transparent, so a following
     * changeColor with any non-transparent color runs.
     */
    private int currentColor;
    private ShapeDrawable shapeDrawable;

    public RevealColorView(Context context) {
        this(context, null);
    }

    public RevealColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }

        revealView = new View(context);
        addView(revealView);

        shapeDrawable = new ShapeDrawable(new OvalShape());
        revealView.setBackgroundDrawable(shapeDrawable);
        revealView.setVisibility(INVISIBLE);
    }

    /**
     * Returns 0.5 plus 0.5 times the point's distance from the center over half the diagonal: 0.5
     * at the center and 1.0 at a corner. Times 8, that gives a circle whose radius is half or all
     * of the diagonal. For a 300 by 400 view the child is 125 px, so a corner tap scales it to
     * 1000 px, radius 500, which reaches the far corner.
     */
    private float computeRadiusFactor(int x, int y) {
        float viewWidthHalf = getWidth() / 2f;
        float viewHeightHalf = getHeight() / 2f;
        float radius = ((float) Math.sqrt(viewWidthHalf * viewWidthHalf + viewHeightHalf * viewHeightHalf));
        float deltaX = viewWidthHalf - x;
        float deltaY = viewHeightHalf - y;
        float normalizedDistance = (((float) Math.sqrt(deltaX * deltaX + deltaY * deltaY)) / radius) * 0.5f;
        return 0.5f + normalizedDistance;
    }

    private void positionAndScale(View view, int x, int y, float scale) {
        int width = view.getWidth() / 2;
        int height = view.getHeight() / 2;
        // The child is laid out at 0,0, so shifting it by half its size puts its center on x,y,
        // and the pivot at its center makes scaling grow around that point. With a 125 px child,
        // int division gives 62, so an x of 100 shifts it by 38.
        view.setTranslationX(x - width);
        view.setTranslationY(y - height);
        view.setPivotX(width);
        view.setPivotY(height);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Reveal the view with the given color from the center x,y position.
     */
    public void reveal(final int x, final int y, final int color, int startRadius, long duration, final Animator.AnimatorListener listener) {
        currentColor = Color.TRANSPARENT;

        // Both methods drive the one child through the same ViewPropertyAnimator, so the running
        // animation is stopped before new targets are set.
        if (animator != null) {
            animator.cancel();
        }

        revealView.setVisibility(VISIBLE);
        setBackgroundColor(color);

        float finalScaleX = computeRadiusFactor(x, y) * 8f;
        // The oval ends at 8 * startRadius / child width; with a 125 px child and startRadius 10
        // that is 0.64, an 80 px oval. Needs a laid-out child, since a zero width gives no finite
        // scale.
        float targetScaleX = 8f * startRadius / revealView.getWidth();
        // Starts at the size that covers the whole view from x,y, then shrinks.
        positionAndScale(revealView, x, y, finalScaleX);

        animator = configureAnimator(
                revealView.animate()
                        .scaleX(targetScaleX)
                        .scaleY(targetScaleX)
                        .setDuration(duration)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                if (listener != null) {
                                    listener.onAnimationStart(animation);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                revealView.setVisibility(INVISIBLE);
                                if (listener != null) {
                                    listener.onAnimationEnd(animation);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                if (listener != null) {
                                    listener.onAnimationCancel(animation);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                                if (listener != null) {
                                    listener.onAnimationRepeat(animation);
                                }
                            }
                        }), 2);

        animator.start();
    }

    /**
     * Adds a hardware layer for the length of the animation and an accelerate-decelerate curve,
     * then returns the same animator.
     */
    public ViewPropertyAnimator configureAnimator(ViewPropertyAnimator animatorIn, int layerType) {
        animatorIn.withLayer();
        animatorIn.setInterpolator(new AccelerateDecelerateInterpolator());
        return animatorIn;
    }

    /**
     * Change to the given color from the center x,y position.
     */
    public void changeColor(final int x, final int y, final int color, int startRadius,
                            long duration, final Animator.AnimatorListener listener) {
        // A repeat of the shown color does nothing, and the listener is not called either.
        if (color == currentColor) {
            return;
        }

        currentColor = color;
        if (animator != null) {
            animator.cancel();
        }

        shapeDrawable.getPaint().setColor(color);
        revealView.setVisibility(VISIBLE);

        // Starts as a circle of diameter 2 * startRadius: with a 125 px child and startRadius 10
        // the scale is 0.16, a 20 px oval.
        float targetScaleX = (startRadius * 2f) / revealView.getHeight();

        float finalScaleXEffect = 8f;
        float finalScaleX = computeRadiusFactor(x, y) * finalScaleXEffect;
        positionAndScale(revealView, x, y, targetScaleX);

        animator = configureAnimator(
                revealView.animate()
                        .scaleX(finalScaleX)
                        .scaleY(finalScaleX)
                        .setDuration(duration)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                if (listener != null) {
                                    listener.onAnimationStart(animation);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The background takes the color only once the oval covers the
                                // view, and the oval is then hidden so the background shows alone.
                                setBackgroundColor(color);
                                revealView.setVisibility(INVISIBLE);
                                if (listener != null) {
                                    listener.onAnimationEnd(animation);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                if (listener != null) {
                                    listener.onAnimationCancel(animation);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                                if (listener != null) {
                                    listener.onAnimationRepeat(animation);
                                }
                            }
                        }), 0);

        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the child is placed, at the top-left with its measured size; translation does the
        // rest.
        revealView.layout(0, 0, revealView.getMeasuredWidth(), revealView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // The child's side is twice the diagonal divided by 8, so scale 8 gives a circle whose
        // radius is the diagonal; for 300 by 400 that is 1000 / 8 = 125 px.
        float childDiameter = ((float) Math.sqrt(width * width + height * height)) * 2;
        int childMeasureSize = (int) (childDiameter / 8);
        int newMeasureSpec = MeasureSpec.makeMeasureSpec(childMeasureSize, MeasureSpec.EXACTLY);
        revealView.measure(newMeasureSpec, newMeasureSpec);
    }
}
