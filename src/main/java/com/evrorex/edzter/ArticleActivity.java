package com.evrorex.edzter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.evrorex.edzter.common.models.AddArticle;
import com.evrorex.edzter.common.models.AddArticleResponse;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.task.FavouriteToggleTask;
import com.evrorex.edzter.utils.AppPreferences;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;

import api.ApiClient;
import app.adapters.ArticlePagerAdapter;
import app.database.MagazineDatabase;
import app.ui.PlayerControls;
import fonts.FontFamilyProvider;
import listener.ArticleListener;
import listeners.ArticleViewListener;

/**
 * The story reader: pages through the articles it is given ("articlemodel", or the saved stories
 * when "from" is "saved_articles"; opened at "position")
 * with ArticlePagerAdapter; schema stories are drawn by the Compose reader, the others by
 * ArticleWebViewLayout. It runs the pages' text-to-speech through SpeechService. Its toolbar sets
 * the text size of the current page and reads the current page's article aloud.
 */
public class ArticleActivity extends AppCompatActivity implements ArticleWebViewLayout.IThumbListener,
        ArticleWebViewLayout.ReaderFeatureMarker, ArticleViewListener, ArticleListener, PlayerControls,
        FavouriteToggleTask.FavouriteToggleListener {

    /** True while SpeechService is reading an article. */
    public static boolean ttsRunning;
    public boolean isSpeaking;
    public boolean mediaPlayerStopped;
    /** The typefaces the Compose reader registers by the font names that stories use. */
    public final HashMap<String, Typeface> fontMap = new HashMap<>();
    private GetArticle currentArticle;
    private ViewPager2 pager;
    private ArticlePagerAdapter adapter;
    private MagazineDatabase database;

    public static GetArticle getCurrentArticleValue(ArticleActivity activity) {
        return activity.currentArticle;
    }

    /** The article the player acts on: the current page's article, read out again when asked to play. */
    public static void updatePlayerArticle(ArticleActivity activity, GetArticle article) {
        activity.currentArticle = article;
        activity.isSpeaking = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        fontMap.put("Hind-Regular", FontFamilyProvider.getInstance(this));
        Typeface serif = ResourcesCompat.getFont(this, R.font.dm_serif_display_regular);
        if (serif != null) fontMap.put("DMSerifDisplay-Regular", serif);
        Typeface franklin = ResourcesCompat.getFont(this, R.font.nyt_franklin_regular);
        if (franklin != null) fontMap.put("NYTFranklin-Regular", franklin);

        Intent intent = getIntent();
        ArrayList<Articles> articles = new ArrayList<>();
        Object list = intent.getSerializableExtra("articlemodel");
        if (list instanceof ArrayList) {
            for (Object item : (ArrayList) list) {
                if (item instanceof Articles) articles.add((Articles) item);
            }
        }
        int position = intent.getIntExtra("position", 0);
        database = new MagazineDatabase(this).open();
        // My Collection's saved stories: the Saved tab's list, read in the order it was listed
        if ("saved_articles".equals(intent.getStringExtra("from")))
            articles = database.getSavedArticles2(database.getUserDetails().getUuID(), intent.getBooleanExtra("order", true));
        int readCount = AppPreferences.getInstance(this).getIntByKey("article_count");

        pager = findViewById(R.id.articlePager);
        adapter = new ArticlePagerAdapter(this, getSupportFragmentManager(), pager, position, "", false,
                this, this, this, 0, readCount, database);
        adapter.setUserDetails(database.getUserDetails());
        adapter.setArticles(articles);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int page) {
                adapter.selectPage(null, page, page, 0);
                adapter.activateLayout(page);
                currentArticle = adapter.getArticle(page);
            }
        });
        pager.setCurrentItem(position, false);

        Toolbar toolbar = findViewById(R.id.articleToolbar);
        toolbar.inflateMenu(R.menu.menu_article);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_text_size) {
                adapter.openFontSizeDialog();
            } else if (currentArticle == null) {
                return true; // the page's article has not loaded yet
            } else if (item.getItemId() == R.id.action_save) {
                saveCurrentArticle();
            } else {
                adapter.updateLayoutArticle(currentArticle.getArticleContent(), currentArticle.getArticleID(),
                        pager.getCurrentItem(), currentArticle.getIsFree());
            }
            return true;
        });
    }

    /**
     * Saves the shown story for the user: on the service (add_art) and on the device, where My
     * Collection's saved stories read it (saved_article_table under the user's uuid).
     */
    public void saveCurrentArticle() {
        final GetArticle article = currentArticle;
        final String url = adapter.getArticles().get(pager.getCurrentItem()).getUrl();
        final String uuid = database.getUserDetails().getUuID();
        final AddArticle addArticle = new AddArticle();
        addArticle.setUid(uuid);
        addArticle.setMid(article.getMagazineID());
        addArticle.setIssid(article.getIssueID());
        addArticle.setArtid(article.getArticleID());
        addArticle.setOs("android");
        addArticle.setUdid(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                AddArticleResponse response = ApiClient.userMeta().addArticle(AppPreferences.getInstance(this).getAuthToken(this), addArticle).execute().body();
                if (response != null && "Success".equalsIgnoreCase(response.getStatus())) {
                    database.saveArticle(article, url, uuid);
                    runOnUiThread(() -> showSnackbar(getString(R.string.saved_articles)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void showSnackbar(String message) {
        Snackbar.make(pager, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void setCoverImage(String coverImage, String title, int position, int pageNumber) {
        if (position == pager.getCurrentItem()) currentArticle = adapter.getArticle(position);
    }

    @Override
    public void onFavouriteToggled(boolean isFavourite) {
        showSnackbar(isFavourite ? "Added to My Favourites" : "Removed from My Favourites");
    }

    @Override
    public void onNextArticleRequested() {
        openNextArticle();
    }

    @Override
    public void openNextArticle() {
        if (pager.getCurrentItem() + 1 < adapter.getItemCount()) pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    @Override
    public void onStoriesLoaded() {
        currentArticle = adapter.getArticle(pager.getCurrentItem());
    }

    @Override
    public void onCancel() {
        adapter.pauseSpeech();
    }

    @Override
    public void onDismiss() {
        isSpeaking = false;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onReset() {
        ttsRunning = false;
    }

    @Override
    public void onRetry() {
        adapter.notifyItem(pager.getCurrentItem());
    }
}
