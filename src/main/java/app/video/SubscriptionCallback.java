package app.video;

/** Receives a video subscription's events; SubscriptionWrapper keeps the one it is given. */
public interface SubscriptionCallback {
}
