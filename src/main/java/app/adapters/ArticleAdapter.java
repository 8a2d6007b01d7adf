/*
 * Shows a list of Articles in a RecyclerView, picking one of three row layouts from each article's
 * item type and filling in the title, magazine name, reading time, an HTML short description and a
 * thumbnail. A click on a row first logs an analytics event chosen by listType. It then either
 * sends a new user to the issue-or-login flow or opens ArticleActivity with a slice of up to 40
 * articles around the clicked one. The host Context must be an Activity, because the click path
 * casts it to start the reader for a result with request code 600.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.ArticleActivity;
import com.evrorex.edzter.IssueActivityNew;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.ImageUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list whose elements are all cast to Articles. It is kept by reference, so the caller's
     * later changes show up here, but they still need their own notify calls.
     */
    private ArrayList articles;
    /**
     * Chooses the analytics event sent on a click: 1, 2 and 7 each log a different action, and any
     * other value logs nothing.
     */
    private int listType;
    private ImageLoader imageLoader;
    private ImageUrlHelper imageUrls;
    Context context;
    /**
     * Both typefaces are read from assets once here, so every bind reuses them.
     */
    private Typeface semiboldFont;
    private Typeface regularFont;

    public ArticleAdapter(Context context, ArrayList articles, int listType) {
        this.articles = articles;
        this.context = context;
        this.listType=listType;
        imageLoader = new ImageLoader(context);
        imageUrls = new ImageUrlHelper(context);
        semiboldFont = Typeface.createFromAsset(context.getAssets(), "Hind-Semibold.ttf");
        regularFont = Typeface.createFromAsset(context.getAssets(), "Hind-Regular.ttf");
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public TextView titleView, minReadView, magNameView, shortDescView;
        public Articles article;
        public ImageView mainImage;

        public ArticleViewHolder(View view) {
            super(view);
            rootView = view;
            titleView = (TextView) view.findViewById(R.id.article_title);
            minReadView = (TextView) view.findViewById(R.id.min_read);
            magNameView = (TextView) view.findViewById(R.id.mag_name);
            shortDescView = (TextView) view.findViewById(R.id.short_description);
            mainImage = (ImageView) view.findViewById(R.id.mainImg);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one of these branches can match a given listType. The event is sent
                    // before the new-user check, so it is logged even when no article is opened.
                    if(listType==1){
                        HashMap<String, String> data = new HashMap<>();
                        data.put("OS", "Android");
                        data.put("Type", "Stories Reader Page");
                        data.put("Action", "MBSP - Story Click");
                        data.put("Page", "Magazine based Stories Page");
                        AppUtils.trackAppClickEvent(context, data);
                    }

                    if(listType==2){
                        HashMap<String, String> data = new HashMap<>();
                        data.put("OS", "Android");
                        data.put("Type", "Stories Reader Page");
                        data.put("Action", "CBSP - Story Click");
                        data.put("Page", "Category based Stories Page");
                        AppUtils.trackAppClickEvent(context, data);
                    } else if(listType== 7){

                        HashMap<String, String> data = new HashMap<>();
                        data.put("OS", "Android");
                        data.put("Type", "Stories Reader Page");
                        data.put("Action", "StoryP - Latest - Story Click");
                        data.put("Page", "Stories Page");
                        AppUtils.trackAppClickEvent(context, data);
                    }

                    // When the stored isNewUser flag is "1", no article is opened. getString must
                    // not return null here, because equals is called on its result.
                    if (AppPreferences.getInstance(context).getString("isNewUser").equals("1")) {
                        AppUtils.navigateToIssueOrLogin(context);
                    } else {
                        Intent intent = new Intent(context, ArticleActivity.class);
                        Articles selectedArticle=((Articles) articles.get(getAdapterPosition()));
                        ArrayList carouselList=new ArrayList();
                        // The reader gets a slice of the list rather than all of it: up to 20
                        // items before the click and up to 19 after, since subList excludes
                        // endCount. For position 50 in 100 items this is subList(30, 70), 40
                        // articles with the clicked one at index 20. For position 5 it is
                        // subList(0, 25), with the clicked one at index 5.
                        int startCount=getAdapterPosition()-20>0?getAdapterPosition()-20:0;
                        int endCount=articles.size()>getAdapterPosition()+20?getAdapterPosition()+20:articles.size();
                        carouselList.addAll(articles.subList(startCount,endCount));

                        intent.putExtra("articlemodel", carouselList);
                        // indexOf finds the clicked article inside the slice; this index differs
                        // from the adapter position once startCount is above zero.
                        intent.putExtra("position",carouselList.indexOf(selectedArticle));


                        // The from and isFrom extras record whether the host is an
                        // IssueActivityNew or some other screen.
                        if (context instanceof IssueActivityNew) {
                            intent.putExtra("from", "pdf");
                            intent.putExtra("isFrom", "Reader");
                        } else {
                            intent.putExtra("from", "articles");
                            intent.putExtra("isFrom", "Articles");
                        }
                        ((Activity) context).startActivityForResult(intent, 600);
                        ((Activity) context).overridePendingTransition(R.anim.enter, R.anim.exit);

                    }
                }
            });
        }
    }

    /**
     * Fills one row from the article at position. The title and description get the same typefaces
     * for every language, and the description's line limit is set only after layout.
     */
    public void bindArticle(final ArticleViewHolder holder, final int position) {
        holder.article = ((Articles) articles.get(position));
        holder.magNameView.setText(((Articles) articles.get(position)).getMagname().toUpperCase(Locale.ENGLISH));

        if(((Articles) articles.get(position)).getLanguage().equalsIgnoreCase("ta")){
            holder.titleView.setTypeface(semiboldFont);
            holder.shortDescView.setTypeface(regularFont);
        }else{
            holder.titleView.setTypeface(semiboldFont);
            holder.shortDescView.setTypeface(regularFont);
        }

        holder.titleView.setText(((Articles) articles.get(position)).getTitle());
        holder.minReadView.setText(AppUtils.formatReadingTime(context, ((Articles) articles.get(position)).getTime_read()));
        // Visibility is reset on every bind because a recycled holder may still have the
        // description hidden from a long title in an earlier row.
        holder.shortDescView.setVisibility(View.VISIBLE);
        // post delays the line-count check until the title has been laid out, since before that
        // getLineCount does not reflect the new text. Title and description share five lines: a
        // 2-line title leaves 3 for the description. Any other count, such as 5 or more, caps the
        // title at 4 lines and removes the description.
        holder.titleView.post(new Runnable() {
            @Override
            public void run() {
                if (holder.titleView.getLineCount() == 1)
                    holder.shortDescView.setMaxLines(4);
                else if (holder.titleView.getLineCount() == 2)
                    holder.shortDescView.setMaxLines(3);
                else if (holder.titleView.getLineCount() == 3)
                    holder.shortDescView.setMaxLines(2);
                else if (holder.titleView.getLineCount() == 4)
                    holder.shortDescView.setMaxLines(1);
                else {
                    holder.titleView.setMaxLines(4);
                    holder.shortDescView.setVisibility(View.GONE);
                }
            }
        });
        // The short description is trimmed and parsed as HTML so its markup renders as styled
        // text.
        holder.shortDescView.setText(Html.fromHtml(((Articles) articles.get(position)).getShort_desc().trim()));
        imageLoader.loadThumbnailWithFallback(imageUrls.getArticleViewUrl(((Articles) articles.get(position)).getBase_img()), holder.mainImage);
    }

    /**
     * viewType is the article's item type from getItemViewType: 1 uses the big row layout, 2 the
     * medium one, and any other value the standard one.
     */
    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stories_list_item_big, parent, false);
            return new ArticleViewHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stories_list_item_medium, parent, false);
            return new ArticleViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stories_list_item, parent, false);
            return new ArticleViewHolder(view);
        }

    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((Articles) articles.get(position)).getItem_type();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds an ArticleViewHolder for every view
        // type.
        bindArticle((ArticleViewHolder)holder,position);
    }
}
