package com.evrorex.edzter.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiBase;
import api.ApiClient;
import app.database.MagazineDatabase;
import backend.BackendServer;
import com.evrorex.edzter.MainActivity1;
import com.evrorex.edzter.R;
import com.evrorex.edzter.SharingActivity;
import com.evrorex.edzter.ShopEvrorexListActivity;
import com.evrorex.edzter.common.models.Articles;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The shop list shows the stand-in's products for the user's store; a product opens its web page. A story page of
 * MainActivity1 tags its products; a tag opens the product's sheet, whose Buy opens the product's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopListTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        freshInstall();
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
    }

    @After
    public void stop() throws Exception {
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
        freshInstall();
    }

    /** The app's singletons (preferences, database helper) outlast one Robolectric application: each test starts and ends without them. */
    public static void freshInstall() throws Exception {
        for (String[] f : new String[][] {{"com.evrorex.edzter.utils.AppPreferences", "instance"}, {"app.database.MagazineDatabase", "dbHelper"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void productsOfTheUsersStoreAreListed() throws Exception {
        MagazineDatabase db = new MagazineDatabase(RuntimeEnvironment.getApplication());
        db.open();
        db.createTables();
        ContentValues user = new ContentValues();
        user.put("store_id", "2");
        db.saveUserDetails(user);

        ShopEvrorexListActivity shop = Robolectric.buildActivity(ShopEvrorexListActivity.class).setup().get();
        RecyclerView list = shop.findViewById(R.id.shop_listing);
        LiveNewsTest.await(() -> list.getAdapter().getItemCount() > 0);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Canvas tote", ((TextView) row.findViewById(R.id.article_title)).getText().toString());

        // The product's web page opens through SharingActivity in the browser.
        row.findViewById(R.id.article_image).performClick();
        Intent sharing = shadowOf(shop).getNextStartedActivity();
        SharingActivity opened = Robolectric.buildActivity(SharingActivity.class, sharing).create().get();
        Intent browser = shadowOf(opened).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://shop.media.example/p/2", browser.getAction() + " " + browser.getDataString());
    }

    /** The legacy story page (MainActivity1; nothing in the app starts it) online and signed in: a story not yet read shows its free read, not the offline note nor a login; Continue opens it and drops the free read and the Gold offer. */
    @Test
    public void storyPageOnlineShowsFreeReadWithoutOfflineNoteOrLogin() throws Exception {
        signIn();
        Articles story = new Articles();
        story.setUrl("/articles/5001/9001.json");
        story.setArtid("9001");
        ArrayList<Articles> list = new ArrayList<>(java.util.List.of(story));
        MainActivity1 page = Robolectric.buildActivity(MainActivity1.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity1.class)
                .putExtra("articlemodel", list)).setup().visible().get();
        LiveNewsTest.await(() -> page.findViewById(R.id.article_free_continue_button).isShown());
        for (int id : new int[] {R.id.nointernet, R.id.article_login_button, R.id.txtLogin}) assertFalse(page.getResources().getResourceEntryName(id), page.findViewById(id).isShown());
        page.findViewById(R.id.article_free_continue_button).performClick();
        // the page is drawn again for the story now read free: no Continue, no Gold offer
        LiveNewsTest.await(() -> "Travel Weekly".contentEquals(((TextView) page.findViewById(R.id.magName)).getText())
                && !page.findViewById(R.id.article_free_continue_button).isShown() && !page.findViewById(R.id.btn_try_free_for_30_days).isShown());
    }

    /** The web view of the story page at position (MainActivity1's pages are ArticleWebPageFragment views), once loaded. */
    public static WebView storyPage(MainActivity1 activity, int position) throws InterruptedException {
        WebView[] page = new WebView[1];
        LiveNewsTest.await(() -> {
            View story = activity.articlePager.findViewById(position);
            page[0] = story == null ? null : webView(story);
            return page[0] != null && shadowOf(page[0]).getLastLoadDataWithBaseURL() != null;
        });
        return page[0];
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A signed-in user of store 1 on this install. */
    private static void signIn() {
        MagazineDatabase db = new MagazineDatabase(RuntimeEnvironment.getApplication()).open();
        db.createTables();
        ContentValues user = new ContentValues();
        user.put("user_id", "501");
        user.put("store_id", "1");
        db.saveUserDetails(user);
    }

    /** The legacy reader opened on the stand-in's Style Notes stories: 9101 tags two products, 9102 none. */
    public static MainActivity1 openStories() throws Exception {
        signIn();
        ArrayList<?> stories = ApiClient.magLists().getArticleByMagazine("1", "5010", "", "0").execute().body().getmArticlesList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity1.class)
                .putExtra("articlemodel", stories).putExtra("position", 0);
        return Robolectric.buildActivity(MainActivity1.class, intent).setup().visible().get();
    }

    @Test
    public void aStoryPagesProductTagOpensTheProductAndItsBuyItsPage() throws Exception {
        MainActivity1 activity = openStories();
        WebView page = storyPage(activity, 0);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>Linen for the hot months</h1>") && html.contains("Linen breathes where cotton clings."));
        assertTrue(html.contains("shop.media.example/p/511") && html.contains("shop.media.example/p/512") && !html.contains("shoppinginfo hide"));
        // a story without products hides the shopping note
        assertTrue(shadowOf(storyPage(activity, 1)).getLastLoadDataWithBaseURL().data.contains("mzstoryreader__magInfo__shoppinginfo hide"));

        // the page's script puts a shoppable://prefImg/<index> link on the picture for each product; the second is tapped
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "shoppable://prefImg/1");
        LiveNewsTest.await(() -> activity.getSupportFragmentManager().findFragmentByTag("ecommerce") != null
                && activity.getSupportFragmentManager().findFragmentByTag("ecommerce").getView() != null);
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("ecommerce").getView();
        assertEquals("Straw hat", ((TextView) sheet.findViewById(R.id.txt_product_title)).getText().toString());
        sheet.findViewById(R.id.btn_product_buy).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://shop.media.example/p/512", browser.getAction() + " " + browser.getDataString());
    }

    @Test
    public void anOpenProductSheetComesBackWithItsProductWhenThePageIsRecreated() throws Exception {
        ActivityController<MainActivity1> controller = Robolectric.buildActivity(MainActivity1.class, openStories().getIntent()).setup().visible();
        WebView page = storyPage(controller.get(), 0);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "shoppable://prefImg/1");
        LiveNewsTest.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("ecommerce") != null);
        controller.recreate();
        LiveNewsTest.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("ecommerce").getView() != null);
        View sheet = controller.get().getSupportFragmentManager().findFragmentByTag("ecommerce").getView();
        assertEquals("Straw hat", ((TextView) sheet.findViewById(R.id.txt_product_title)).getText().toString());
    }
}
