/*
 * Builds ArticleVideoActivity from an intent carrying a list of Articles under "articlemodel" and
 * the start index 2. It gathers the window's VideoViews by their URI and fires their prepared
 * listeners by hand, since Robolectric's shadow does not prepare media on its own. Play and pause
 * are read from ShadowVideoView's recorded state. -1 is the state of a view that was never
 * started, paused or stopped.
 */
package com.evrorex.edzter.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.evrorex.edzter.ArticleVideoActivity;
import com.evrorex.edzter.R;
import com.evrorex.edzter.common.models.Articles;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video screen pages the intent's video articles and plays the one it names once loaded, then the one paged to. */
@RunWith(RobolectricTestRunner.class)
public class ArticleVideoTest {

    private static Articles article(String id, String type) {
        Articles a = new Articles();
        a.setArtid(id);
        a.setaType(type);
        a.setTitle("Title " + id);
        a.setUrl("https://video.example/" + id + ".mp4");
        return a;
    }

    /**
     * Recursive walk that keys each VideoView by its URI string; two views with one URI keep only
     * the last found.
     */
    private static void videos(View v, Map<String, VideoView> found) {
        if (v instanceof VideoView) found.put(shadowOf((VideoView) v).getVideoURIString(), (VideoView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) videos(((ViewGroup) v).getChildAt(i), found);
    }

    private static ArticleVideoActivity openAtThird(Articles... articles) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleVideoActivity.class)
                .putExtra("articlemodel", new ArrayList<>(Arrays.asList(articles))).putExtra("position", 2);
        return Robolectric.buildActivity(ArticleVideoActivity.class, intent).setup().get();
    }

    @Test
    public void namedVideoPlaysOnceLoadedItsNeighbourWaits() {
        ArticleVideoActivity screen = openAtThird(article("a1", "1"), article("t1", "0"), article("a2", "1"));

        Map<String, VideoView> shown = new HashMap<>();
        videos(screen.getWindow().getDecorView(), shown);
        // Two of the three articles are videos, so the text article t1 adds no VideoView.
        assertEquals(2, shown.size());
        VideoView named = shown.get("https://video.example/a2.mp4");
        VideoView other = shown.get("https://video.example/a1.mp4");
        // Both are prepared, but only the video opened on starts.
        shadowOf(named).getOnPreparedListener().onPrepared(null);
        shadowOf(other).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowOf(named).getCurrentVideoState());
        assertEquals(-1, shadowOf(other).getCurrentVideoState());

        ((ViewPager) screen.findViewById(R.id.article_vertical_pager)).setCurrentItem(0);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(named).getCurrentVideoState());
        assertEquals(ShadowVideoView.START, shadowOf(other).getCurrentVideoState());
    }

    @Test
    public void openedOnATextArticleStartsAtTheFirstVideo() {
        // The third article here is text, so the pager lands on index 0, the first video.
        ArticleVideoActivity screen = openAtThird(article("a1", "1"), article("t1", "0"), article("t2", "0"));

        assertEquals(0, ((ViewPager) screen.findViewById(R.id.article_vertical_pager)).getCurrentItem());
        Map<String, VideoView> shown = new HashMap<>();
        videos(screen.getWindow().getDecorView(), shown);
        assertEquals(1, shown.size());
        shadowOf(shown.get("https://video.example/a1.mp4")).getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadowOf(shown.get("https://video.example/a1.mp4")).getCurrentVideoState());
    }
}
