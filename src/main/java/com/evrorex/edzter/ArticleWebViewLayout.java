package com.evrorex.edzter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.common.models.UserDetails;
import com.evrorex.edzter.task.ArticleDetailTask;
import com.evrorex.edzter.task.MoreStoriesTask;
import com.evrorex.edzter.task.RelatedStoriesTask;
import com.evrorex.edzter.utils.AppPreferences;

import org.jsoup.Jsoup;

import java.util.ArrayList;
import java.util.Arrays;

import app.adapters.ArticlePagerAdapter;
import app.database.MagazineDatabase;

/**
 * The WebView page of ArticleActivity's pager (articles without a story schema): the article's
 * title, its HTML body, and the magazine's more stories and related stories under it.
 */
public class ArticleWebViewLayout extends ScrollView {

    /** Told the cover image of the article a page shows. */
    public interface ReaderCallback {
        void setCoverImage(String coverImage, String title, int position, int pageNumber);
    }

    /** The host of the pager's article pages. */
    public interface IThumbListener extends ReaderCallback {
    }

    /** Marks the host that runs the article's text-to-speech. */
    public interface ReaderFeatureMarker {
    }

    public GetArticle article;
    private Articles articleSummary;
    private int position;
    private ViewPager2 pager;
    private boolean lastItem;
    private String magazineName = "";
    private IThumbListener thumbListener;
    private final TextView titleView;
    private final WebView webView;
    private final LinearLayout storiesLayout;
    private final int[] textZooms = {100, 125, 150};
    private int zoomIndex = 0;
    /** The page's detail request and the article whose stories were asked: each once a page. */
    private AsyncTask<String, Void, GetArticle> detailTask;
    private GetArticle storiesFor;
    private AsyncTask<?, ?, ?> moreStoriesTask, relatedStoriesTask;

    public ArticleWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        webView = new WebView(context);
        storiesLayout = new LinearLayout(context);
        storiesLayout.setOrientation(LinearLayout.VERTICAL);
        content.addView(titleView);
        content.addView(webView);
        content.addView(storiesLayout);
        addView(content);
    }

    /** Plain text of an article's HTML, as read out by the speech service. */
    public static String toPlainText(String html) {
        return html == null ? "" : Jsoup.parse(html).text();
    }

    public void setData(Context context, Articles articles, int position, ViewPager2 pager, String title,
                        boolean isFree, String thumb, IThumbListener listener) {
        boolean otherStory = articles != articleSummary; // the pager binds its pages again to other stories
        this.articleSummary = articles;
        this.position = position;
        this.pager = pager;
        this.thumbListener = listener;
        titleView.setText(articles.getTitle());
        if (otherStory) {
            if (detailTask != null) detailTask.cancel(false);
            if (moreStoriesTask != null) moreStoriesTask.cancel(false);
            if (relatedStoriesTask != null) relatedStoriesTask.cancel(false);
            storiesFor = null;
            // the story as loaded before for this position, if it was
            article = ((ArticlePagerAdapter) pager.getAdapter()).getArticle(position);
            if (article != null) setupData(article);
        }
        if (article == null) {
            detailTask = new ArticleDetailTask(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, articles.getUrl());
        }
    }

    /**
     * Shows the loaded article at the reader's text scale, hands it to the pager's adapter (which
     * reads it out) and asks for the magazine's more stories and the related stories.
     */
    public void setupData(GetArticle result) {
        titleView.setText(result.getTitle());
        int zoom = Math.round(AppPreferences.getInstance(getContext()).getFontScale() * 100);
        zoomIndex = Math.max(0, Arrays.binarySearch(textZooms, zoom));
        webView.getSettings().setTextZoom(zoom);
        webView.loadDataWithBaseURL(null, result.getArticleContent(), "text/html", "utf-8", null);
        magazineName = result.getMagazineName();
        ((ArticlePagerAdapter) pager.getAdapter()).putArticle(result, position);
        if (thumbListener != null) {
            thumbListener.setCoverImage(result.getCoverImage(), result.getTitle(), position, 0);
        }
        UserDetails userDetails = new MagazineDatabase(getContext()).open().getUserDetails();
        if (userDetails != null && storiesFor != result) {
            storiesFor = result;
            storiesLayout.removeAllViews();
            if (moreStoriesTask != null) moreStoriesTask.cancel(false);
            if (relatedStoriesTask != null) relatedStoriesTask.cancel(false);
            moreStoriesTask = new MoreStoriesTask(this, userDetails).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    userDetails.getStoreID(), result.getMagazineID(), result.getArticleID());
            relatedStoriesTask = new RelatedStoriesTask(this, userDetails).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    userDetails.getStoreID(), result.getMagazineID(), result.getArticleID(), result.getKeywords());
        }
    }

    public void setMoreStories(ArrayList articles) {
        addStories("More Stories From " + magazineName, articles);
    }

    public void setRelatedStories(ArrayList articles) {
        addStories("Related Stories", articles);
    }

    private void addStories(String heading, ArrayList articles) {
        if (articles == null || articles.isEmpty()) return;
        TextView headingView = new TextView(getContext());
        headingView.setText(heading);
        storiesLayout.addView(headingView);
        for (int i = 0; i < articles.size(); i++) {
            TextView storyView = new TextView(getContext());
            storyView.setText(((Articles) articles.get(i)).getTitle());
            int index = i;
            storyView.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), ArticleActivity.class)
                    .putExtra("articlemodel", articles).putExtra("position", index).putExtra("from", "articles")));
            storiesLayout.addView(storyView);
        }
    }

    public void setArticle(GetArticle article) {
        this.article = article;
        setupData(article);
    }

    public void loadArticleContent() {
        if (article != null) setupData(article);
        else if (articleSummary != null && (detailTask == null || detailTask.getStatus() == AsyncTask.Status.FINISHED))
            detailTask = new ArticleDetailTask(this, getContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, articleSummary.getUrl());
    }

    /** Steps the body's text size through 100, 125 and 150 percent and keeps it as the reader's text scale. */
    public void toggleFontSizeDialog() {
        zoomIndex = (zoomIndex + 1) % textZooms.length;
        webView.getSettings().setTextZoom(textZooms[zoomIndex]);
        AppPreferences.getInstance(getContext()).setFontScale(textZooms[zoomIndex] / 100f);
    }

    public void pauseSpeech() {
        getContext().startService(new Intent(getContext(), SpeechService.class).setAction("action_pause"));
    }

    /**
     * Reads the article out through the pager's adapter, which checks the free reads and starts the
     * speech service with this page's article (handed on in setupData), the reader's article urls
     * and the user type.
     */
    public void playArticle(String content, String articleId, String freeFlag) {
        ((ArticlePagerAdapter) pager.getAdapter()).openArticle(content, articleId, freeFlag);
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }
}
