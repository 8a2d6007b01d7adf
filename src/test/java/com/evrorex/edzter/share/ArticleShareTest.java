/*
 * Robolectric tests check that sharing hands a chooser the story link and, where an image is
 * shared, a content address from the app's FileProvider. Before each test, start resets the app's
 * singletons with ShopListTest.freshInstall, starts a BackendServer, points ApiBase.PROPERTY at it
 * and clears the provider's cached roots; stop undoes the setup and resets the singletons again.
 * One test drives ArticleShareHelper on a bare Activity. One taps the share links of a
 * MainActivity1 story page opened through ShopListTest.openStories. One taps the mail link of
 * ArticleWebviewActivity. Each test reads the intents that Robolectric's shadow recorded instead
 * of launching them.
 */
package com.evrorex.edzter.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import api.ApiBase;
import app.database.MagazineDatabase;
import backend.BackendServer;
import com.evrorex.edzter.ArticleShareHelper;
import com.evrorex.edzter.ArticleWebviewActivity;
import com.evrorex.edzter.MainActivity1;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.news.LiveNewsTest;
import com.evrorex.edzter.news.ShopListTest;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sharing an article hands a chooser the article's link, and its picture through the app's FileProvider; so do
 * the share links of a story page of MainActivity1.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleShareTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        // The singletons are reset before anything builds preferences or the database, so no state
        // left by an earlier test leaks in.
        ShopListTest.freshInstall();
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
        forgetProviderRoots();
    }

    /** FileProvider keeps the roots it read in a static map, but each test has its own storage folders. */
    public static void forgetProviderRoots() throws Exception {
        // Reflection reaches FileProvider's private static field; once the map is cleared, the
        // next request reads the roots again for this test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stop() throws Exception {
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
        // Resetting again leaves the singletons empty for whichever test runs next.
        ShopListTest.freshInstall();
    }

    @Test
    public void shareHandsAChooserTheLinkAndTheImageThroughTheProvider() throws Exception {
        // A plain Activity is enough to host the helper and record the activities it starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A three-byte file at this path is the image handed to the helper, so the provider has an
        // existing file to address.
        File dir = new File(Environment.getExternalStorageDirectory(), ".NewsstandShare");
        dir.mkdirs();
        File image = new File(dir, "shareNews.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        String link = "https://www.reader.example/article/5001/77/9";
        ArticleShareHelper helper = new ArticleShareHelper(activity, "Short text", "Rivers of Asia", link,
                activity.getWindow().getDecorView(), image, "Article Sharing");

        // The chooser must wrap a SEND intent whose text includes the link.
        helper.shareGeneric();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        // The mail share must carry the image as a stream whose authority is the app's provider.
        helper.shareByEmail("article");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evrorex.edzter.provider", stream.getAuthority());
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(link));
    }

    @Test
    public void storyPagesMailAndMoreLinksHandAChooserTheStoryLink() throws Exception {
        MainActivity1 activity = ShopListTest.openStories();
        // Position 1 is the second story.
        WebView page = ShopListTest.storyPage(activity, 1);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        String link = "http://www.newsstand.example/articles/5010/7010/9102?mg_pf=android_newsstand";
        // Both schemes are tapped in turn, as the WebView would route the links, through its
        // client's shouldOverrideUrlLoading.
        for (String share : new String[] {"articlemail://", "articlemore://"}) {
            assertTrue(html.contains("<a href=\"" + share + "\">"));
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, share);
            // The chooser may start asynchronously, so the test peeks until it appears;
            // getNextStartedActivity then consumes it, so the second pass sees only its own
            // chooser.
            LiveNewsTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(link));
        }
    }

    /** The mail link of an ArticleWebviewActivity page hands the story to a mail chooser. */
    @Test
    public void webviewPagesMailLinkSharesByMail() throws Exception {
        ContentValues user = new ContentValues();
        user.put("user_id", "501");
        // Only a user id is saved.
        new MagazineDatabase(RuntimeEnvironment.getApplication()).open().saveUserDetails(user);
        Articles story = new Articles();
        story.setUrl("/articles/5001/9001.json");
        story.setTitle("Walking the old salt roads");
        story.setShort_desc("Salt roads");
        ArticleWebviewActivity activity = Robolectric.buildActivity(ArticleWebviewActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ArticleWebviewActivity.class).putExtra("articlemodel", (java.io.Serializable) story)).setup().get();
        WebView page = activity.findViewById(R.id.article_web);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "articlemail://");
        LiveNewsTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // message/rfc822 is the MIME type of a mail message, so only mail apps are offered.
        assertEquals("message/rfc822", send.getType());
    }
}
