/*
 * Shows article stories as cards and opens the article reader when a card is tapped. Each card has
 * the upper-cased magazine name, title, reading time, short description and thumbnail. The
 * constructor keeps the caller's list and loads the two typefaces once. onBindViewHolder delegates
 * to bindStory, which sets the background by night mode and position, fills the text, and after
 * layout balances description lines against the title's line count. The tap handler records an
 * analytics event tagged with sourceName, stops speech playback and starts ArticleActivity for a
 * result with the full list and the tapped position. The context must be an Activity, because it
 * is cast to start that activity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.edzter.ArticleActivity;
import com.evrorex.edzter.MainActivity1;
import com.evrorex.edzter.R;
import com.evrorex.edzter.SpeechService;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.ImageLoader;
import com.evrorex.edzter.utils.ImageUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class StoriesAdapter extends RecyclerView.Adapter<StoriesAdapter.StoryViewHolder> {
    private ArrayList<Articles> articles;
    private ImageLoader imageLoader;
    Context context;
    private Typeface boldTypeface, regularTypeface;
    String sourceName;
    private ImageUrlHelper imageUrlHelper;

    public StoriesAdapter(Context context, ArrayList articles, String sourceName) {
        this.articles = articles;
        this.context = context;
        this.sourceName = sourceName;
        imageLoader = new ImageLoader(context);
        imageUrlHelper = new ImageUrlHelper(context);
        // The typefaces are created once here and reused on every bind, rather than loaded from
        // assets for each row.
        boldTypeface = Typeface.createFromAsset(this.context.getAssets(),"Hind-Semibold.ttf");
        regularTypeface = Typeface.createFromAsset(this.context.getAssets(),"Hind-Regular.ttf");
    }
    @Override
    public void onBindViewHolder(final StoryViewHolder viewHolder, final int i) {
        bindStory(viewHolder, i);
    }

    public void bindStory(final StoryViewHolder viewHolder, final int i) {
        // Night mode uses one card color for all rows. In day mode only the first row gets the
        // gradient and the rest get a grey background.
        final int dayMode = AppCompatDelegate.getDefaultNightMode();
        if(dayMode == AppCompatDelegate.MODE_NIGHT_YES) {
            viewHolder.parentLayout.setBackgroundResource(R.color.background_black_white_card);
        } else {
            if (i == 0) {
                viewHolder.parentLayout.setBackgroundResource(R.drawable.stories_gradient);
            } else {
                viewHolder.parentLayout.setBackgroundResource(R.color.background_new_grey);
            }
        }
        if (articles.get(i).getLanguage()!=null&& articles.get(i).getLanguage().equalsIgnoreCase("ta")){
            viewHolder.titleView.setTypeface(boldTypeface);
            viewHolder.descriptionView.setTypeface(regularTypeface);
        } else {
            viewHolder.titleView.setTypeface(boldTypeface);
            viewHolder.descriptionView.setTypeface(regularTypeface);
        }

        // Upper-casing with Locale.ENGLISH keeps the result independent of the device language.
        viewHolder.magazineNameView.setText(articles.get(i).getMagname().toUpperCase(Locale.ENGLISH));
        viewHolder.titleView.setText(articles.get(i).getTitle());
        viewHolder.timeReadView.setText(AppUtils.formatReadingTime(context,articles.get(i).getTime_read()));
        // Made visible on every bind, because a recycled holder may have had it hidden by the
        // line-count check below.
        viewHolder.descriptionView.setVisibility(View.VISIBLE);
        // The title's line count is only known after layout, so the check is posted to run
        // afterwards. A title of 1 to 4 lines leaves the description 4, 3, 2 or 1 lines, so the
        // two together fill five lines. For example, a two-line title leaves three description
        // lines. Any other count caps the title at 4 lines and hides the description.
        viewHolder.titleView.post(new Runnable() {
            @Override
            public void run() {
                if (viewHolder.titleView.getLineCount() == 1) {
                    viewHolder.descriptionView.setMaxLines(4);
                } else if (viewHolder.titleView.getLineCount() == 2) {
                    viewHolder.descriptionView.setMaxLines(3);
                } else if (viewHolder.titleView.getLineCount() == 3) {
                    viewHolder.descriptionView.setMaxLines(2);
                } else if (viewHolder.titleView.getLineCount() == 4) {
                    viewHolder.descriptionView.setMaxLines(1);
                } else {
                    viewHolder.titleView.setMaxLines(4);
                    viewHolder.descriptionView.setVisibility(View.GONE);
                }
            }
        });
        viewHolder.descriptionView.setText(Html.fromHtml(articles.get(i).getShort_desc()));
        // The URL helper turns the item's base image value into the thumbnail address.
        String url = imageUrlHelper.getArticleThumbUrl(articles.get(i).getBase_img());
        imageLoader.loadPlaceholderImage( url, viewHolder.imageView);
        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> trackProperties = new HashMap<>();
                trackProperties.put("OS", "Android");
                trackProperties.put("Type", "Stories Reader Page");
                trackProperties.put("Action", "SRP - " + sourceName + " - Story Click");
                trackProperties.put("Page", "Stories Reader Page");
                AppUtils.trackAppClickEvent(context, trackProperties);
                // Clears the static playing flag on MainActivity1 in step with the stop request
                // sent below.
                MainActivity1.isSpeechPlaying = false;
                // stop any ongoing text-to-speech before opening the article
                Intent speechIntent = new Intent(context, SpeechService.class).setAction("action_delete");
                context.startService(speechIntent);
                // The reader gets the whole list and the bind-time position. Request code 600 lets
                // the calling activity recognise the result in onActivityResult.
                Intent intent = new Intent(context, ArticleActivity.class);
                intent.putExtra("articlemodel", articles);
                intent.putExtra("position", i);
                intent.putExtra("from", "articles");
                ((Activity) context).startActivityForResult(intent, 600);
                ((Activity) context).overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }


    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View listItem= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stories_list_item, viewGroup, false);
        return new StoryViewHolder(listItem);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public class StoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, timeReadView, magazineNameView, descriptionView;
        private RelativeLayout parentLayout;
        public ImageView imageView;
        /**
         * Holds the inflated row view; this field and the view fields are public, so code outside
         * the adapter can reach them.
         */
        public final View root;

        public StoryViewHolder(View view) {
            super(view);
            this.root = view;
            titleView = (TextView)view.findViewById(R.id.article_title);
            timeReadView = (TextView)view.findViewById(R.id.min_read);
            magazineNameView = (TextView)view.findViewById(R.id.mag_name);
            descriptionView = (TextView)view.findViewById(R.id.short_description);
            imageView = (ImageView)view.findViewById(R.id.mainImg);
            parentLayout = (RelativeLayout)view.findViewById(R.id.parent_item);
        }
    }
}
