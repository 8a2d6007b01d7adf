/*
 * Wraps another RecyclerView adapter, forwarding item count, view types, holder creation and
 * binding to it, and then animates each bound item view with the animators a subclass returns from
 * getAnimators. The lastPosition field records the highest position animated so far, and it is the
 * only state shared between binds. A bind below that position takes the reset branch, which puts
 * the view back to its untransformed state so a recycled view does not carry over an earlier
 * animation's transform.
 */
package app.animation;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AnimationAdapter extends RecyclerView.Adapter {

    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Animation length in milliseconds, applied to every animator; 300 unless setDuration is
     * called.
     */
    private int duration = 300;
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * Starts at -1 so position 0 counts as new on the first bind.
     */
    private int lastPosition = -1;
    private boolean firstOnly = true;

    public AnimationAdapter(RecyclerView.Adapter wrapped) {
        this.wrappedAdapter = wrapped;
    }

    protected abstract Animator[] getAnimators(View view);

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int getItemCount() {
        return this.wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return this.wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.wrappedAdapter.onBindViewHolder(holder, position);
        // With firstOnly set, items that were already shown are reset instead of animated again
        if (!firstOnly || position > lastPosition) {
            for (Animator anim : getAnimators(holder.itemView)) {
                anim.setDuration(duration).start();
                anim.setInterpolator(interpolator);
            }
            // Example: binding positions 0, 1 and 2 animates each in turn; binding 1 again
            // afterwards takes the reset branch, since 1 is not above 2.
            lastPosition = position;
        } else {
            ViewResetHelper.resetView(holder.itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
    }
}
