package network.speed;

/**
 * Speed class of the current connection, from no connection up to fast (the network SDK's tiers).
 */
public enum SpeedTier {
    /**
     * The order matters: SpeedDetector maps quality levels to tiers by position.
     */
    NO_CONNECTION,
    SLOW,
    AVERAGE,
    GOOD,
    FAST
}
