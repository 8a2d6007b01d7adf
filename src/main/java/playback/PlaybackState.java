package playback;

/** Where a video subscription's playback stands. */
public enum PlaybackState {
    IDLE
}
