package app.video;

/** A video playback subscription (SubscriptionWrapper is the one kind). */
public interface Subscription {
}
