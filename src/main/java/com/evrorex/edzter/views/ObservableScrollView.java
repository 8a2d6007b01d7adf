/*
 * A ScrollView that passes every scroll change, with the new and old x and y offsets, to the
 * single ScrollListener set through setScrollViewListener. With no listener set it only scrolls.
 */
package com.evrorex.edzter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private ScrollListener scrollListener = null;

    public ObservableScrollView(Context context)
    {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public ObservableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int old_l, int old_t)
    {

        super.onScrollChanged(l, t, old_l, old_t);

        // Jump out if scrollistener is *not* set
        if (scrollListener == null)
        {
            return;
        }

        scrollListener.onScrollChanged(this, l, t, old_l, old_t);

    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setScrollViewListener(ScrollListener sl)
    {
        scrollListener = sl;
    }

}
