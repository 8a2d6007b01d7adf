/*
 * Runs DailyNewsActivity, then DetailedNewsActivity, then NewsSourceActivity against a local
 * BackendServer. Each screen is built from the intent the shadow of the previous one recorded as
 * started. It also holds the static helpers await, textView and find, which ShopListTest uses too.
 * RecyclerViews are measured and laid out inside the polling loops so their rows get bound and
 * their titles can be found.
 */
package com.evrorex.edzter.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiBase;
import backend.BackendServer;
import com.evrorex.edzter.DailyNewsActivity;
import com.evrorex.edzter.DetailedNewsActivity;
import com.evrorex.edzter.NewsSourceActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.NewsLiveModel;
import com.google.android.material.tabs.TabLayout;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live news screen lists the stand-in's categories and top news and opens an article; its source's feed opens its articles. */
@RunWith(RobolectricTestRunner.class)
public class LiveNewsTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
    }

    @After
    public void stop() {
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
    }

    /**
     * Up to 1000 rounds of sleeping 10 ms, then idling the main looper, about ten seconds in all.
     * A final check fails the test if done is still false.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text; null if there is
     * none.
     */
    public static View textView(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = textView(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * First view of the given type in depth-first order, v itself included; null if there is none.
     */
    public static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void categoriesAndTopNewsAreListedAndAnArticleOpens() throws Exception {
        DailyNewsActivity activity = Robolectric.buildActivity(DailyNewsActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.live_fragment_sliding_tabs);
        // Tabs are added once the categories arrive, so the count is read only after the first one
        // exists.
        await(() -> tabs.getTabCount() > 0);
        assertEquals(3, tabs.getTabCount());
        assertEquals("India", tabs.getTabAt(0).getText().toString());

        View root = activity.getWindow().getDecorView();
        await(() -> {
            RecyclerView list = activity.findViewById(R.id.news_list_recycle);
            // The list may not exist on the first polls. Once it does, the layout pass binds the
            // rows whose titles the search looks for.
            if (list != null) { list.measure(1080, 1920); list.layout(0, 0, 1080, 1920); }
            return textView(root, "Markets close higher for third day") != null;
        });
        View row = textView(root, "Markets close higher for third day");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailedNewsActivity.class.getName(), opened.getComponent().getClassName());
        DetailedNewsActivity detail = Robolectric.buildActivity(DetailedNewsActivity.class, opened).setup().get();
        await(() -> {
            // The article is rendered through loadDataWithBaseURL, so its HTML is read from the
            // shadow's last call.
            WebView page = (WebView) find(detail.getWindow().getDecorView(), WebView.class);
            return page != null && shadowOf(page).getLastLoadDataWithBaseURL() != null
                    && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Markets close higher for third day");
        });

        // The source link in the article's header opens the source's feed, whose articles open.
        WebView page = (WebView) find(detail.getWindow().getDecorView(), WebView.class);
        // Calls the WebViewClient directly with the URL the header's source link uses, as a tap in
        // the page would.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://evrorex_android/");
        NewsSourceActivity source = Robolectric.buildActivity(NewsSourceActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        View sourceRoot = source.getWindow().getDecorView();
        await(() -> {
            RecyclerView list = (RecyclerView) find(source.findViewById(R.id.viewpager_source), RecyclerView.class);
            if (list != null) { list.measure(1080, 1920); list.layout(0, 0, 1080, 1920); }
            return textView(sourceRoot, "Monsoon arrives early on the coast") != null;
        });
        View sourceRow = textView(sourceRoot, "Monsoon arrives early on the coast");
        while (!sourceRow.hasOnClickListeners()) sourceRow = (View) sourceRow.getParent();
        sourceRow.performClick();
        Intent article = shadowOf(source).getNextStartedActivity();
        // The intent carries the whole NewsLiveModel plus the tapped index, and the title at that
        // index must be the row tapped.
        assertEquals("Monsoon arrives early on the coast", ((NewsLiveModel) article.getSerializableExtra("newsModel"))
                .getArticles().get(article.getIntExtra("tappedPosition", -1)).getTitle());

        // Opened with fromWhere 1, the article shows without the options menu.
        DetailedNewsActivity noMenu = Robolectric.buildActivity(DetailedNewsActivity.class,
                article.putExtra("fromWhere", 1)).setup().get();
        // Idling after invalidateOptionsMenu lets the menu be rebuilt before it is checked for the
        // share item.
        noMenu.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((Toolbar) noMenu.findViewById(R.id.detailed_news_toolbar)).getMenu().findItem(R.id.action_share));
    }
}
