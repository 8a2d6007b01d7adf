package com.evrorex.edzter;

import android.util.Log;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Tracks;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.VideoSize;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;

import androidx.media3.common.text.Cue;

import java.util.List;

/**
 * Player listener for the article's audio playback; every callback forwards to the default handler
 * of Player.Listener, and only onPlayerError adds its own handling.
 */
class PlaybackListener implements Player.Listener {
    final ArticleActivity articleActivity;

    PlaybackListener(ArticleActivity articleActivity) {
        this.articleActivity = articleActivity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        Player.Listener.super.onPlaybackStateChanged(state);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onRepeatModeChanged(int reason) {
        Player.Listener.super.onRepeatModeChanged(reason);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        Player.Listener.super.onLoadingChanged(loading);
    }

    @Override
    public void onDeviceVolumeChanged(int state, boolean playWhenReady) {
        Player.Listener.super.onDeviceVolumeChanged(state,playWhenReady);
    }

    @Override
    public void onSeekBackIncrementChanged(long timeoutMs) {
        Player.Listener.super.onSeekBackIncrementChanged(timeoutMs);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata trackSelections) {
        Player.Listener.super.onMediaMetadataChanged(trackSelections);
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters mediaItem) {
        Player.Listener.super.onTrackSelectionParametersChanged(mediaItem);
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaMetadata, int what) {
        Player.Listener.super.onMediaItemTransition(mediaMetadata, what);
    }

    /**
     * Playback error: this marks the player as stopped once and refreshes the article's player
     * state. The mediaPlayerStopped flag keeps repeated errors from repeating the update.
     */
    @Override
    public void onPlayerError(PlaybackException playbackState) {
        Player.Listener.super.onPlayerError(playbackState);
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
    public void onSurfaceSizeChanged(int reason, int newIndex) {
        Player.Listener.super.onSurfaceSizeChanged(reason,newIndex);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands events) {
        Player.Listener.super.onAvailableCommandsChanged(events);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player,events);
    }

    @Override
    public void onVolumeChanged(float playbackParameters) {
        Player.Listener.super.onVolumeChanged(playbackParameters);
    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters mediaItem) {
        Player.Listener.super.onPlaybackParametersChanged(mediaItem);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline,reason);
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady,playbackState);
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata tracks) {
        Player.Listener.super.onPlaylistMetadataChanged(tracks);
    }

    @Override
    public void onSeekForwardIncrementChanged(long timeoutMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(timeoutMs);
    }

    @Override
    public void onCues(List list) {
        Player.Listener.super.onCues(list);
    }

    @Override
    public void onTracksChanged(Tracks volume) {
        Player.Listener.super.onTracksChanged(volume);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo cues) {
        Player.Listener.super.onDeviceInfoChanged(cues);
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException state) {
        Player.Listener.super.onPlayerErrorChanged(state);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long elapsedRealtimeEpochOffsetMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(elapsedRealtimeEpochOffsetMs);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean isPlaying, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(isPlaying, reason);
    }

    @Override
    public void onAudioSessionIdChanged(int reason) {
        Player.Listener.super.onAudioSessionIdChanged(reason);

    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
    }
}
