/*
 * Binds a list of Articles to RecyclerView cards showing magazine name, title, short description,
 * reading time and an image loaded with Glide. The screen_type string resource picks the row
 * layout and the image height. A tap either sends a user marked as new to
 * AppUtils.navigateToIssueOrLogin, or passes a typed copy of the list and the tapped index to the
 * hosting ArticleClickListener.
 */
package app.articles;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageUrlHelper;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class ArticleAdapter extends RecyclerView.Adapter {
    private List articles;
    private Context context;
    private String screenType;
    private DisplayMetrics displayMetrics;
    private int imageHeight;
    private ArticleClickListener clickListener;
    private ImageUrlHelper imageUrlBuilder;

    /**
     * The context must be an Activity that implements ArticleClickListener, since it is cast to
     * both; any other context throws ClassCastException here.
     */
    public ArticleAdapter(List articles, Context context) {
        this.articles = articles;
        this.context = context;
        screenType = context.getResources().getString(R.string.screen_type);
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        loadImageSize(context);
        clickListener = (ArticleClickListener)  context;
        imageUrlBuilder = new ImageUrlHelper(context);
    }

    /**
     * Screen type "1" gives 300dp, "2" gives 400dp and any other value 500dp, converted to pixels.
     */
    private void loadImageSize(Context context) {
        screenType = context.getResources().getString(R.string.screen_type);
        if (screenType.equals("1")) {
            imageHeight = ((int) AppUtils.dpToPixels(300, context));
        } else if (screenType.equals("2")) {
            imageHeight = ((int) AppUtils.dpToPixels(400, context));
        } else {
            imageHeight = ((int) AppUtils.dpToPixels(500, context));
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public void bindArticle(ArticleViewHolder holder, final int position) {
        Articles article = (Articles) articles.get(position);
        Log.v("ArticleHit Adapter", "Current Object : " + new Gson().toJson(article));

        // The magazine name, title and short description are rendered as HTML, so markup in them
        // shows as formatting.
        holder.magNameView.setText(Html.fromHtml(article.getMagname()));
        holder.titleView.setText(Html.fromHtml(article.getTitle()));
        holder.shortDescView.setText(Html.fromHtml(article.getShort_desc()));
        // Shows the reading time only when the date is set and time_read is present and
        // non-empty.
        if(article.getDate()!= null&& article.getTime_read() != null && !article.getTime_read().isEmpty()) {
            holder.minReadView.setVisibility(View.VISIBLE);
            holder.minReadView.setText(AppUtils.formatReadingTime(context,article.getTime_read()));
        } else{
            holder.minReadView.setVisibility(View.GONE);
        }
        final int height = this.displayMetrics.heightPixels;

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.place_holder_grey);

        // The thumbnail factor loads a half-size image first; the placeholder colour shows until
        // any image arrives, and the disk cache keeps both the source and the resized results.
        com.bumptech.glide.Glide.with(context)
                .load(imageUrlBuilder.getArticleViewUrl((article.getBase_img())))
                .thumbnail(0.5f)
                .apply(requestOptions)
                .into(holder.imageView);

        holder.savedCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String isNewUser = AppPreferences.getInstance(context).getString("isNewUser", "0");
                // The flag is stored as a string, and only the value "1" counts as a new user.
                if(isNewUser.equals("1")){
                    AppUtils.navigateToIssueOrLogin(context);
                } else {
                    String currentArticleId = ((Articles) articles.get(position)).getArtid();

                    ArrayList<Articles> articleList = new ArrayList<>();
                    Integer currentIndex = 0;
                    // The raw list is copied into a typed ArrayList because the listener receives
                    // the whole list.
                    for(int i=0; i<articles.size(); i++){
                        articleList.add((Articles) articles.get(i));
                    }
                    // The loop keeps the last match, so with ids [a, b, a] a tap on position 0
                    // reports index 2; if no id matches, the index stays 0.
                    for(int i=0; i<articleList.size(); i++){
                        if(currentArticleId.equals(articleList.get(i).getArtid())){
                            currentIndex = i;
                        }
                    }
                    if(clickListener!=null){
                        clickListener.onArticleClick(articleList,currentIndex);
                    }
                }
            }
        });
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView;
        // Screen type "1" uses the mobile row layout; every other value uses article_list.
        if (screenType.equalsIgnoreCase("1")) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.article_list_mobile, viewGroup, false);
        } else {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.article_list, viewGroup, false);
        }
        return new ArticleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindArticle((ArticleViewHolder) holder, position);
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        private TextView magNameView;
        private TextView titleView;
        private TextView shortDescView;
        private TextView minReadView;
        private ImageView imageView;
        private CardView savedCard;
        private LinearLayout durationLayout;

        public ArticleViewHolder(View view) {
            super(view);
            this.magNameView = ((TextView) view.findViewById(R.id.txtMagName));
            this.titleView = ((TextView) view.findViewById(R.id.txtArticleTitle));
            this.shortDescView = ((TextView) view.findViewById(R.id.txtShortDescription));
            this.minReadView = ((TextView) view.findViewById(R.id.txtMinRead));
            this.imageView = ((ImageView) view.findViewById(R.id.imgArticle));
            this.savedCard = ((CardView) view.findViewById(R.id.layoutSavedArticles));
            this.durationLayout = ((LinearLayout) view.findViewById(R.id.layoutDuration));
            // The duration row is made visible on every holder; the reading-time text inside it is
            // still hidden by bindArticle when no time is set.
            this.durationLayout.setVisibility(View.VISIBLE);

            // The image height is only set for screen types other than "1"; the mobile layout
            // keeps its own height.
            if (!ArticleAdapter.this.screenType.equalsIgnoreCase("1")) {
                this.imageView.getLayoutParams().height = ArticleAdapter.this.imageHeight;
            }
        }
    }

    public interface ArticleClickListener {
        void onArticleClick(ArrayList mArticles, int position);
    }
}
