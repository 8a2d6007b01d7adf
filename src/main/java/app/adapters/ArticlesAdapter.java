/*
 * Shows a list of article rows, each with an HTML-rendered title, an issue name, a formatted
 * reading time and a thumbnail. The constructor copies the given items and builds the image
 * helpers. onCreateViewHolder inflates a row, onBindViewHolder fills it from the item at that
 * position, and onViewRecycled cancels and clears the thumbnail when the row is reused. A tap on
 * the thumbnail is tracked as an analytics event. It is then passed, with the position and the
 * adapter's whole list, to an optional listener set through setListener.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.ImageUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.RequestManager;

public class ArticlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Raw list: every element is cast to Articles when it is bound, so an element of any other
     * type throws ClassCastException at bind time.
     */
    private ArrayList articles = new ArrayList();
    private RequestManager requestManager;
    private OnArticleClickListener listener;
    ImageLoader imageLoader;
    private ImageUrlHelper imageUrlHelper;

    public ArticlesAdapter(Context context, RequestManager requestManager, ArrayList articles) {
        this.requestManager = requestManager;
        this.context = context;
        // Copies the caller's elements into this adapter's own list, so adding to or removing from
        // the caller's list afterwards does not change what is shown.
        this.articles.addAll(articles) ;
        imageLoader = new ImageLoader(context);
        imageUrlHelper = new ImageUrlHelper(context);
    }

    public void setListener(OnArticleClickListener listener) {
        this.listener = listener;
    }

    @Override public int getItemCount() {
        return articles.size();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ArticleViewHolder articleViewholder = (ArticleViewHolder) viewHolder;
            articleViewholder.titleView.setText(Html.fromHtml(((Articles) articles.get(i)).getTitle()));
            articleViewholder.contentView.setText( ((Articles) articles.get(i)).getIssuename());
            articleViewholder.durationView.setText(AppUtils.formatReadingTime(context, ((Articles) articles.get(i)).getTime_read()));
            // The URL helper turns the item's base image value into the address that is loaded,
            // with a fallback if that load fails.
            String url = imageUrlHelper.getArticleViewUrl(((Articles) articles.get(i)).getBase_img());
            imageLoader.loadThumbnailWithFallback(url, articleViewholder.imageView);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.articles_for_you_new, viewGroup, false);
        return new ArticleViewHolder(view);
    }

    /**
     * Cancels any pending image load and drops the bitmap, so a reused row neither briefly shows
     * the previous item's thumbnail nor has it land later.
     */
    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
            if (holder != null) {
                ImageView image = ((ArticleViewHolder) holder).imageView;
                if (image != null) {
                    Glide.with(context).clear(image);
                    ((ArticleViewHolder) holder).imageView.setImageDrawable(null);
                    ((ArticleViewHolder) holder).imageView.setImageBitmap(null);
                }
            }
        super.onViewRecycled(holder);
    }

    private class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private TextView titleView, contentView, durationView;

        public ArticleViewHolder(View view) {
            super(view);
            imageView = (ImageView)view.findViewById(R.id.article_image);
            titleView = (TextView)view.findViewById(R.id.article_title);
            contentView = (TextView)view.findViewById(R.id.article_content);
            durationView = (TextView)view.findViewById(R.id.article_duration);
            // Only the image is wired for clicks, so taps on the title or the other text do
            // nothing here.
            imageView.setOnClickListener(this);
        }

        @Override public void onClick(View view) {
            int position = getAdapterPosition();
            int id = view.getId();
            if (id == R.id.article_image) {
                Map<String,String> trackProperties = new HashMap<>();
                trackProperties.put("OS", "Android");
                trackProperties.put("Action", "MP - Trending Stories - Story Click");
                trackProperties.put("Type", "Stories Reader Page");
                trackProperties.put("Page", "Magazine Page");
                AppUtils.trackAppClickEvent(context, trackProperties);
                // The analytics event is sent even when no listener is set; any navigation happens
                // only through the listener.
                if (listener != null) {
                    listener.onArticleClick(position, articles);
                }
            }
        }
    }

    /**
     * Receives the tapped position together with the adapter's own copied list, so the position
     * indexes that list.
     */
    public interface OnArticleClickListener {
        void onArticleClick(int position, ArrayList articles);
    }
}
