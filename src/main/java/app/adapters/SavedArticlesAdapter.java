/*
 * Lists saved articles as cards, each showing the magazine name, an HTML-rendered title and short
 * description, and an image when one is set. A delete icon, shown only while showDelete is true,
 * logs a click event and passes the article to the listener; a tap on the card passes its
 * position. showDelete is read at bind time, so a change needs a rebind before it shows.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SavedArticlesAdapter extends RecyclerView.Adapter {
    /**
     * The constructor casts the caller's list to ArrayList, so any other List type throws
     * ClassCastException; items must be GetArticle.
     */
    private final ArrayList articles;
    private final ImageLoader imageLoader;
    private final SavedArticleActionListener listener;
    private final Context context;
    private boolean showDelete;
    int position;
    String screenType;

    public SavedArticlesAdapter(Context context, Fragment fragment, List articles, SavedArticleActionListener listener) {
        this.context = context;
        this.articles = (ArrayList) articles;
        this.listener = listener;
        screenType = context.getResources().getString(R.string.screen_type);
        imageLoader = new ImageLoader(context);
    }

    /**
     * The analytics event is sent before the listener is told, and the article is looked up by the
     * position captured at bind time.
     */
    private void onArticleDeleteClick(int position, View view) {
        HashMap<String, String> map = new HashMap<>();
        map.put("OS", "Android");
        map.put("Engagement", "MC - Saved Stories - Remove");
        map.put("Page", "My Collections Page");
        AppUtils.trackAppClickEvent(context, map);
        listener.onArticleDelete((GetArticle) articles.get(position));
    }

    /**
     * Fires on a tap of the whole card and only passes the position on.
     */
    private void onCardClick(int position, View view) {
        listener.onItemClick(position);
    }

    public void setPosition(int position) {this.position = position;}

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are removed or added.
        return position;
    }

    public void setShowDelete(boolean showDelete) {
        // Only stored; takes effect when rows are next bound, e.g. after notifyDataSetChanged.
        this.showDelete = showDelete;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SavedArticleViewHolder viewHolder = (SavedArticleViewHolder) holder;
        viewHolder.getMagazineNameView().setText(((GetArticle) articles.get(position)).getMagazineName());
        // A null or empty title or description is set as empty text, so a recycled row's old text
        // is replaced; non-empty values are parsed as HTML.
        viewHolder.getTitleView().setText(((GetArticle) articles.get(position)).getTitle() != null && !((GetArticle) articles.get(position)).getTitle().isEmpty() ? Html.fromHtml(((GetArticle) articles.get(position)).getTitle()) : "");
        viewHolder.getDescriptionView().setText(((GetArticle) articles.get(position)).getShortDesc() != null && !((GetArticle) articles.get(position)).getShortDesc().isEmpty() ? Html.fromHtml(((GetArticle) articles.get(position)).getShortDesc()) : "");
        // No image URL hides the image view entirely; otherwise it is made visible again, because
        // a recycled row may have hidden it.
        if ((((GetArticle) articles.get(position)).getPrefImg() == null) || (((GetArticle) articles.get(position)).getPrefImg().equals(""))) {
            viewHolder.getImageView().setVisibility(View.GONE);
        } else {
            viewHolder.getImageView().setVisibility(View.VISIBLE);
            imageLoader.loadPlaceholderImage(((GetArticle) articles.get(position)).getPrefImg(), viewHolder.getImageView());
        }
        // Visibility is set in both branches on every bind, so recycled rows always match the
        // current flag.
        if (showDelete) {
            viewHolder.getDeleteButton().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getDeleteButton().setVisibility(View.GONE);
        }

        // Both lambdas capture this bind's position; after items move, rows need rebinding for the
        // index to match the list.
        viewHolder.getDeleteButton().setOnClickListener(v -> onArticleDeleteClick(position, v));
        viewHolder.getCardView().setOnClickListener(v -> onCardClick(position, v));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.saved_article_row, null);
        return new SavedArticleViewHolder(itemView);
    }

    /**
     * Implemented by the host: onArticleDelete receives the article, onItemClick only the index.
     */
    public interface SavedArticleActionListener {
        void onArticleDelete(GetArticle getArticle);

        void onItemClick(int position);
    }

    private static class SavedArticleViewHolder extends RecyclerView.ViewHolder {
        private final TextView magazineNameView;
        private final TextView titleView;
        private final TextView descriptionView;
        private final ImageView deleteButton;
        private final ImageView imageView;
        private final CardView cardView;

        public SavedArticleViewHolder(View itemView) {
            super(itemView);
            magazineNameView = itemView.findViewById(R.id.txtMagName);
            titleView = itemView.findViewById(R.id.txtArticleTitle);
            descriptionView = itemView.findViewById(R.id.txtShortDescription);
            deleteButton = itemView.findViewById(R.id.imgSavedArticlesDelete);
            imageView = itemView.findViewById(R.id.imgArticle);
            cardView = itemView.findViewById(R.id.layoutSavedArticles);

            // Clears any background colour on the image view.
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }

        public CardView getCardView() {
            return cardView;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public ImageView getDeleteButton() {
            return deleteButton;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getMagazineNameView() {
            return magazineNameView;
        }

    }
}
