/*
 * Reads articles aloud with Android text-to-speech from a foreground service, whose custom
 * notification has play, pause, next, previous and close buttons. The first start intent carries
 * the article, the URL list and the position. Creating the TextToSpeech engine leads to onInit,
 * which fills the notification, picks offline voices and calls configureTts; that sets language
 * and rate and passes the text to speakSentences. The text is split on periods and spoken one
 * sentence at a time: speakSentences plays the sentence at sentenceIndex, and onUtteranceCompleted
 * chains the rest while keepSpeaking is set. Button taps return as actions to onStartCommand,
 * which pauses, resumes or fetches another article, and each state change goes out on the local
 * "SpeechServiceUpdates" broadcast.
 */
package com.evrorex.edzter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.evrorex.edzter.common.models.GetArticle;
import com.evrorex.edzter.download.ConnectionChangeReceiver;
import com.evrorex.edzter.utils.AppPreferences;
import com.evrorex.edzter.utils.AppUtils;
import com.evrorex.edzter.utils.CountdownTimer;
import com.evrorex.edzter.utils.CrashReporter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.jsoup.Jsoup;
import com.bumptech.glide.Glide;

import api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import retrofit2.Call;

/**
 * Runs only through start intents, since onBind returns null. The service is its own engine-init
 * and utterance-completion listener, and the connectivity listener for the receiver it registers
 * in onCreate.
 */
