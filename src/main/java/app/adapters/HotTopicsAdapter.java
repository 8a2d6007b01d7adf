/*
 * Shows topic names as tappable chips, each with a background color picked by position, and
 * removes a topic from the list once it is tapped. The fragment passed in must implement
 * OnCollectionSelectedListener, because the constructor casts it. A tap reads the topic, removes
 * it through removeTopic and then hands the topic text to that fragment.
 */
package app.adapters;

import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;

import java.util.List;

public class HotTopicsAdapter extends RecyclerView.Adapter<HotTopicsAdapter.HotTopicViewHolder> {
    /**
     * Fourteen packed color values; bindTopic cycles through them by position.
     */
    private final int[] colors = new int[]{-35211, -9127425, -8008500, -144530, -2002859, -10040167, -12598400, -9994081, -11831362, -409797, -2734783, -6596170, -2888782, -6207};
    private List topics;
    private OnCollectionSelectedListener listener;
    private Fragment fragment;

    public HotTopicsAdapter(List topics, Fragment fragment) {
        this.topics = topics;
        this.fragment = fragment;
        listener = (OnCollectionSelectedListener)fragment;
    }

    @Override
    public void onBindViewHolder(HotTopicViewHolder viewHolder, int i) {
        bindTopic(viewHolder, i);
    }

    public void bindTopic(HotTopicViewHolder viewHolder, int position) {
        GradientDrawable bgShape = (GradientDrawable) viewHolder.collectionLayout.getBackground();
        // position % 14 wraps the palette, so position 15 gets the second color. The row
        // background must be a GradientDrawable, or the cast throws.
        bgShape.setColor(colors[position%14]);
        String topic = (String) topics.get(position);
        viewHolder.titleView.setText(Html.fromHtml(topic));
    }

    @Override
    public HotTopicViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View listItem= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hot_topics_list, viewGroup, false);
        return new HotTopicViewHolder(listItem);
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never reuses a
     * holder from one position for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list is the caller's own, so the caller's list shrinks too. The removal is animated, and
     * later rows shift down by one position.
     */
    public void removeTopic(int position) {
        topics.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public int getItemCount() {
        return topics.size();
    }

    public class HotTopicViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private LinearLayout collectionLayout;

        public HotTopicViewHolder(View view) {
            super(view);
            this.titleView = (TextView)view.findViewById(R.id.txt_colllection_name);
            this. collectionLayout = (LinearLayout)view.findViewById(R.id.layout_collections);
            collectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps that arrive while the holder has no position, such as during a
                    // removal animation.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The topic is read before removal, because removing it shifts the next
                        // topic into this index.
                        String topic = (String) topics.get(getAdapterPosition());
                        removeTopic(getAdapterPosition());
                        listener.onCollectionSelected(topic);
                    }
                }
            });
        }
    }

    public interface OnCollectionSelectedListener {
        void onCollectionSelected(String collection);
    }
}
