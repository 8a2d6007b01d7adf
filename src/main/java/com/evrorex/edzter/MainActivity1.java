package com.evrorex.edzter;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.evrorex.edzter.views.ArticleParentViewPager;

import java.util.ArrayList;

import app.database.MagazineDatabase;
import listeners.ArticleViewListener;

/**
 * The legacy article reader: pages through the given articles ("articlemodel", opened at
 * "position") as ArticleWebPageFragment pages of ArticlePagerAdapter, and keeps the state of their
 * text-to-speech (SpeechService).
 */
public class MainActivity1 extends AppCompatActivity implements ArticleViewListener {

    /** True while SpeechService holds the article list (a play only resumes it). */
    public static boolean speechActive;
    /**
     * This is static, so it is shared by every reader instance and outlives this one.
     */
    public static boolean isSpeechPlaying;
    public boolean ttsPlaying;
    /** The page the speech was started on; -1 before any. */
    public int lastPagePosition = -1;
    public ArticleParentViewPager articlePager;
    /** The magazine a favourite waits on while the user logs in. */
    public String pendingUniqId, pendingSessionKey;
    private ArticlePagerAdapter adapter;
    private boolean saveActionVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        articlePager = findViewById(R.id.articlePager);
        // magazine_id defaults to 0 when absent.
        adapter = new ArticlePagerAdapter(this, getSupportFragmentManager(), articlePager,
                getIntent().getIntExtra("magazine_id", 0), getIntent().getStringExtra("key"), false);
        adapter.setUserDetails(new MagazineDatabase(this).open().getUserDetails());
        Object list = getIntent().getSerializableExtra("articlemodel");
        // A missing extra, or one that is not an ArrayList, gives an empty pager instead of a
        // crash.
        adapter.setArticles(list instanceof ArrayList ? (ArrayList) list : new ArrayList());
        articlePager.setAdapter(adapter);
        // ViewPager clamps an out-of-range position to the last page.
        articlePager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
        // The listener is added below, so the initial jump does not trigger it. This call marks
        // the opening page instead, using the clamped current item.
        adapter.setPrimaryFragment(articlePager.getCurrentItem());
        articlePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.setPrimaryFragment(position);
            }
        });
    }

    /** Starts reading at the current page, or tells the running speech which page is shown. */
    public void startOrNotifyTts() {
        // This is recorded before the intent goes out, so it matches the page the service is told.
        lastPagePosition = articlePager.getCurrentItem();
        // The same action both starts reading and reports the page. The service decides which
        // applies.
        startService(new Intent(this, SpeechService.class).setAction("action_notify_position")
                .putExtra("position", lastPagePosition));
    }

    public void stopTtsService() {
        startService(new Intent(this, SpeechService.class).setAction("action_delete"));
        // The flags are cleared here at once, without waiting for the service to stop.
        ttsPlaying = false;
        speechActive = false;
        isSpeechPlaying = false;
    }

    public void hideSaveAction() {
        saveActionVisible = false;
        // Rebuilds the options menu so that the save action is hidden.
        invalidateOptionsMenu();
    }

    public void closeScreen() {
        finish();
    }

    public void refreshArticleAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNextArticleRequested() {
        openNextArticle();
    }

    @Override
    public void openNextArticle() {
        // Paging stops at the last article and does not wrap.
        if (articlePager.getCurrentItem() + 1 < adapter.getCount())
            articlePager.setCurrentItem(articlePager.getCurrentItem() + 1);
    }
}