public class SpeechService extends Service
        implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, ConnectionChangeReceiver.ConnectivityListener {
    /**
     * Set once, from the first start intent. While it is non-null, any later intent that reaches
     * the start branch of onStartCommand stops the service instead of creating a second engine.
     */
    private String startText;
    /**
     * Plain text of the current article with HTML removed; its period-separated pieces are the
     * units that speakSentences and onUtteranceCompleted speak.
     */
    private String spokenText;
    private TextToSpeech tts;
    /**
     * Index of the next sentence to speak. Both speak paths increment it after queuing a sentence,
     * so while a sentence plays it points one past it. Each new article resets it to 0.
     */
    private int sentenceIndex = 0;
    /**
     * Both view sets live as long as the service. Every visibility or icon change is made on both,
     * and it shows only at the next notify or startForeground with id 9877.
     */
    private RemoteViews collapsedViews;
    private RemoteViews expandedViews;
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder = null;
    /**
     * While true, onUtteranceCompleted queues the next sentence. Pause and navigation clear it, so
     * the completion of an interrupted sentence does not chain on into the old text.
     */
    private boolean keepSpeaking = true;
    /**
     * Replaced only when a fetch returns a non-null article, so offline it keeps the previous
     * article.
     */
    private GetArticle article = null;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * Cached focus state. requestAudioFocus asks the system only while this is false, and
     * releaseAudioFocus clears it only when the abandon call is granted.
     */
    private boolean hasAudioFocus = false;
    /**
     * URLs the reader can step through; position indexes it, and the bounds checks in
     * onStartCommand and loadNextArticle/loadPreviousArticle keep position between 0 and size-1.
     */
    private ArrayList articleUrls;
    private int position;
    private boolean isPlaying = false;
    int stateCode = 0;
    /**
     * Only 0 allows next and previous; any other value routes those actions to showLimitReached,
     * which ends the service.
     */
    private int userType = 0;
    private SharedPreferences preferences = null;
    /**
     * Becomes true in onInit once the engine reports SUCCESS. Until then onStartCommand handles no
     * action at all.
     */
    private boolean ttsReady = false;
    /**
     * Replaced by each startListenTracking call, paused by the pause action, and cancelled before
     * each navigation restart.
     */
    private CountdownTimer listenTimer;
    /**
     * Offline voices whose language matches the chosen one, filled by loadVoices and searched by
     * name in findSavedVoiceIndex.
     */
    private ArrayList voices;
    private ConnectionChangeReceiver connectionReceiver;
    /**
     * Tick interval and total length, in milliseconds, handed to the listen CountdownTimer.
     */
    private int tickIntervalMs = 1000;
    private int listenDurationMs = 30000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called by the pause button and by every kind of focus loss. It swaps in the play button,
     * stops speech through stopSpeaking so a later resume repeats the interrupted sentence, gives
     * up focus, records "not playing" in app prefs and broadcasts "1". notificationManager is
     * assigned in onCreate, before any intent or focus change can reach this method.
     */
    private void pausePlayback() {
        isPlaying = false;
        setPlayPauseVisibility(isPlaying);
        notificationManager.notify(9877, notificationBuilder.build());
        if (tts.isSpeaking()) {
            stopSpeaking();
        }
        releaseAudioFocus();

        AppPreferences.getInstance(SpeechService.this).putBoolean("tts_article_playing", false);

        Intent intent = new Intent("SpeechServiceUpdates");
        intent.putExtra("SpeechServiceUpdates", "1");
        LocalBroadcastManager.getInstance(SpeechService.this).sendBroadcast(intent);
    }

    /**
     * Does nothing unless focus is granted. On success, configureTts sets the language and rate
     * again and speaks from sentenceIndex, so a pause followed by play repeats the sentence
     * stopSpeaking rewound to. Any exception there, such as from a missing article or language
     * code, is logged together with the article as JSON.
     */
    private void resumePlayback() {
        if (requestAudioFocus()) {
            isPlaying = true;
            setPlayPauseVisibility(isPlaying);
            if (notificationManager != null && notificationBuilder != null) {
                notificationManager.notify(9877, notificationBuilder.build());
            }
            try {
                configureTts(article.getCountry(), article.getLangcode());
            } catch (Exception e) {
                CrashReporter.logError(e, new Gson().toJson(article));
            }
            Intent intent = new Intent("SpeechServiceUpdates");
            intent.putExtra("SpeechServiceUpdates", "2");
            LocalBroadcastManager.getInstance(SpeechService.this).sendBroadcast(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // Both conditions must hold; an action that arrives before onInit succeeds is handled
            // as a start intent below.
            if (action != null && ttsReady) {
                switch (action) {
                    case "action_pause":
                        pausePlayback();
                        // The listen countdown is paused as well, so silence does not count toward
                        // the listen event.
                        if (listenTimer != null) {
                            listenTimer.pause();
                        }
                        // The extra marks taps on notification buttons, set in
                        // bindNotificationActions. Only those taps are sent to analytics, so
                        // intents sent from the app are not counted.
                        if (intent.hasExtra("fromNotification")) {
                            HashMap<String, String> eventMap = new HashMap<>();
                            eventMap.put("OS", "Android");
                            eventMap.put("Action", "Notification - TTS - Pause");
                            eventMap.put("Page", "TTS Notification");
                            AppUtils.trackAppClickEvent(SpeechService.this, eventMap);
                        }
                        break;
                    case "action_play":
                        resumePlayback();
                        // The analytics event is sent only when a listen timer already exists and
                        // the tap came from the notification.
                        if (listenTimer != null) {
                            if (intent.hasExtra("fromNotification")) {
                                HashMap<String, String> eventMap = new HashMap<>();
                                eventMap.put("OS", "Android");
                                eventMap.put("Action", "Notification - TTS - Play");
                                eventMap.put("Page", "TTS Notification");
                                AppUtils.trackAppClickEvent(SpeechService.this, eventMap);
                            }
                        }
                        break;
                    case "action_next":
                        if (userType == 0) {
                            // With 5 URLs the positions are 0..4. Next runs only while position is
                            // 3 or less, so the ++position in loadNextArticle stays at 4 or below.
                            if (position < articleUrls.size() - 1) {
                                if (tts.isSpeaking()) {
                                    tts.stop();
                                }
                                // Cleared so that the completion of the cut sentence does not go
                                // on speaking the old text. sentenceIndex is reset so the next
                                // article starts at its first sentence.
                                keepSpeaking = false;
                                sentenceIndex = 0;
                                // loadNextArticle advances position before it checks the network,
                                // so the index moves on even when no fetch starts.
                                loadNextArticle();
                                // Online, loadNextArticle's fetch plays the next article once it has
                                // loaded. Offline nothing is fetched, so this still sees the previous
                                // article; it shuts down if that article has a voice list and
                                // otherwise replays it.
                                if (AppUtils.isNetworkAvailable(SpeechService.this)) {
                                    // the fetch's end starts the speech
                                } else if (article.getVoiceList() != null && !article.getVoiceList().isEmpty()) {
                                    shutdownService();
                                } else {
                                    sentenceIndex = 0;
                                    isPlaying = true;
                                    setProgressVisibility(isPlaying);
                                    setPlayPauseVisibility(isPlaying);
                                    loadNotificationCover();
                                    try {
                                        configureTts(article.getCountry(), article.getLangcode());
                                    } catch (Exception e) {
                                        CrashReporter.logMessage(new Gson().toJson(article));
                                    }
                                }

                                // Broadcasts "3" with the already advanced position.
                                Intent updateIntent = new Intent("SpeechServiceUpdates");
                                updateIntent.putExtra("SpeechServiceUpdates", "3");
                                updateIntent.putExtra("Position", position);
                                LocalBroadcastManager.getInstance(SpeechService.this).sendBroadcast(updateIntent);

                                // The old countdown is cancelled before the new one starts, so
                                // only one listen count runs.
                                if(ttsReady) {
                                    if(listenTimer!=null) listenTimer.cancel();
                                    startListenTracking();
                                }

                                if (intent.hasExtra("fromNotification")) {
                                    HashMap<String, String> eventMap = new HashMap<>();
                                    eventMap.put("OS", "Android");
                                    eventMap.put("Engagement", "Notification - TTS - Next");
                                    eventMap.put("Page", "TTS Notification");
                                    AppUtils.trackAppClickEvent(SpeechService.this, eventMap);
                                }
                            }
                        } else {
                            // Broadcasts "8" and shuts the service down; updateNavigationIcons
                            // below still runs on the views.
                            showLimitReached();
                        }
                        // Icons follow the new position, but the change shows only at a later
                        // notify of 9877, such as the one after the cover image loads.
                        updateNavigationIcons();
                        break;
                    case "action_previous":
                        if (userType == 0) {
                            // position > 0 keeps the --position in loadPreviousArticle at 0 or
                            // above. This branch has no offline case: offline, speech stays
                            // stopped while position still moves back one.
                            if (position > 0) {
                                if (tts.isSpeaking()) {
                                    tts.stop();
                                }
                                keepSpeaking = false;
                                sentenceIndex = 0;
                                loadPreviousArticle();

                                // Broadcasts "4" with the position already moved back.
                                Intent updateIntent = new Intent("SpeechServiceUpdates");
                                updateIntent.putExtra("SpeechServiceUpdates", "4");
                                updateIntent.putExtra("Position", position);
                                LocalBroadcastManager.getInstance(SpeechService.this).sendBroadcast(updateIntent);

                                if(ttsReady) {
                                    if(listenTimer!=null) listenTimer.cancel();
                                    startListenTracking();
                                }

                                if (intent.hasExtra("fromNotification")) {
                                    HashMap<String, String> eventMap = new HashMap<>();
                                    eventMap.put("OS", "Android");
                                    eventMap.put("Action", "Notification - TTS - Previous");
                                    eventMap.put("Page", "TTS Notification");
                                    AppUtils.trackAppClickEvent(SpeechService.this, eventMap);
                                }
                            }
                        } else {
                            showLimitReached();
                        }
                        updateNavigationIcons();
                        break;
                    // Analytics is sent first because shutdownService stops the service.
                    case "action_delete":
                        if (intent.hasExtra("fromNotification")) {
                            HashMap<String, String> eventMap = new HashMap<>();
                            eventMap.put("OS", "Android");
                            eventMap.put("Action", "Notification - TTS - Close");
                            eventMap.put("Page", "TTS Notification");
                            AppUtils.trackAppClickEvent(SpeechService.this, eventMap);
                        }
                        shutdownService();
                        break;
                    // Jumps to a position sent by the app, defaulting to 0. There is no userType
                    // or bounds check. An index outside the list throws inside the try below and
                    // is only reported, and the listen timer has been restarted already.
                    case "action_notify_position":
                        if (tts.isSpeaking()) {
                            tts.stop();
                        }
                        keepSpeaking = false;
                        sentenceIndex = 0;
                        position = intent.getIntExtra("position", 0);

                        if(ttsReady) {
                            if(listenTimer!=null) listenTimer.cancel();
                            startListenTracking();
                        }

                        try {
                            // Fetches only when online. Broadcast "5" goes out as soon as the
                            // fetch starts, not when it ends.
                            loadArticle((String) articleUrls.get(position));

                            Intent updateIntent = new Intent("SpeechServiceUpdates");
                            updateIntent.putExtra("SpeechServiceUpdates", "5");
                            LocalBroadcastManager.getInstance(SpeechService.this).sendBroadcast(updateIntent);
                        } catch (Exception e) {
                            CrashReporter.recordException2(e);
                        }
                        break;
                }
            } else {
                if (startText == null) {
                    // Reads the article and list before the engine exists, because onInit needs
                    // them as soon as the engine is ready.
                    readIntentExtras(intent);
                    startText = spokenText;
                    tts = new TextToSpeech(getApplicationContext(), this);
                } else {
                    shutdownService();
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Blocks on a Glide future, so it runs only inside the background task in
     * loadNotificationCover; Glide rejects this call on the main thread. It returns null when
     * loading fails or is interrupted.
     */
    private Bitmap getNotificationCover(String coverImage) {
        Bitmap bitmap = null;

        try {
            bitmap = Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(coverImage)
                    .submit()
                    .get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Broadcasts "0", sent when the service shuts down. Across the service the codes on this
     * channel are: -1 receiver registered, 0 shut down, 1 paused, 2 resumed, 3 next, 4 previous, 5
     * position jump, 7 engine speaking, -2 nothing to speak, 8 limit reached.
     */
    private void broadcastStatus() {
        Intent intent = new Intent("SpeechServiceUpdates");
        intent.putExtra("SpeechServiceUpdates", "0");
        LocalBroadcastManager.getInstance(SpeechService.this).sendBroadcast(intent);
    }

    /**
     * Offline it does nothing, and the article and speech stay as they are. Online it shows the
     * progress bar, pushes the notification, runs the Retrofit call synchronously on the thread
     * pool and handles the result on the main thread in onPostExecute.
     */
    private void loadArticle(String articleUrl) {
        if (AppUtils.isNetworkAvailable(SpeechService.this)) {
            isPlaying = false;
            setProgressVisibility(isPlaying);

            if (notificationManager != null && notificationBuilder != null) {
                notificationManager.notify(9877, notificationBuilder.build());
            }

            new AsyncTask<String, Integer, GetArticle>() {

                @Override
                protected GetArticle doInBackground(String... parameters) {
                    String articleUrl = parameters[0];
                    Call<GetArticle> call = ApiClient.articleService().getDetailedArticle(articleUrl);
                    GetArticle loadedArticle = null;

                    try {
                        // The blocking call is allowed here because doInBackground runs off the
                        // main thread. A network error or an empty body yields null.
                        loadedArticle = call.execute().body();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return loadedArticle;
                }

                @Override
                protected void onPostExecute(GetArticle loadedArticle) {
                    super.onPostExecute(loadedArticle);

                    // On success the article, its text and sentenceIndex are replaced before
                    // configureTts starts speaking. A null result shuts the service down.
                    if (loadedArticle != null) {
                        article = loadedArticle;
                        String textToSpeak = buildSpeechText(article);
                        spokenText = cleanText(textToSpeak);
                        sentenceIndex = 0;
                        isPlaying = true;
                        setProgressVisibility(isPlaying);
                        setPlayPauseVisibility(isPlaying);
                        loadNotificationCover();

                        try {
                            configureTts(article.getCountry(), article.getLangcode());
                        } catch (Exception e) {
                            CrashReporter.logError(e, new Gson().toJson(article));
                        }
                    } else {
                        shutdownService();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, articleUrl);
        }
    }

    /**
     * Jsoup parses the input as HTML and returns only the visible text, with entities decoded and
     * whitespace collapsed; for example "<p>Hi &amp; bye</p>" becomes "Hi & bye".
     */
    public String cleanText(String text) {
        return Jsoup.parse(text).text();
    }

    private void loadNextArticle() {
        if (position + 1 < articleUrls.size()) {
            // The pre-increment moves position before loadArticle's network check runs.
            String articleUrl = (String) articleUrls.get(++position);
            loadArticle(articleUrl);
        }
    }

    private void loadPreviousArticle() {
        if (position - 1 >= 0) {
            String articleUrl = (String) articleUrls.get(--position);
            loadArticle(articleUrl);
        }
    }

    /**
     * Shoppable "1" greys both arrows. Otherwise the first position greys previous, the last greys
     * next and any other position enables both. The first and last cases touch one arrow only, and
     * a one-item list takes the first case. Only images change; the buttons stay bound, and the
     * bounds checks in onStartCommand are what block the move.
     */
    private void updateNavigationIcons() {
        if (article != null && article.getShoppable() != null && !article.getShoppable().equalsIgnoreCase("") && article.getShoppable().equalsIgnoreCase("1")) {
            collapsedViews.setImageViewResource(R.id.article_prev, R.drawable.previous_speech_icon_disable);
            expandedViews.setImageViewResource(R.id.article_prev, R.drawable.previous_speech_icon_disable);
            collapsedViews.setImageViewResource(R.id.article_next, R.drawable.next_speech_icon_disable);
            expandedViews.setImageViewResource(R.id.article_next, R.drawable.next_speech_icon_disable);
        } else {
            if (position == 0) {
                collapsedViews.setImageViewResource(R.id.article_prev, R.drawable.previous_speech_icon_disable);
                expandedViews.setImageViewResource(R.id.article_prev, R.drawable.previous_speech_icon_disable);
            } else if (articleUrls != null && position == articleUrls.size() - 1) {
                collapsedViews.setImageViewResource(R.id.article_next, R.drawable.next_speech_icon_disable);
                expandedViews.setImageViewResource(R.id.article_next, R.drawable.next_speech_icon_disable);
            } else {
                collapsedViews.setImageViewResource(R.id.article_prev, R.drawable.previous_speech_icon);
                expandedViews.setImageViewResource(R.id.article_prev, R.drawable.previous_speech_icon);
                collapsedViews.setImageViewResource(R.id.article_next, R.drawable.next_speech_icon);
                expandedViews.setImageViewResource(R.id.article_next, R.drawable.next_speech_icon);
            }
        }
    }

    private void showLimitReached() {
        Intent intent = new Intent("SpeechServiceUpdates");
        intent.putExtra("SpeechServiceUpdates", "8");
        LocalBroadcastManager.getInstance(SpeechService.this).sendBroadcast(intent);
        shutdownService();
    }

    /**
     * Splits the stored language-country setting at "_", so "en_US" gives {"en", "US"}. It returns
     * null when nothing is stored, and callers then fall back to the article's language.
     */
    private String[] getSavedLanguage() {
        String languageCountryPrefs = preferences.getString(TextToSpeechSettingsFragment.KEY_LANG_COUNTRY, "");
        if (!languageCountryPrefs.equals("")) {
            return languageCountryPrefs.split("_");
        } else {
            return null;
        }
    }

    /**
     * Picks the language from settings, then from the article's langcode and country, then "en".
     * It keeps only voices that need no network and whose language matches the first element; the
     * country is not compared. An exception is only printed.
     */
    private void loadVoices() {
        try {
            String[] langCountry = getSavedLanguage();
            if (langCountry == null) {
                if (article != null && article.getLangcode() != null && article.getCountry() != null)
                    langCountry = new String[]{article.getLangcode(), article.getCountry()};
                else langCountry = new String[]{"en"};
            }

            Iterator voiceIterator = tts.getVoices().iterator();
            voices = new ArrayList();

            while (voiceIterator.hasNext()) {
                Voice voice = (Voice) voiceIterator.next();
                if (!voice.isNetworkConnectionRequired() && voice.getLocale().getLanguage().equalsIgnoreCase(langCountry[0])) {
                    voices.add(voice);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from onInit, resumePlayback and each newly loaded article. It marks the article as
     * playing in app prefs, selects English for "en" or language plus country otherwise, applies
     * the rate and starts speaking. A null language code throws here, and each caller catches and
     * logs it.
     */
    private void configureTts(String country, String languageCode) {
        AppPreferences.getInstance(SpeechService.this).putBoolean("tts_article_playing", true);
        int result = 0;

        if (languageCode.equalsIgnoreCase("en")) {
            result = tts.setLanguage(Locale.ENGLISH);
        } else {
            result = tts.setLanguage(new Locale(languageCode, country));
        }

        // Stored rate is on a 0..10 scale with 5 as normal speed; never below 0.3
        float speechRate = Math.max((PreferenceManager.getDefaultSharedPreferences(SpeechService.this)
                .getInt(TextToSpeechSettingsFragment.KEY_SPEECH_RATE, 5) / 5f), 0.3f);
        // Worked values: stored 5 gives 1.0, stored 8 gives 1.6, stored 1 gives 0.2, which is
        // raised to 0.3.
        tts.setSpeechRate(speechRate);
        System.out.println("speechRate s - " + speechRate);

        // An unsupported or undownloaded language passes null, so speakSentences only broadcasts
        // "-2" and nothing is spoken.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            speakSentences(null);
        } else {
            if (tts != null) {
                // Registered before speaking so that each finished sentence reaches
                // onUtteranceCompleted, which queues the next one.
                tts.setOnUtteranceCompletedListener(this);
                speakSentences(spokenText);
            }
        }
    }

    /**
     * Takes the serialized article, user type, position and URL list from the start intent. A
     * missing article makes buildSpeechText return "article", and onInit then shuts the service
     * down.
     */
    private void readIntentExtras(Intent intent) {
        article = (GetArticle) intent.getSerializableExtra("current_article");
        String textToSpeak = buildSpeechText(article);
        spokenText = cleanText(textToSpeak);
        userType = intent.getIntExtra("user_type", 0);
        position = intent.getIntExtra("current_position", 0);
        articleUrls = intent.getStringArrayListExtra("article_url_list");
    }

    /**
     * Engine callback after the TextToSpeech constructor. On success it prepares the notification,
     * voices and listen timer and begins reading. A failed init or a missing article ends the
     * service.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            ttsReady = true;
            isPlaying = true;
            setProgressVisibility(isPlaying);
            setPlayPauseVisibility(isPlaying);
            loadNotificationCover();
            updateNavigationIcons();
            loadVoices();
            // Starts listen tracking for the first article; navigation actions restart it later.
            startListenTracking();
            if (article != null) {
                try {
                    configureTts(article.getCountry(), article.getLangcode());
                } catch (Exception e) {
                    CrashReporter.logError(e, new Gson().toJson(article));
                }
            } else {
                shutdownService();
            }
        } else {
            shutdownService();
        }
    }

    /**
     * Speaks only the sentence at sentenceIndex and leaves the rest to onUtteranceCompleted. The
     * saved language setting overrides the locale configureTts chose, and a saved voice is applied
     * if it is among the offline voices. Without audio focus it marks playback stopped and
     * rebuilds the foreground notification with the play button showing.
     */
    public void speakSentences(String text) {
        // A null text fails both tests and broadcasts "-2".
        if (text != null || !TextUtils.isEmpty(text)) {
            if (requestAudioFocus()) {
                // "Title. Desc. Body." splits into {"Title", " Desc", " Body"}; String.split drops
                // trailing empty pieces.
                String sentences[] = text.split("\\.");

                keepSpeaking = true;

                HashMap<String, String> speechParams = new HashMap<>();
                // Every sentence carries the same utterance id; onUtteranceCompleted ignores the
                // id and tracks progress through sentenceIndex.
                speechParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                        "FINISHED");
                String[] langCountry = getSavedLanguage();
                if (langCountry != null) {
                    tts.setLanguage(new Locale(langCountry[0], langCountry[1]));
                }
                int savedVoiceIndex = findSavedVoiceIndex();

                if (savedVoiceIndex != -1) {
                    tts.setVoice((Voice) voices.get(savedVoiceIndex));
                }

                // QUEUE_FLUSH drops anything still queued, so only this sentence plays.
                tts.speak(sentences[sentenceIndex],
                        TextToSpeech.QUEUE_FLUSH, speechParams);

                // Poll once a second until the engine actually starts speaking, then report it
                final Timer timer = new Timer();
                // Runs on the Timer's own thread with the first check immediate. It broadcasts "7"
                // once, then cancels itself.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (tts.isSpeaking()) {
                            broadcastPlaybackState(true);
                            timer.cancel();
                        }
                    }
                }, 0, 1000);

                // Advanced after queuing, so it now names the sentence after the one playing.
                sentenceIndex = sentenceIndex + 1;
            } else {
                isPlaying = false;
                showForegroundNotification(false);
            }
        } else {
            broadcastPlaybackState(false);
        }
    }

    /**
     * Compares names without case. It returns -1 when no voice is saved or the saved one is not in
     * voices, and the engine's voice for the locale is then left as it is.
     */
    private int findSavedVoiceIndex() {
        String savedVoice = preferences.getString(TextToSpeechSettingsFragment.KEY_VOICE, "");

        if (!savedVoice.equals("")) {
            for (int i = 0; i < voices.size(); i++) {
                Voice voice = (Voice) voices.get(i);

                if (voice.getName().equalsIgnoreCase(savedVoice)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * "7" means the engine has started speaking; "-2" means there was no text to speak.
     */
    private void broadcastPlaybackState(Boolean isPlaying) {
        Intent intent = new Intent("SpeechServiceUpdates");
        if (isPlaying) {
            intent.putExtra("SpeechServiceUpdates", "7");
        } else {
            intent.putExtra("SpeechServiceUpdates", "-2");
        }
        LocalBroadcastManager.getInstance(SpeechService.this).sendBroadcast(intent);
    }

    /**
     * Splits spokenText again on each call. When the index reaches the count it resets to 0 and
     * queues nothing more, which ends the article; the next article is not loaded. With 3
     * sentences, speakSentences plays 0 (index 1), callbacks play 1 and 2 (index 3), and the next
     * callback sees 3 == 3 and resets.
     */
    @Override
    public void onUtteranceCompleted(String utteranceId) {
        if (keepSpeaking) {
            String sentences[] = spokenText.split("\\.");
            int len = sentences.length;
            if (sentenceIndex == len) {
                sentenceIndex = 0;
            } else {
                HashMap<String, String> speechParams = new HashMap<>();
                speechParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                        "FINISHED");
                tts.speak(sentences[sentenceIndex], TextToSpeech.QUEUE_FLUSH,
                        speechParams);
                sentenceIndex = sentenceIndex + 1;
            }
        }
    }

    /**
     * Steps back one because the index points past the sentence in flight. If sentence 4 is
     * playing the index is 5; stopping sets it to 4, and a resume speaks sentence 4 again.
     */
    private void stopSpeaking() {
        tts.stop();
        keepSpeaking = false;
        sentenceIndex = sentenceIndex - 1;
    }

    /**
     * The RemoteViews are built before showForegroundNotification, which edits and attaches them.
     * The audio focus listener is ready before the first start intent, and any speech request, can
     * arrive.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        registerConnectionReceiver();

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        collapsedViews = new RemoteViews(getPackageName(),
                R.layout.notification_text_to_speech);
        expandedViews = new RemoteViews(getPackageName(),
                R.layout.notification_text_to_speech_expanded);

        // isPlaying is still false, so the progress bar and the play button show until the engine
        // is ready.
        showForegroundNotification(isPlaying);

        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    // Every kind of loss, including one that would allow ducking, pauses fully
                    // instead of lowering the volume.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        pausePlayback();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        pausePlayback();
                        break;
                    case AudioManager.AUDIOFOCUS_NONE:
                        pausePlayback();
                        break;
                    // Regaining focus resumes only while this listener is still registered;
                    // releaseAudioFocus abandons it.
                    case AudioManager.AUDIOFOCUS_GAIN:
                        resumePlayback();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        pausePlayback();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Unregisters the receiver added in onCreate and frees the engine. tts is null when no start
     * intent reached the start branch.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(connectionReceiver);
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Builds a new builder on each call but reuses the same RemoteViews. On O and later it creates
     * channel "5921" with low importance and no sound. Every notify uses id 9877, so updates
     * replace this foreground notification. Called from onCreate and when speakSentences is
     * refused focus.
     */
    private void showForegroundNotification(boolean isPlaying) {
        setProgressVisibility(isPlaying);
        setPlayPauseVisibility(isPlaying);
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "5921");
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder.setContentIntent(createContentIntent())
                .setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(false)
                .setCustomBigContentView(expandedViews)
                .setCustomContentView(collapsedViews)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSound(null)
                .setColor(getResources().getColor(R.color.colorPrimary));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("5921", "Article Speaker", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId("5921");
        }

        bindNotificationActions(expandedViews, collapsedViews);
        startForeground(9877, notificationBuilder.build());
    }

    /**
     * Each button sends its own action back to this service with fromNotification set, using
     * request codes 32 to 36 so the five PendingIntents stay distinct. Android 12 and later
     * require a mutability flag, so FLAG_IMMUTABLE is used there. The collapse button is bound to
     * the close action.
     */
    private void bindNotificationActions(RemoteViews widgetExpanded, RemoteViews widgetCollapsed) {
        Intent close = new Intent(getApplicationContext(), SpeechService.class).setAction("action_delete").putExtra("fromNotification", true);
        PendingIntent closePendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            closePendingIntent = PendingIntent.getService(getApplicationContext(), 32, close, PendingIntent.FLAG_IMMUTABLE);
        } else {
            closePendingIntent = PendingIntent.getService(getApplicationContext(), 32, close, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        widgetExpanded.setOnClickPendingIntent(R.id.article_collapse, closePendingIntent);
        widgetCollapsed.setOnClickPendingIntent(R.id.article_collapse, closePendingIntent);

        Intent pause = new Intent(getApplicationContext(), SpeechService.class).setAction("action_pause").putExtra("fromNotification", true);
        PendingIntent pausePendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pausePendingIntent = PendingIntent.getService(getApplicationContext(), 33, pause, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pausePendingIntent = PendingIntent.getService(getApplicationContext(), 33, pause, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        widgetExpanded.setOnClickPendingIntent(R.id.article_pause, pausePendingIntent);
        widgetCollapsed.setOnClickPendingIntent(R.id.article_pause, pausePendingIntent);

        Intent play = new Intent(getApplicationContext(), SpeechService.class).setAction("action_play").putExtra("fromNotification", true);
        PendingIntent playPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            playPendingIntent = PendingIntent.getService(getApplicationContext(), 34, play, PendingIntent.FLAG_IMMUTABLE);
        } else {
            playPendingIntent = PendingIntent.getService(getApplicationContext(), 34, play, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        widgetExpanded.setOnClickPendingIntent(R.id.article_play, playPendingIntent);
        widgetCollapsed.setOnClickPendingIntent(R.id.article_play, playPendingIntent);

        Intent next = new Intent(getApplicationContext(), SpeechService.class).setAction("action_next").putExtra("fromNotification", true);
        PendingIntent nextPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            nextPendingIntent = PendingIntent.getService(getApplicationContext(), 35, next, PendingIntent.FLAG_IMMUTABLE);
        } else {
            nextPendingIntent = PendingIntent.getService(getApplicationContext(), 35, next, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        widgetExpanded.setOnClickPendingIntent(R.id.article_next, nextPendingIntent);
        widgetCollapsed.setOnClickPendingIntent(R.id.article_next, nextPendingIntent);

        Intent previous = new Intent(getApplicationContext(), SpeechService.class).setAction("action_previous").putExtra("fromNotification", true);
        PendingIntent previousPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            previousPendingIntent = PendingIntent.getService(getApplicationContext(), 36, previous, PendingIntent.FLAG_IMMUTABLE);
        } else {
            previousPendingIntent = PendingIntent.getService(getApplicationContext(), 36, previous, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        widgetExpanded.setOnClickPendingIntent(R.id.article_prev, previousPendingIntent);
        widgetCollapsed.setOnClickPendingIntent(R.id.article_prev, previousPendingIntent);
    }

    /**
     * Asks for lasting focus on the music stream only when focus is not already held; otherwise it
     * returns the cached flag. Later changes arrive at audioFocusListener.
     */
    private boolean requestAudioFocus() {
        if (!hasAudioFocus) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            int result = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                hasAudioFocus = true;
            } else {
                hasAudioFocus = false;
            }
        }
        return hasAudioFocus;
    }

    /**
     * Abandoning focus also unregisters the listener, so no AUDIOFOCUS_GAIN follows a pause. The
     * flag is cleared only when the call is granted.
     */
    private void releaseAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.abandonAudioFocus(audioFocusListener);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            hasAudioFocus = false;
        }
    }

    /**
     * Exactly one of play and pause is visible: pause while playing, play otherwise.
     */
    private void setPlayPauseVisibility(boolean isPlaying) {
        try {
            if (isPlaying) {
                collapsedViews.setViewVisibility(R.id.article_play, View.GONE);
                expandedViews.setViewVisibility(R.id.article_play, View.GONE);
                collapsedViews.setViewVisibility(R.id.article_pause, View.VISIBLE);
                expandedViews.setViewVisibility(R.id.article_pause, View.VISIBLE);
            } else {
                collapsedViews.setViewVisibility(R.id.article_play, View.VISIBLE);
                expandedViews.setViewVisibility(R.id.article_play, View.VISIBLE);
                collapsedViews.setViewVisibility(R.id.article_pause, View.GONE);
                expandedViews.setViewVisibility(R.id.article_pause, View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same flag as playback: the progress bar shows whenever playback is off, for example
     * during an article fetch.
     */
    private void setProgressVisibility(boolean isPlaying) {
        try {
            if (isPlaying) {
                collapsedViews.setViewVisibility(com.evrorex.edzter.R.id.progress_bar, View.GONE);
                expandedViews.setViewVisibility(com.evrorex.edzter.R.id.progress_bar, View.GONE);
            } else {
                collapsedViews.setViewVisibility(com.evrorex.edzter.R.id.progress_bar, View.VISIBLE);
                expandedViews.setViewVisibility(com.evrorex.edzter.R.id.progress_bar, View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends title, short description and body with a period, so each one becomes at least one
     * sentence for the period split. A null field is appended as the word null. Any exception,
     * such as a null article, is logged and "article" is returned.
     */
    private String buildSpeechText(GetArticle article) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(article.getTitle()).append(". ");
            stringBuilder.append(article.getShortDesc()).append(". ");
            stringBuilder.append(article.getArticleContent()).append(".");

            return stringBuilder.toString();
        } catch (Exception ex) {
            CrashReporter.logError(ex, new Gson().toJson(article));
        }
        return "article";
    }

    /**
     * A tap on the notification opens ArticleActivity with its own action and the current
     * position. SINGLE_TOP lets an instance already on top receive the intent instead of a new one
     * being created.
     */
    private PendingIntent createContentIntent() {
        Intent intent = new Intent(getApplicationContext(), ArticleActivity.class);
        intent.setAction("text_to_speech_notification");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("Position", position);

        PendingIntent pendingIntent = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Runs only when online and an article exists. The image loads off the main thread. On success
     * the title and image are set in both views and the notification is pushed with a content
     * intent rebuilt from the current position. A failed load leaves the title unchanged as well.
     */
    private void loadNotificationCover() {
        if (AppUtils.isNetworkAvailable(SpeechService.this) && article != null) {
            new AsyncTask<String, Integer, Bitmap>() {

                @Override
                protected Bitmap doInBackground(String... parameters) {
                    String coverImage = parameters[0];
                    return getNotificationCover(coverImage);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    if (bitmap != null) {
                        // Html.fromHtml renders markup and entities in the title before it is
                        // shown.
                        collapsedViews.setTextViewText(R.id.article_name, Html.fromHtml(article.getTitle()));
                        expandedViews.setTextViewText(R.id.article_name, Html.fromHtml(article.getTitle()));
                        collapsedViews.setImageViewBitmap(R.id.magazine_logo, bitmap);
                        expandedViews.setImageViewBitmap(R.id.magazine_logo, bitmap);
                        notificationManager.notify(9877, notificationBuilder.setContentIntent(createContentIntent()).build());
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, article.getCoverImage());
        }
    }

    /**
     * Releases focus, broadcasts "0" and records in app prefs that the service has stopped.
     * stopForeground(true) removes the notification, and stopSelf leads to onDestroy.
     */
    private void shutdownService() {
        releaseAudioFocus();
        broadcastStatus();

        AppPreferences.getInstance(SpeechService.this).putBoolean("tts_service_running", false);

        stopForeground(true);
        stopSelf();
    }

    /**
     * Listens for the system CONNECTIVITY_ACTION broadcast, then broadcasts "-1". It is called
     * once from onCreate, and onDestroy unregisters the receiver.
     */
    private void registerConnectionReceiver() {
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionChangeReceiver(this);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);

        Intent serviceIntent = new Intent("SpeechServiceUpdates");
        serviceIntent.putExtra("SpeechServiceUpdates", "-1");
        LocalBroadcastManager.getInstance(SpeechService.this).sendBroadcast(serviceIntent);
    }

    @Override
    public void onConnectivityChanged(boolean isOnline) {
        Log.e("@@@@", "isonline -> " + isOnline);
    }


    /**
     * Builds a new CountdownTimer from listenDurationMs and tickIntervalMs on each call. onTick
     * does nothing and onFinish sends the listen analytics event. Navigation callers cancel the
     * previous timer before calling this.
     */
    private void startListenTracking(){
        listenTimer = new CountdownTimer(listenDurationMs, tickIntervalMs, true) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("OS", "Android");
                eventMap.put("Action", "SRP - TTS - Listen");
                eventMap.put("Page", "Stories Reader Page");
                AppUtils.trackAppClickEvent(SpeechService.this, eventMap);
            }
        };

        listenTimer.start();
    }
}
