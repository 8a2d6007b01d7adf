package com.evrorex.edzter.newstoryreader;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.media3.common.l0_2;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.session.MediaSessionService;
import androidx.media3.session.de;
import androidx.media3.session.ge;
import androidx.media3.session.x6_2;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.evrorex.edzter.ArticleActivity;
import com.evrorex.edzter.R;

/**
 * Media session service that owns one ExoPlayer and one session; local clients bind through
 * LocalBinder, and the session itself is handed out by s().
 */
public class ArticleMediaService extends MediaSessionService {
    private final IBinder binder = new LocalBinder();

    private x6_2 session;
    private ExoPlayer player;
    private SessionCallback sessionCallback;
    /**
     * Custom command ids that SessionCallback compares against; the same instances are also
     * granted to controllers, so a change here must keep both in step.
     */
    private final static de nextAction =
            new de("ACTION_NEXT", Bundle.EMPTY);
    private final static de previousAction =
            new de("ACTION_PREVIOUS", Bundle.EMPTY);

    public class LocalBinder extends Binder {
        public ArticleMediaService getService() {
            return ArticleMediaService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        androidx.media3.session.b_2 previousButton = new androidx.media3.session.b_2.b_3()
                .b("PREVIOUS")
                .e(R.drawable.apollo_holo_dark_play)
        .h(previousAction)
        .a();
        androidx.media3.session.b_2 nextButton = new androidx.media3.session.b_2.b_3()
                .b("NEXT")
                .e(R.drawable.apollo_holo_dark_prev)
        .h(nextAction)
        .a();

        // On a fresh create both fields are null, so this block and the next only run if onCreate
        // is called again on a live instance.
        if (player != null) {
            player.stop();
            player.release();
        }
        sessionCallback = new SessionCallback();
        // This dereferences player, so a non-null session with a null player would throw here.
        if (session != null) {
            player.stop();
            player.release();
            session.i().release();
            session.s();
            session = null;
            player = null;
        }

        ExoPlayer.c_2 playerBuilder = new ExoPlayer.c_2(this);
        // Both buffer values are 30,000 ms, so playback keeps about 30 seconds of media buffered
        // ahead.
        playerBuilder.l(false);
        playerBuilder.m(30_000L).n(30_000L);

        player = playerBuilder.f();
        x6_2.b_2 builder = new x6_2.b_2(this, player);
        session = builder
                .e(sessionCallback)
                .f(ImmutableList.of(previousButton,nextButton))
                .g(buildContentIntent())
                .d();
        // Registers the session with the service so controllers and the notification can reach it;
        // it must run after the session is built.
        f(session);
    }

    /**
     * Does nothing if the player has already been released, and then the callback is never called.
     */
    public void startHlsPlayback(androidx.media3.common.a0_2 mediaItem, ResultCallback2 callback) {
        l1.m_2.b_2 httpFactory = new l1.m_2.b_2();
        HlsMediaSource.Factory mediaFactory = new HlsMediaSource.Factory(httpFactory);
        HlsMediaSource mediaSource = mediaFactory.c(mediaItem);
        if(player!=null) {
            player.setPlayWhenReady(true);
            player.setMediaSource(mediaSource);
            // Setting the media item after the HLS source replaces that source, so what plays is
            // whatever source the player builds for the item.
            player.setMediaItem(mediaItem);

            // A new listener is added on every call and none is removed, so earlier callbacks keep
            // firing on later playback changes.
            player.addListener(new l0_2.d_2() {
                @Override
                public void x0(boolean isPlaying) {
                    callback.onResult(isPlaying);
                }
            });
            player.prepare();
            player.play();
        }
    }

    public interface ResultCallback2 {
        void onResult(Boolean success);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY can restart the service with a null intent, so the action is checked before
        // use.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();

            if (action.equals("com.dci.evrorex.ACTION_STOP_SERVICE")) {
                // Stop playback if it is running
                if (session != null && session.i()!=null && session.i().isPlaying()) {
                    session.i().stop();
                }
            }
        }

        return START_STICKY;
    }


    private class SessionCallback implements x6_2.d_2 {

        /**
         * Every custom command completes right away with result code 0, whether or not it matched
         * next or previous.
         */
        @Override
        public ListenableFuture<ge> a(
                x6_2 session, x6_2.g_2 controller, de customCommand, Bundle args) {
            String action = customCommand.b;

            // Handle Previous Action
            if (getPreviousAction().b.equals(action)) {
                // Previous and next are not handled here; they are only broadcast to local
                // listeners as a "media_player_update" action.
                sendActionUpdate(ArticleMediaService.this, action);
            }
            // Handle Next Action
            else if (getNextAction().b.equals(action)) {
                sendActionUpdate(ArticleMediaService.this, action);
            }

            SettableFuture<ge> sessionFuture = SettableFuture.create();
            sessionFuture.set(new ge(0));
            return sessionFuture;
        }

        @Override
        public x6_2.e_2 f(x6_2 session, x6_2.g_2 controller) {
            // Allow the next/previous player commands and the custom next/previous actions
            return new x6_2.e_2.a_2(session)
                    .b(
                            x6_2.e_2.h
                                    .h()
                                    .g(9)
                                    .g(8)
                                    .g(7)
                                    .g(6)
                                    .f())
                    .c(x6_2.e_2.f.g()
                            .a(getPreviousAction())
                            .a(getNextAction())
                            .e())
                    .a();
        }
    }

    @Override
    public x6_2 s(x6_2.g_2 controllerInfo) {
        return session; // Provide the current session
    }

    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        return binder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("@@@@ttsCalled","onTaskRemoved");
        super.onTaskRemoved(rootIntent);
        // Throws if the session was already released in onUnbind and set to null.
        l0_2 player = session.i();
        // getter of the player object
        if (!player.getPlayWhenReady() || player.getMediaItemCount() == 0) {
            // we stop the playback and its service when not playing or
            // playlist empty
            stopSelf();
        }
    }

    private PendingIntent buildContentIntent() {
        Intent notificationIntent = new Intent(getApplicationContext(), ArticleActivity.class);
        notificationIntent.setAction("media_player_notification");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From Android 12 (API 31) a PendingIntent must declare its mutability, so the immutable
        // flag is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding releases both player and session and stops the service, so after a client
        // unbinds, playback cannot resume without a new onCreate.
        if(session!=null) {
            player.stop();
            player.release();
            session.i().release();
            session.s();
            session = null;
            player = null;
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    private void sendUpdateBroadcast(String action) {
        Intent intent = new Intent("media_player_update");
        intent.putExtra("action", action);
        // Sent only within the app through a local broadcast, so listeners must register in the
        // same process.
        f1.a_2.b(this).d(intent);
    }

    static void sendActionUpdate(ArticleMediaService service, String action) {
        service.sendUpdateBroadcast(action);
    }

    static de getNextAction() {
        return nextAction;
    }

    static de getPreviousAction() {
        return previousAction;
    }
}
