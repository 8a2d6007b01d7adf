/*
 * Tests the speech service against a backend server that is started for each test. The first test
 * opens the story reader on two article URLs and fires its listen menu action. It then starts the
 * recorded service intent by hand, fires the engine's init callback and sends next and pause
 * actions. The second test starts the service on an in-memory story and checks that losing audio
 * focus after pause and play sends another update. Results are read from the shadow TTS engine's
 * spoken-text list and from the local broadcasts the service sends.
 */
package com.evrorex.edzter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.ApiBase;
import app.database.MagazineDatabase;
import backend.BackendServer;
import com.evrorex.edzter.common.models.Articles;
import com.evrorex.edzter.common.models.GetArticle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The reader's listen action reads the story out through the TTS engine, next fetches and reads the next story, pause tells the reader. */
@RunWith(RobolectricTestRunner.class)
public class SpeechServiceTest {
    /**
     * Created in start() and stopped in stop(), so each test talks to its own server.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        // Hands the server's URL to code that reads ApiBase.PROPERTY; stop() clears it before
        // stopping the server, so no later test picks up this test's URL.
        System.setProperty(ApiBase.PROPERTY, server.url());
    }

    @After
    public void stop() {
        System.clearProperty(ApiBase.PROPERTY);
        server.stop();
    }

    /**
     * Polls at most 300 times, about three seconds in all. Each round sleeps 10 ms for background
     * threads, then runs the main looper's queued tasks so results posted back to the main thread
     * get delivered. The final assert uses the spoken list as its message, so a timeout shows what
     * the engine did say.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(spoken()), done.getAsBoolean());
    }

    /**
     * Empty until a TextToSpeech instance exists; after that, the texts the latest instance was
     * asked to speak.
     */
    private static List<String> spoken() {
        return ShadowTextToSpeech.getLastTextToSpeechInstance() == null ? List.of()
                : shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** An English engine, and the list that collects the service's SpeechServiceUpdates broadcasts. */
    private static List<String> speechUpdates(Context app) {
        // Must run before the service builds its engine: the shadow reports a language as
        // available only once it has been added here.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        List<String> updates = new ArrayList<>();
        // Records each broadcast's "SpeechServiceUpdates" extra in arrival order; the tests then
        // look for the value "1".
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent.getStringExtra("SpeechServiceUpdates"));
            }
        }, new IntentFilter("SpeechServiceUpdates"));
        return updates;
    }

    @Test
    public void playSpeaksTheStoryNextReadsTheNextPauseStops() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<String> updates = speechUpdates(app);
        ContentValues user = new ContentValues();
        user.put("user_id", "501");
        user.put("store_id", "1");
        // Stores a user row with id 501 and store 1 on the device before the reader is built.
        new MagazineDatabase(app).open().saveUserDetails(user);
        ArrayList<Articles> list = new ArrayList<>();
        // Two article URLs served by the backend; position 0 makes the first the open story, and
        // the second is the one next should move to.
        for (String id : new String[] {"9001", "9002"}) {
            Articles story = new Articles();
            story.setUrl("/articles/5001/" + id + ".json");
            list.add(story);
        }
        ArticleActivity reader = Robolectric.buildActivity(ArticleActivity.class,
                new Intent(app, ArticleActivity.class).putExtra("articlemodel", list).putExtra("position", 0)).setup().visible().get();
        // The listen action is fired only once the reader reports a loaded current article.
        await(() -> ArticleActivity.getCurrentArticleValue(reader) != null);
        ((Toolbar) reader.findViewById(R.id.articleToolbar)).getMenu().performIdentifierAction(R.id.action_listen, 0);
        // Robolectric only records the start request, so the test builds the service from that
        // intent and runs its create and first start command itself.
        Intent play = shadowOf(reader.getApplication()).getNextStartedService();
        ServiceController<SpeechService> service = Robolectric.buildService(SpeechService.class, play).create().startCommand(0, 1);
        // The engine reports it is ready (Robolectric's TTS leaves that to the test).
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Both the title and a body sentence (which starts with a space) must have reached the
        // engine before next is sent.
        await(() -> spoken().contains("Walking the old salt roads") && spoken().contains(" The salt roads climb from the valley floor through chestnut woods"));

        // Counts the title's utterances now, so the assert after next can show the earlier story
        // was not spoken again.
        long titleSpoken = spoken().stream().filter("Walking the old salt roads"::equals).count();
        // Each action is delivered as a new start command with a rising start id (2, then 3) on
        // the same service instance.
        service.withIntent(new Intent(app, SpeechService.class).setAction("action_next")).startCommand(0, 2);
        await(() -> spoken().contains("Night trains return"));
        // the story before is not read again while the next one loads
        assertEquals(titleSpoken, spoken().stream().filter("Walking the old salt roads"::equals).count());

        service.withIntent(new Intent(app, SpeechService.class).setAction("action_pause")).startCommand(0, 3);
        // The pause must have broadcast the update value "1".
        assertTrue(updates.contains("1"));
    }

    @Test
    public void aCallAfterPauseAndPlayPausesTheSpeechAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<String> updates = speechUpdates(app);
        // An in-memory story with a title and language code "en", handed to the service in its
        // current_article extra.
        GetArticle story = new GetArticle();
        story.setTitle("Walking the old salt roads");
        story.setLangcode("en");
        ServiceController<SpeechService> service = Robolectric.buildService(SpeechService.class,
                new Intent(app, SpeechService.class).putExtra("current_article", story)).create().startCommand(0, 1);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Pause and then play come first, so the focus loss below happens while speech has been
        // resumed.
        service.withIntent(new Intent(app, SpeechService.class).setAction("action_pause")).startCommand(0, 2);
        service.withIntent(new Intent(app, SpeechService.class).setAction("action_play")).startCommand(0, 3);
        // Clears the updates so that the "1" sent by the earlier pause cannot satisfy the final
        // wait.
        updates.clear();
        // A phone call takes the audio focus.
        shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // The focus loss alone must produce a fresh "1".
        await(() -> updates.contains("1"));
    }
}
