/*
 * Plays article audio through a media session service: onCreate builds one ExoPlayer with
 * 30-second seek steps and a session showing custom previous and next buttons, and
 * startHlsPlayback loads an item and reports playing-state changes to the caller's callback.
 * Custom previous and next commands from controllers do not move the player; they are relayed
 * in-app as "media_player_update" broadcasts carrying the action name. The player and session
 * fields are shared by every lifecycle method, and onUnbind and onDestroy release and null both,
 * after which startHlsPlayback does nothing.
 */
package com.evrorex.edzter.newstoryreader;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.session.MediaSessionService;
import androidx.media3.session.CommandButton;
import androidx.media3.session.MediaSession;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionResult;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.evrorex.edzter.ArticleActivity;
import com.evrorex.edzter.R;

/**
 * Media session service that owns one ExoPlayer and one session; local clients bind through
 * LocalBinder, and the session itself is handed out by onGetSession().
 */
public class ArticleMediaService extends MediaSessionService {
    /**
     * Handed to local clients only when the session service's own onBind returns null, letting
     * them reach this instance through getService().
     */
    private final IBinder binder = new LocalBinder();

    private MediaSession session;
    private ExoPlayer player;
    private SessionCallback sessionCallback;
    private Player.Listener playbackListener;
    /**
     * Static, so every instance registers and compares the same customAction strings in onConnect
     * and onCustomCommand.
     */
    private final static SessionCommand nextAction =
            new SessionCommand("ACTION_NEXT", Bundle.EMPTY);
    private final static SessionCommand previousAction =
            new SessionCommand("ACTION_PREVIOUS", Bundle.EMPTY);

    public class LocalBinder extends Binder {
        public ArticleMediaService getService() {
            return ArticleMediaService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // These buttons become the session's custom layout; pressing one sends its SessionCommand
        // to SessionCallback.onCustomCommand.
        CommandButton previousButton = new CommandButton.Builder()
                .setDisplayName("PREVIOUS")
                .setIconResId(R.drawable.apollo_holo_dark_play)
        .setSessionCommand(previousAction)
        .build();
        CommandButton nextButton = new CommandButton.Builder()
                .setDisplayName("NEXT")
                .setIconResId(R.drawable.apollo_holo_dark_prev)
        .setSessionCommand(nextAction)
        .build();

        // Any player or session already held is stopped and released before new ones are built, so
        // only one pair exists.
        if (player != null) {
            player.stop();
            player.release();
        }
        sessionCallback = new SessionCallback();
        if (session != null) {
            player.stop();
            player.release();
            session.getPlayer().release();
            session.release();
            session = null;
            player = null;
        }

        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this);
        // With false, the player keeps playing when audio output becomes noisy, for example when
        // headphones are unplugged.
        playerBuilder.setHandleAudioBecomingNoisy(false);
        // Seek back and forward each move the position by 30,000 ms, that is 30 seconds.
        playerBuilder.setSeekBackIncrementMs(30_000L).setSeekForwardIncrementMs(30_000L);

        player = playerBuilder.build();
        // The session wraps this player directly, so controller play, pause and seek commands act
        // on it.
        MediaSession.Builder builder = new MediaSession.Builder(this, player);
        session = builder
                .setCallback(sessionCallback)
                .setCustomLayout(ImmutableList.of(previousButton,nextButton))
                .setSessionActivity(buildContentIntent())
                .build();
        // Registers the session with the service so the library manages it alongside its
        // controllers.
        addSession(session);
    }

