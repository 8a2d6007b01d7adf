package com.evrorex.edzter;

import android.util.Log;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.a0_2;
import androidx.media3.common.c1_2;
import androidx.media3.common.d_2;
import androidx.media3.common.f1_2;
import androidx.media3.common.k0_2;
import androidx.media3.common.m0_2;
import androidx.media3.common.q_2;
import androidx.media3.common.t0_2;
import androidx.media3.common.y0_2;

import java.util.List;

/**
 * Player listener for the article's audio playback; every callback forwards to the default handler
 * in m0_2, and only T adds its own handling.
 */
class PlaybackListener implements Player.Listener {
    final ArticleActivity articleActivity;

    PlaybackListener(ArticleActivity articleActivity) {
        this.articleActivity = articleActivity;
    }

    @Override
    public void B(int state) {
        m0_2.s(this,state);
    }

    @Override
    public void C(boolean shuffleModeEnabled) {
        m0_2.k(this,shuffleModeEnabled);
    }

    @Override
    public void F(int reason) {
        m0_2.b(this,reason);
    }

    @Override
    public void G(int reason) {
        m0_2.r(this,reason);
    }

    @Override
    public void J(boolean loading) {
        m0_2.D(this,loading);
    }

    @Override
    public void L(int state, boolean playWhenReady) {
        m0_2.g(this,state,playWhenReady);
    }

    @Override
    public void M(long timeoutMs) {
        m0_2.B(this,timeoutMs);
    }

    @Override
    public void N(MediaMetadata trackSelections) {
        m0_2.n(this,trackSelections);
    }

    @Override
    public void P(y0_2 mediaItem) {
        m0_2.H(this,mediaItem);
    }

    @Override
    public void Q() {
        m0_2.z(this);
    }

    @Override
    public void R(a0_2 mediaMetadata, int what) {
        m0_2.m(this, mediaMetadata, what);
    }

    /**
     * Playback error: this marks the player as stopped once and refreshes the article's player
     * state. The mediaPlayerStopped flag keeps repeated errors from repeating the update.
     */
    @Override
    public void T(PlaybackException playbackState) {
        m0_2.t(this, playbackState);
        Log.e("@@@@ttsCalled","out");
        if (!articleActivity.mediaPlayerStopped)
        {
            articleActivity.mediaPlayerStopped=true;
            articleActivity.isSpeaking=false;
            // The update is only made when there is a current article; with none, only the flags
            // change.
            if(ArticleActivity.getCurrentArticleValue(articleActivity)!=null)
                ArticleActivity.updatePlayerArticle(articleActivity,ArticleActivity.getCurrentArticleValue(articleActivity));
        }
    }

    @Override
    public void W(int reason, int newIndex) {
        m0_2.F(this,reason,newIndex);
    }

    @Override
    public void X(Player.Commands events) {
        m0_2.c(this,events);
    }

    @Override
    public void b(f1_2 videoSize) {
        m0_2.J(this,videoSize);
    }

    @Override
    public void b0(int playbackSuppressionReason) {
        m0_2.x(this,playbackSuppressionReason);
    }

    @Override
    public void c0(boolean isPlaying) {
        m0_2.i(this,isPlaying);
    }

    @Override
    public void d(boolean skipSilenceEnabled) {
        m0_2.E(this,skipSilenceEnabled);
    }

    @Override
    public void d0(Player player, Player.Events events) {
        m0_2.h(this,player,events);
    }

    @Override
    public void e0(float playbackParameters) {
        m0_2.K(this,playbackParameters);
    }

    @Override
    public void f0(d_2 audioAttributes) {
        m0_2.a(this,audioAttributes);
    }

    @Override
    public void j(k0_2 mediaItem) {
        m0_2.q(this,mediaItem);
    }

    @Override
    public void j0(t0_2 timeline, int reason) {
        m0_2.G(this,timeline,reason);
    }

    @Override
    public void k(i1.d_2 cueGroup) {
        m0_2.d(this,cueGroup);
    }

    @Override
    public void k0(boolean playWhenReady, int playbackState) {
        m0_2.v(this,playWhenReady,playbackState);
    }

    @Override
    public void l0(MediaMetadata tracks) {
        m0_2.w(this,tracks);
    }

    @Override
    public void m0(long timeoutMs) {
        m0_2.C(this,timeoutMs);
    }

    @Override
    public void n(List list) {
        m0_2.e(this,list);
    }

    @Override
    public void n0(c1_2 volume) {
        m0_2.I(this,volume);
    }

    @Override
    public void o0(q_2 cues) {
        m0_2.f(this,cues);
    }

    @Override
    public void p0(PlaybackException state) {
        m0_2.u(this, state);
    }

    @Override
    public void q0(long elapsedRealtimeEpochOffsetMs) {
        m0_2.l(this,elapsedRealtimeEpochOffsetMs);
    }

    @Override
    public void r0(boolean isPlaying, int reason) {
        m0_2.p(this, isPlaying, reason);
    }

    @Override
    public void u(int reason) {
        m0_2.A(this, reason);

    }

    @Override
    public void u0(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        m0_2.y(this, oldPosition, newPosition, reason);
    }

    @Override
    public void v(Metadata metadata) {
        m0_2.o(this, metadata);
    }

    @Override
    public void x0(boolean isLoading) {
        m0_2.j(this, isLoading);
    }
}
