package com.ramotion.cardslider;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for CardSliderLayoutManager of Ramotion's CardSlider (com.ramotion.cardslider:card-slider),
 * which no registry here serves: only what CardTransformer calls, the ViewUpdater callback and the
 * active card's geometry. The card layout and scrolling of the library are not here.
 */
public abstract class CardSliderLayoutManager extends RecyclerView.LayoutManager {

    public interface ViewUpdater {
        void onLayoutManagerAttached(CardSliderLayoutManager layoutManager);

        void updateView(View view, float position);
    }

    private final int activeCardLeft;
    private final int cardWidth;
    private final float cardsGap;

    /**
     * Abstract here, unlike the library's class, so only a subclass can be constructed.
     */
    public CardSliderLayoutManager(int activeCardLeft, int cardWidth, float cardsGap) {
        this.activeCardLeft = activeCardLeft;
        this.cardWidth = cardWidth;
        this.cardsGap = cardsGap;
    }

    public int getCardWidth() {
        return cardWidth;
    }

    public int getActiveCardLeft() {
        return activeCardLeft;
    }

    public int getActiveCardRight() {
        return activeCardLeft + cardWidth;
    }

    public int getActiveCardCenter() {
        return activeCardLeft + cardWidth / 2;
    }

    public float getCardsGap() {
        return cardsGap;
    }
}