    /**
     * Builds a media source for the item over a default HTTP data source; the later setMediaItem
     * replaces the playlist that setMediaSource set.
     */
    public void startHlsPlayback(MediaItem mediaItem, ResultCallback2 callback) {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
        // media3-exoplayer-hls is not served here: the default factory builds the source for the
        // item (HLS when that module is present, else progressive).
        DefaultMediaSourceFactory mediaFactory = new DefaultMediaSourceFactory(httpFactory);
        MediaSource mediaSource = mediaFactory.createMediaSource(mediaItem);
        if(player!=null) {
            // Set before prepare so playback begins as soon as enough media is buffered.
            player.setPlayWhenReady(true);
            player.setMediaSource(mediaSource);
            player.setMediaItem(mediaItem);

            // The previous call's listener is removed, so only this call's callback hears playback
            // changes.
            if (playbackListener != null) {
                player.removeListener(playbackListener);
            }
            // The callback receives the player's isPlaying value on each change, true when
            // playback starts and false when it pauses, stops or ends.
            playbackListener = new Player.Listener() {
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    callback.onResult(isPlaying);
                }
            };
            player.addListener(playbackListener);
            // prepare must run before play so the player loads the newly set item.
            player.prepare();
            player.play();
        }
    }

    /**
     * Despite the parameter name, onResult receives the playing state from startHlsPlayback's
     * listener, not a load result.
     */
    public interface ResultCallback2 {
        void onResult(Boolean success);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // super runs first so the session service still handles its own start intents.
        super.onStartCommand(intent, flags, startId);
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();

            // Only stops playback that is currently running; the player and session stay held, so
            // playback can be started again.
            if (action.equals("com.dci.evrorex.ACTION_STOP_SERVICE")) {
                // Stop playback if it is running
                if (session != null && session.getPlayer()!=null && session.getPlayer().isPlaying()) {
                    session.getPlayer().stop();
                }
            }
        }

        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }


    private class SessionCallback implements MediaSession.Callback {

        /**
         * Previous and next custom actions become local broadcasts; any other custom action is
         * ignored, yet every command is answered with success.
         */
        @Override
        public ListenableFuture<SessionResult> onCustomCommand(
                MediaSession session, MediaSession.ControllerInfo controller, SessionCommand customCommand, Bundle args) {
            String action = customCommand.customAction;

            // Handle Previous Action
            if (getPreviousAction().customAction.equals(action)) {
                sendActionUpdate(ArticleMediaService.this, action);
            }
            // Handle Next Action
            else if (getNextAction().customAction.equals(action)) {
                sendActionUpdate(ArticleMediaService.this, action);
            }

            // The future is completed before it is returned, so the controller gets its reply at
            // once.
            SettableFuture<SessionResult> sessionFuture = SettableFuture.create();
            sessionFuture.set(new SessionResult(SessionResult.RESULT_SUCCESS));
            return sessionFuture;
        }

        /**
         * Without the two custom commands in the available set, the session would reject them
         * before onCustomCommand is reached.
         */
        @Override
        public MediaSession.ConnectionResult onConnect(MediaSession session, MediaSession.ControllerInfo controller) {
            // Allow the next/previous player commands and the custom next/previous actions
            return new MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                    .setAvailablePlayerCommands(
                            MediaSession.ConnectionResult.DEFAULT_PLAYER_COMMANDS
                                    .buildUpon()
                                    .add(Player.COMMAND_SEEK_TO_NEXT)
                                    .add(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
                                    .add(Player.COMMAND_SEEK_TO_PREVIOUS)
                                    .add(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
                                    .build())
                    .setAvailableSessionCommands(MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
                            .add(getPreviousAction())
                            .add(getNextAction())
                            .build())
                    .build();
        }
    }

    @Override
    public MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        // Every controller gets the same session; after onUnbind or onDestroy this is null, which
        // refuses the connection.
        return session; // Provide the current session
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The session binder is preferred; LocalBinder is used only when the superclass returns
        // null for this intent.
        IBinder sessionBinder = super.onBind(intent);
        return sessionBinder != null ? sessionBinder : binder;
    }

    /**
     * When the app's task is removed, the service stops itself if playback is not set to continue
     * or nothing is loaded, and keeps running otherwise.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("@@@@ttsCalled","onTaskRemoved");
        super.onTaskRemoved(rootIntent);
        Player player = session.getPlayer();
        // getter of the player object
        if (!player.getPlayWhenReady() || player.getMediaItemCount() == 0) {
            // we stop the playback and its service when not playing or
            // playlist empty
            stopSelf();
        }
    }

    private PendingIntent buildContentIntent() {
        // Opens ArticleActivity with the "media_player_notification" action when the session
        // activity is launched.
        Intent notificationIntent = new Intent(getApplicationContext(), ArticleActivity.class);
        notificationIntent.setAction("media_player_notification");
        // SINGLE_TOP reuses ArticleActivity if it is already on top instead of stacking a new
        // copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // On Android 12 (API 31) and later a mutability flag is required, so FLAG_IMMUTABLE is
        // used there and FLAG_UPDATE_CURRENT below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // When a client unbinds while a session exists, the player and session are released, both
        // fields nulled and the service stopped.
        if(session!=null) {
            player.stop();
            player.release();
            session.getPlayer().release();
            session.release();
            session = null;
            player = null;
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Releases whatever player and session are still held when the service is destroyed.
        if(session!=null) {
            player.release();
            session.release();
            session = null;
            player = null;
        }
        super.onDestroy();
    }

    /**
     * The broadcast stays inside the app process; receivers match "media_player_update" and read
     * the "action" extra, "ACTION_PREVIOUS" or "ACTION_NEXT".
     */
    private void sendUpdateBroadcast(String action) {
        Intent intent = new Intent("media_player_update");
        intent.putExtra("action", action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sends the broadcast through the given service instance; SessionCallback calls it with the
     * outer service.
     */
    static void sendActionUpdate(ArticleMediaService service, String action) {
        service.sendUpdateBroadcast(action);
    }

    /**
     * Read by onConnect to offer the command and by onCustomCommand to match it.
     */
    static SessionCommand getNextAction() {
        return nextAction;
    }

    static SessionCommand getPreviousAction() {
        return previousAction;
    }
}
