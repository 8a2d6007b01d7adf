package com.evrorex.edzter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import api.ApiBase;
import backend.BackendServer;
import com.evrorex.edzter.common.models.Articles;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** J10: a story opens in ArticleActivity with its title and body from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {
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

    private static ArticleWebViewLayout find(android.view.View view) {
        if (view instanceof ArticleWebViewLayout) return (ArticleWebViewLayout) view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            ArticleWebViewLayout found = find(group.getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void storyShowsTitleAndBodyFromTheBackend() throws Exception {
        Articles story = new Articles();
        story.setUrl("/articles/5001/9001.json");
        story.setTitle("Walking the old salt roads");
        ArrayList<Articles> list = new ArrayList<>();
        list.add(story);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("articlemodel", list).putExtra("position", 0);
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, intent).setup().visible().get();
        ViewPager2 pager = activity.findViewById(R.id.articlePager);
        ArticleWebViewLayout page = null;
        for (int i = 0; i < 500 && (page == null || page.article == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            page = find(pager);
        }
        assertEquals("Walking the old salt roads", page.article.getTitle());
        WebView body = (WebView) ((android.view.ViewGroup) page.getChildAt(0)).getChildAt(1);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("salt roads climb"));
    }

    /** J10: a story the backend lacks leaves the page with the list's title and no body; the reader stays up. */
    @Test
    public void unknownStoryLeavesThePageEmptyWithoutCrash() throws Exception {
        Articles story = new Articles();
        story.setUrl("/articles/5001/9999.json");
        story.setTitle("A story that is gone");
        ArrayList<Articles> list = new ArrayList<>();
        list.add(story);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("articlemodel", list).putExtra("position", 0);
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, intent).setup().visible().get();
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("@@@@@detailarticle").stream().noneMatch(l -> l.msg.startsWith("finished")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ArticleWebViewLayout page = find(activity.findViewById(R.id.articlePager));
        assertTrue(ShadowLog.getLogsForTag("@@@@@detailarticle").stream().anyMatch(l -> l.msg.startsWith("finished")));
        assertEquals(null, page.article);
        assertEquals("A story that is gone", ((TextView) ((android.view.ViewGroup) page.getChildAt(0)).getChildAt(0)).getText().toString());
        assertTrue(!activity.isFinishing());
    }
}
