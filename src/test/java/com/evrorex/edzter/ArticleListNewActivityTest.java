/*
 * Checks the story-list screen against a local backend whose URL reaches the API layer through a
 * system property, set before each test and cleared after it. Each test signs in first, by writing
 * a session token into the "usersync" preferences and a user row into the app database. It then
 * builds activities with Robolectric and uses await to wait out their asynchronous loads. One test
 * picks a language on the interests screen and builds the list again to see it narrowed. The other
 * follows a topic from its list, then checks the server's follow record and the My Topics grid.
 */
package com.evrorex.edzter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiBase;
import app.database.MagazineDatabase;
import com.evrorex.edzter.utils.AppPreferences;
import app.news.MyTopicsFragment;
import backend.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Story lists by language and by topic from the backend; following the topic puts it in My Topics. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListNewActivityTest {
    /**
     * Local backend for the screens' requests, started fresh for each test and stopped in stop.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        // Set before any activity is built, so the screens' requests can pick up this server's
        // URL.
        System.setProperty(ApiBase.PROPERTY, server.url());
    }

    @After
    public void stop() {
        // AppPreferences is a singleton that outlives this test's application: the choice is undone.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("stories_lang", "");
        // Cleared before the server stops, so a later test does not inherit this URL.
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
    }

    /**
     * Polls the condition up to 400 times. Each round sleeps 10 ms of real time so background
     * threads can progress, then advances the main looper by 100 ms so posted callbacks run. That
     * comes to about 4 s of wall time and 40 s of looper time. The test fails if the condition
     * still does not hold afterwards.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Opens a server session for user 501 and stores its token under MGZ_TKN. It then saves a user
     * row for 501 with store 1 and country IN, so the screens see a signed-in user. commit()
     * writes the token synchronously, so it is in place before any activity reads it.
     */
    private Context signIn() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("usersync", Context.MODE_PRIVATE).edit()
                .putString("MGZ_TKN", server.state().openSession(server.state().user("501"))).commit();
        MagazineDatabase db = new MagazineDatabase(context);
        db.open();
        ContentValues user = new ContentValues();
        user.put("user_id", "501");
        user.put("uuid", "b7e1c6a2-5f0d-4a51-9a0e-3d2c1f7a9e01");
        user.put("store_id", "1");
        user.put("country_code", "IN");
        db.saveUserDetails(user);
        return context;
    }

    /** Choosing a story language on the Languages tab narrows the latest stories to it. */
    @Test
    public void chosenLanguageNarrowsTheLatestStories() throws Exception {
        Context context = signIn();
        // before a choice: the latest stories of every language, several rows in the list
        ArticleListNewActivity latest = Robolectric.buildActivity(ArticleListNewActivity.class, new Intent(context, ArticleListNewActivity.class)
                .putExtra("title", "Latest").putExtra("sub_title", "").putExtra("storiesType", 7)).setup().get();
        RecyclerView all = latest.findViewById(R.id.mArticleListView);
        // Waiting for the adapter lets the asynchronous load finish before the layout is checked.
        await(() -> all.getAdapter() != null);
        View screen = latest.getWindow().getDecorView();
        // Lays out the whole window at a fixed 1000×2000, which gives the list a definite height.
        // In the check below, 2000 * 3 / 4 is 1500 pixels in integer arithmetic.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1000, 2000);
        // the list takes most of the screen's height, several rows on it
        assertTrue(all.getHeight() > 2000 * 3 / 4 && all.getChildCount() > 2);
        InterestTopicsActivity topics = Robolectric.buildActivity(InterestTopicsActivity.class).setup().get();
        ViewGroup tags = topics.findViewById(R.id.stories_tag_tag_layout);
        // The tag layout is polled until it holds two tags. The click on the second tag is the
        // language choice that stop resets afterwards.
        await(() -> tags.getChildCount() == 2);
        tags.getChildAt(1).performClick();

        // The extras match those of the first list, so the chosen language is the only thing that
        // differs between the two lists.
        Intent intent = new Intent(context, ArticleListNewActivity.class).putExtra("title", "Latest")
                .putExtra("sub_title", "").putExtra("storiesType", 7);
        RecyclerView stories = Robolectric.buildActivity(ArticleListNewActivity.class, intent).setup().get()
                .findViewById(R.id.mArticleListView);
        await(() -> stories.getAdapter() != null);
        // Once narrowed to the chosen language, the latest stories come down to one row.
        assertEquals(1, stories.getAdapter().getItemCount());
    }

    /**
     * Opens the single-keyword topic list for "rates" and follows it. It then hosts
     * MyTopicsFragment in a bare FragmentActivity to see the topic listed there.
     */
    @Test
    public void followedTopicShowsInMyTopics() throws Exception {
        Context context = signIn();

        Intent intent = new Intent(context, ArticleListNewActivity.class).putExtra("title", "Rates")
                .putExtra("sub_title", "").putExtra("storiesType", 3).putExtra("topicsFollow", "rates")
                .putExtra("isOneKeyword", true);
        ArticleListNewActivity list = Robolectric.buildActivity(ArticleListNewActivity.class, intent).setup().get();
        RecyclerView stories = list.findViewById(R.id.mArticleListView);
        await(() -> stories.getAdapter() != null);
        assertEquals(1, stories.getAdapter().getItemCount());

        View follow = list.findViewById(R.id.follow_button);
        follow.performClick();
        // The follow button goes away once the follow has been handled, so the test waits for that
        // before it reads the server.
        await(() -> follow.getVisibility() == View.GONE);
        // The new keyword is at index 1 of user 501's follow list on the server, so an entry
        // already sits at index 0.
        assertEquals("rates", server.state().user("501").follows.get(1).get("keyword"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so the fragment's views exist right after
        // this line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyTopicsFragment()).commitNow();
        RecyclerView grid = host.findViewById(R.id.mFollowingGrid);
        await(() -> grid.getAdapter().getItemCount() == 1);
        // measure(0, 0) passes unspecified specs. The layout at 1000×1000 then creates the first
        // row, so getChildAt(0) has a view.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        // The grid shows the followed keyword in capitals: "rates" was followed and "RATES" is
        // displayed.
        assertEquals("RATES", ((TextView) grid.getChildAt(0).findViewById(R.id.mTxtFollowingName)).getText().toString());
    }
}
