package com.evrorex.edzter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaSessionService;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import api.ApiBase;
import api.ApiClient;
import app.adapters.ArticlePagerAdapter;
import app.database.MagazineDatabase;
import backend.BackendServer;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.newstoryreader.ArticleMediaService;
import com.evrorex.edzter.utils.AppPreferences;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/** The story reader ArticleActivity over the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {
    private BackendServer server;
    /** The activities this test opened, for {@link #stop()} to close. */
    private final List<ActivityController<ArticleActivity>> opened = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        System.setProperty(ApiBase.PROPERTY, server.url());
    }

    /**
     * A page's work goes on after a test has what it checks: a schema page's load, on Dispatchers.IO, still builds the
     * article's content and asks for its more and related stories, and hands what it gets to Compose's main-thread
     * dispatcher (AndroidUiDispatcher.Main, one for the whole run). That dispatcher posts one message to the main looper
     * and posts no other until that message has run; Robolectric empties the main looper after each test, so a message
     * posted after the test's last idle is dropped and the dispatcher waits for ever: no Compose page of a later test
     * starts its load. (With the stand-in gone, the leftover work also asks the real hosts.) So the test's activities
     * are closed here and their work is let end against the stand-in, the main looper run until nothing is due on it,
     * before the stand-in goes.
     */
    @After
    public void stop() throws Exception {
        for (ActivityController<ArticleActivity> controller : opened) controller.pause().stop().destroy();
        for (int i = 0, quiet = 0; quiet < 3 && i < 1000; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            quiet = backgroundIdle() && mainLooperSettled() ? quiet + 1 : 0;
        }
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
    }

    /** The reader, created, started, resumed and shown. */
    private ArticleActivity open(Intent intent) {
        ActivityController<ArticleActivity> controller = Robolectric.buildActivity(ArticleActivity.class, intent).setup().visible();
        opened.add(controller);
        return controller.get();
    }

    /** The main looper holds nothing due within a second (an analytics timer may wait further off). */
    private static boolean mainLooperSettled() {
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        return next.isZero() || next.toMillis() > android.os.SystemClock.uptimeMillis() + 1000;
    }

    /** No coroutine worker runs a task and no OkHttp call runs. */
    private static boolean backgroundIdle() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getMethodName().equals("executeTask") && frame.getClassName().endsWith("CoroutineScheduler$Worker")
                        || frame.getMethodName().equals("run") && frame.getClassName().endsWith("RealCall$AsyncCall")) {
                    return false;
                }
            }
        }
        return true;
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

    private static ArticleWebViewLayout await(ViewPager2 pager, int page, java.util.function.Predicate<ArticleWebViewLayout> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(page);
            ArticleWebViewLayout layout = holder == null ? null : find(holder.itemView);
            if (layout != null && done.test(layout)) return layout;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        throw new AssertionError("page " + page + " not ready");
    }

    private static long finished() {
        return logged("finished");
    }

    private static long logged(String step) {
        return ShadowLog.getLogs().stream().filter(l -> (l.tag.equals("@@@@@related") || l.tag.equals("@@@@@morestories")) && l.msg.startsWith(step)).count();
    }

    private static long detailsAsked() {
        return ShadowLog.getLogsForTag("@@@@@detailarticle").stream().filter(l -> l.msg.startsWith("background")).count();
    }

    /** The page's stories: the two lists, each once, in the order their answers came. */
    private static boolean listedOnce(android.view.ViewGroup stories, String more, String related) {
        return texts(stories).equals(more + related) || texts(stories).equals(related + more);
    }

    private static String texts(android.view.ViewGroup group) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) all.append(((TextView) group.getChildAt(i)).getText()).append('|');
        return all.toString();
    }

    /**
     * Title, body, more and related stories (more under the magazine's name) from the stand-in, the story asked once
     * and each list once a page, the page selected by the pager as a swipe selects it; a related story opens in the
     * reader; the toolbar's text size zooms the body and the next story keeps it; a swipe opens it.
     */
    @Test
    public void storyShowsTitleBodyRelatedStoriesFontSizeAndSwipe() throws Exception {
        ArticleActivity activity = openSignedIn("5001/9001", "5001/9002");
        ViewPager2 pager = activity.findViewById(R.id.articlePager);
        // every task the first open asked has ended
        android.view.ViewGroup content = (android.view.ViewGroup) await(pager, 0,
                p -> p.article != null && finished() >= 2 && finished() == logged("background")).getChildAt(0);
        assertEquals(1, detailsAsked());
        assertEquals(2, logged("background"));
        assertEquals("Walking the old salt roads", ((TextView) content.getChildAt(0)).getText().toString());
        WebView body = (WebView) content.getChildAt(1);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("salt roads climb"));
        android.view.ViewGroup stories = (android.view.ViewGroup) content.getChildAt(2);
        assertTrue(texts(stories), listedOnce(stories, "More Stories From Travel Weekly|Night trains return|", "Related Stories|A guide to mountain huts|"));
        stories.getChildAt(texts(stories).startsWith("Related") ? 1 : 3).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("A guide to mountain huts", ((Articles) ((ArrayList<?>) opened.getSerializableExtra("articlemodel"))
                .get(opened.getIntExtra("position", -1))).getTitle());

        Toolbar toolbar = activity.findViewById(R.id.articleToolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_text_size, 0);
        assertEquals(125, body.getSettings().getTextZoom());

        // the next story loads while the finger still holds the drag; letting go selects it
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        await(pager, 1, p -> p.article != null);
        pager.endFakeDrag();
        ArticleWebViewLayout next = await(pager, 1, p -> finished() >= 4 && finished() == logged("background"));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Night trains return", next.article.getTitle());
        assertEquals(125, ((WebView) ((android.view.ViewGroup) next.getChildAt(0)).getChildAt(1)).getSettings().getTextZoom());
        android.view.ViewGroup nextStories = (android.view.ViewGroup) ((android.view.ViewGroup) next.getChildAt(0)).getChildAt(2);
        assertEquals(2, detailsAsked());
        assertEquals(4, logged("background"));
        assertTrue(texts(nextStories), listedOnce(nextStories, "More Stories From Travel Weekly|Walking the old salt roads|",
                "Related Stories|Rack railways of the high passes|"));
    }

    /** The reader on the stand-in's stories (magazine/story ids), for a signed-in user (whose pages list more and related stories). */
    private ArticleActivity openSignedIn(String... ids) {
        ContentValues user = new ContentValues();
        user.put("user_id", "501");
        user.put("store_id", "1");
        new MagazineDatabase(RuntimeEnvironment.getApplication()).open().saveUserDetails(user);
        ArrayList<Articles> list = new ArrayList<>();
        for (String id : ids) {
            Articles story = new Articles();
            story.setUrl("/articles/" + id + ".json");
            list.add(story);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("articlemodel", list).putExtra("position", 0);
        return open(intent);
    }

    /** A page's title (0), body (1) or stories (2). */
    private static android.view.View part(ArticleWebViewLayout page, int index) {
        return ((android.view.ViewGroup) page.getChildAt(0)).getChildAt(index);
    }

    /**
     * Six stories swiped on one by one and back each show their own title, body and lists, though the pager
     * binds its pages again to other stories; each story is asked once.
     */
    @Test
    public void sixStoriesSwipedOnAndBackEachShowTheirOwn() throws Exception {
        String[][] stories = { // story, title, body, more stories (magazine|story), related story
            {"5001/9001", "Walking the old salt roads", "salt roads climb", "Travel Weekly|Night trains return", "A guide to mountain huts"},
            {"5001/9002", "Night trains return", "Sleeper cars", "Travel Weekly|Walking the old salt roads", "Rack railways of the high passes"},
            {"5002/9003", "A guide to mountain huts", "Huts open", "Hill Life|Rack railways of the high passes", "Walking the old salt roads"},
            {"5002/9004", "Rack railways of the high passes", "one metre in every four", "Hill Life|A guide to mountain huts", "Night trains return"},
            {"5003/9005", "Ferries of the outer islands", "tide turns", "Harbour Notes|Lighthouse keepers remember", "Lighthouse keepers remember"},
            {"5003/9006", "Lighthouse keepers remember", "lit by hand", "Harbour Notes|Ferries of the outer islands", "Ferries of the outer islands"}};
        ViewPager2 pager = openSignedIn(Arrays.stream(stories).map(s -> s[0]).toArray(String[]::new)).findViewById(R.id.articlePager);
        for (int step = 0; step < 11; step++) {
            int page = step < 6 ? step : 10 - step;
            if (step > 0) {
                pager.beginFakeDrag();
                pager.fakeDragBy((step < 6 ? -0.6f : 0.6f) * pager.getWidth());
                pager.endFakeDrag();
            }
            String[] s = stories[page];
            ArticleWebViewLayout shown = await(pager, page, p -> pager.getCurrentItem() == page && finished() == logged("background")
                    && s[1].equals(((TextView) part(p, 0)).getText().toString())
                    && listedOnce((android.view.ViewGroup) part(p, 2), "More Stories From " + s[3] + "|", "Related Stories|" + s[4] + "|"));
            assertTrue(s[1], shadowOf((WebView) part(shown, 1)).getLastLoadDataWithBaseURL().data.contains(s[2]));
        }
        for (String[] s : stories) assertEquals(s[0], 1, Collections.frequency(server.asked, "magarticles.publisher.example/articles/" + s[0] + ".json"));
    }

    /** A story of the home feed's list (the url the list hands out) shows its body. */
    @Test
    public void homeStoryShowsItsBody() throws Exception {
        ArrayList<Articles> home = ApiClient.magLists().getTopReadArticles(new HashMap<>()).execute().body().getmArticlesList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("articlemodel", home).putExtra("position", 0);
        ArticleActivity activity = open(intent);
        ArticleWebViewLayout page = await(activity.findViewById(R.id.articlePager), 0, p -> p.article != null);
        WebView body = (WebView) ((android.view.ViewGroup) page.getChildAt(0)).getChildAt(1);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("draws more water"));
    }

    /** A story the backend lacks leaves the page with the list's title and no body; the reader stays up. */
    @Test
    public void unknownStoryLeavesThePageEmptyWithoutCrash() throws Exception {
        Articles story = new Articles();
        story.setUrl("/articles/5001/9999.json");
        story.setTitle("A story that is gone");
        ArrayList<Articles> list = new ArrayList<>();
        list.add(story);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("articlemodel", list).putExtra("position", 0);
        ArticleActivity activity = open(intent);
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

    /** A schema story in another language loads its article on its first open, though the stand-in has no translation of it. */
    @Test
    public void schemaStoryInAnotherLanguageLoadsItsArticle() throws Exception {
        Articles story = new Articles();
        story.setUrl("/articles/5001/9001.json");
        story.setHasSchema(true);
        story.setLangCode("hi");
        ArrayList<Articles> list = new ArrayList<>(Collections.singletonList(story));
        ArticleActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("articlemodel", list));
        ArticlePagerAdapter adapter = (ArticlePagerAdapter) ((ViewPager2) activity.findViewById(R.id.articlePager)).getAdapter();
        for (int i = 0; i < 500 && adapter.getArticle(0) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Walking the old salt roads", adapter.getArticle(0).getTitle());
    }

    /** A schema story the backend lacks shows no article, not the one a page loaded before it. */
    @Test
    public void goneSchemaStoryAfterAnotherShowsNoArticle() throws Exception {
        ArticlePagerAdapter[] adapters = new ArticlePagerAdapter[2];
        String[] urls = {"/articles/5001/9001.json", "/articles/5001/9999.json"};
        for (int a = 0; a < 2; a++) {
            Articles story = new Articles();
            story.setUrl(urls[a]);
            story.setHasSchema(true);
            ArticleActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                    .putExtra("articlemodel", new ArrayList<>(Collections.singletonList(story))));
            adapters[a] = (ArticlePagerAdapter) ((ViewPager2) activity.findViewById(R.id.articlePager)).getAdapter();
            for (int i = 0; i < 300 && adapters[a].getArticle(0) == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertNotNull(adapters[0].getArticle(0));
        assertNull(adapters[1].getArticle(0));
    }

    /** The article page view keeps the context it is made with: it counts the free stories left, and its content starts empty. */
    @Test
    public void articlePageViewCountsFreeStoriesLeft() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putInt("total_articles", 10);
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putInt("num_articles", 7);
        ArticleFragmentNew page = new ArticleFragmentNew(RuntimeEnvironment.getApplication());
        assertEquals("You have 3 free stories left. Tap to read.", page.getArticleText());
        assertTrue(page.contentMap.isEmpty() && page.galleryValues.isEmpty());
    }

    @Test
    public void aMediaControllerBindingTheArticleMediaServiceGetsTheSessionBinder() throws Exception {
        ServiceController<ArticleMediaService> service = Robolectric.buildService(ArticleMediaService.class).create();
        assertEquals("androidx.media3.session.IMediaSessionService",
                service.get().onBind(new Intent(MediaSessionService.SERVICE_INTERFACE)).getInterfaceDescriptor());
        assertTrue(service.get().onBind(new Intent()) instanceof ArticleMediaService.LocalBinder);
        service.destroy();
    }

    @Test
    public void destroyingTheArticleMediaServiceReleasesItsPlayerAndSession() {
        ServiceController<ArticleMediaService> service = Robolectric.buildService(ArticleMediaService.class).create();
        ExoPlayer player = (ExoPlayer) service.get().getSessions().get(0).getPlayer();
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isReleased());
        assertTrue(service.get().getSessions().isEmpty());
    }

    /** A second story's playback reports to its own callback only, not to the one before. */
    @Test
    public void aSecondPlaybackOnTheArticleMediaServiceReportsOnlyToItsOwnCallback() throws Exception {
        // One second of 8 kHz mono 16-bit silence, as a WAV file.
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "story.wav");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(wav))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + 16000));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(16000));
            out.write(new byte[16000]);
        }
        ServiceController<ArticleMediaService> service = Robolectric.buildService(ArticleMediaService.class).create();
        List<Boolean> first = new ArrayList<>();
        List<Boolean> second = new ArrayList<>();
        service.get().startHlsPlayback(MediaItem.fromUri(android.net.Uri.fromFile(wav)), first::add);
        for (int i = 0; i < 300 && !first.contains(true); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(first.contains(true));
        service.get().startHlsPlayback(MediaItem.fromUri(android.net.Uri.fromFile(wav)), second::add);
        first.clear();
        for (int i = 0; i < 300 && !second.contains(true); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(second.contains(true));
        assertEquals(Collections.emptyList(), first);
        service.destroy();
    }
}
