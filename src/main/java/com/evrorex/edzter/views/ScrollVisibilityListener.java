/*
 * Scroll listener that calls onHide once more than 20 px of downward scroll builds up while
 * visible, and onShow after the same amount upward while hidden. Only scrolling in the direction
 * that would toggle is counted.
 */
package com.evrorex.edzter.views;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollVisibilityListener extends RecyclerView.OnScrollListener {

    public abstract void onHide();

    public abstract void onShow();

    private int scrollDistance = 0;
    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);

        // The check runs before the current dy is added, so the toggle fires on the event after
        // the sum passes 20. For example, scrolls of 15 and then 10 reach 25, and onHide fires on
        // the third event.
        if (scrollDistance > 20 && visible) {
            onHide();
            visible = false;
            scrollDistance = 0;
        } else if (scrollDistance < -20 && !visible) {
            onShow();
            visible = true;
            scrollDistance = 0;
        }

        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrollDistance += dy;
        }
    }

}
