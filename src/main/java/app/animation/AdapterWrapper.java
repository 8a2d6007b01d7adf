/*
 * Supplies the single animation AnimationAdapter plays on each newly bound item: the view slides
 * up from one measured height below its place to its resting position.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AdapterWrapper extends AnimationAdapter {

    public AdapterWrapper(RecyclerView.Adapter wrapped) {
        super(wrapped);
    }

    @Override
    protected Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0)};
    }
}
