/*
 * Holds the callback passed at construction together with its own player model, a player view that
 * starts out null, and a playback state that starts idle.
 */
package app.video;

import com.evrorex_video.ui.VideoPlayerView;

import playback.PlaybackState;
import playback.PlayerModel;

public class SubscriptionWrapper implements Subscription {
  private final SubscriptionCallback callbacks;
  private final PlayerModel model = new PlayerModel();

  private VideoPlayerView playerView = null;

  private PlaybackState playbackState = PlaybackState.IDLE;

  public SubscriptionWrapper(SubscriptionCallback callback) {
    callbacks= callback;
  }
}
