package network.speed;

/**
 * Snapshot of the network handed to listeners when the speed tier changes.
 */
public class NetworkState {
    private final SpeedTier speedTier;
    private final ConnectionType connectionType;
    private final boolean connected;
    /**
     * A float in kbps; check it against -1 before treating it as a rate.
     */
    private final float bandwidth;

    /**
     * All fields are final, so a listener may keep the snapshot after the callback returns.
     */
    public NetworkState(SpeedTier speedTier, ConnectionType connectionType, boolean connected, float bandwidth) {
        this.speedTier = speedTier;
        this.connectionType = connectionType;
        this.connected = connected;
        this.bandwidth = bandwidth;
    }

    public SpeedTier getSpeedTier() {
        return speedTier;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Estimated bandwidth in kbps, -1 when disconnected. */
    public float getBandwidth() {
        return bandwidth;
    }
}
