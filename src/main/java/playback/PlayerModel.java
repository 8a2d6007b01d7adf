package playback;

/** What a video subscription plays; SubscriptionWrapper starts with an empty one. */
public class PlayerModel {
}
