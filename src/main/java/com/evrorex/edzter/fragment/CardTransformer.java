/*
 * Sets the scale, elevation, horizontal offset and alpha of each card in a card slider from its
 * position relative to the active slot. onLayoutManagerAttached caches the layout manager's
 * geometry once, and every updateView call uses those cached values. Cards left of the active one
 * shrink and fade, cards moving out to the right shrink from 0.95 to 0.80, and cards further right
 * are pulled left to sit one gap after the previous card. The last branch reads the view passed to
 * the previous updateView call, so results depend on the order in which the layout manager updates
 * its items.
 */
package com.evrorex.edzter.fragment;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.ramotion.cardslider.CardSliderLayoutManager;

public class CardTransformer implements CardSliderLayoutManager.ViewUpdater {

    private CardSliderLayoutManager lm;

    private float cardsGap;

    private int cardWidth;
    private int activeCardLeft;

    /**
     * View passed to the most recent updateView call; the next call reads its scale, right edge
     * and translation to place a card beside it.
     */
    private View lastView;
    private int activeCardRight;
    private int activeCardCenter;
    private int leftBound;
    private int centerDistance;
    /**
     * Largest leftward pull applied to a card leaving the active slot, derived from the cached
     * geometry.
     */
    private float scaleOffset;

    @Override
    public void onLayoutManagerAttached(CardSliderLayoutManager layoutManager) {
        lm = layoutManager;
        cardWidth = layoutManager.getCardWidth();
        activeCardLeft = layoutManager.getActiveCardLeft();
        activeCardRight = layoutManager.getActiveCardRight();
        activeCardCenter = layoutManager.getActiveCardCenter();
        cardsGap = layoutManager.getCardsGap();
        leftBound = activeCardCenter;
        // Distance from the active card's center to its right edge; the pull below ramps from zero
        // to its cap over this span.
        centerDistance = activeCardRight - leftBound;
        // Distance between the visible right edge of a 0.95 card and the visible left edge of an
        // adjacent 0.80 card, minus the gap. For cardWidth 200 and cardsGap 10 this is (right + 5)
        // - (right - 20) - 10 = 15, that is 0.125 * cardWidth minus the gap.
        scaleOffset = (activeCardRight + (cardWidth - cardWidth * 0.95f) / 2) - (activeCardRight - (cardWidth - cardWidth * 0.80f) / 2) - cardsGap;
    }

    @Override
    public void updateView(View item, float position) {
        float scale;
        float elevation = 12;
        float translationX = 0f;
        float alpha;
        if (position < 0) {
            // cards left of the active one shrink and fade with their left offset
            float ratio = (float) lm.getDecoratedLeft(item) / activeCardLeft;
            scale = 0.65f + ratio * 0.30f;
            alpha = 0.1f + ratio;
            elevation = 12 * ratio;
        } else {
            if (position < (1f / 2f)) {
                // Up to halfway toward the next slot, the card keeps the active scale, no offset
                // and the default elevation of 12.
                scale = 0.95f;
            } else if (position < 1f) {
                int currentPosition = lm.getDecoratedLeft(item);
                // Scale falls from 0.95 toward 0.80 as the card moves from activeCardCenter to
                // activeCardRight.
                scale = 0.95f - (((float) (currentPosition - activeCardCenter) / (activeCardRight - activeCardCenter)) * 0.14999998f);
                elevation = 16;

                // Example: center 300, right 400, left edge 350 and scaleOffset 15 give scale
                // 0.875 and a shift of -7.5. Once the card moves past activeCardRight, the shift
                // is capped at -scaleOffset.
                float shift = -scaleOffset * (currentPosition - leftBound) / (centerDistance);
                if (Math.abs(scaleOffset) < Math.abs(shift)) {
                    translationX = -scaleOffset;
                } else {
                    translationX = -scaleOffset * (currentPosition - leftBound) / (centerDistance);
                }
            } else {
                elevation = 8;
                scale = 0.80f;
                float currentScale = 0.95f;
                // With no earlier view, the card keeps a translationX of 0.
                if (lastView != null) {
                    int lastPosition = activeCardRight;
                    // Only copies the previous view's scale and offset when that view lies right
                    // of activeCardRight; otherwise it is treated as sitting at activeCardRight with 0.95 scale.
                    if (lm.getDecoratedRight(lastView) > activeCardRight) {
                        currentScale = ViewCompat.getScaleX(lastView);
                        lastPosition = lm.getDecoratedRight(lastView);
                        translationX = ViewCompat.getTranslationX(lastView);
                    }

                    // Visible edges allow for scaling about the view's center: a 0.80 card's
                    // visible left edge lies 10 percent of cardWidth inside its layout left.
                    float currentLeftEdge = lm.getDecoratedLeft(item) + (cardWidth - (cardWidth * 0.8f)) / 2;
                    float previousRightEdge = lastPosition - ((cardWidth - (cardWidth * currentScale)) / 2) + translationX;
                    // Example: cardWidth 200, cardsGap 10, a previous view not past
                    // activeCardRight 400 and a card left of 420. The previous right edge is 395
                    // and this card's edge is 440, so translationX = -35 leaves a 10-pixel gap.
                    translationX = -(currentLeftEdge - previousRightEdge - cardsGap);
                }
            }
            alpha = 1.0f;
        }

        ViewCompat.setScaleX(item, scale);
        ViewCompat.setScaleY(item, scale);
        ViewCompat.setZ(item, elevation);
        ViewCompat.setTranslationX(item, translationX);
        ViewCompat.setAlpha(item, alpha);
        // Recorded after the properties are set so the next call can chain its placement off this
        // card.
        lastView = item;
    }
}
