package network.speed;

/**
 * Kind of the active connection, as app.network.NetworkUtils detects it from NetworkInfo.
 */
public enum ConnectionType {
    NO_CONNECTION("no_connection"),
    WI_FI("wifi"),
    FIVE_G("5G"),
    FOUR_G("4G"),
    THREE_G("3G"),
    THREE_C("3C"),
    TWO_C("2C"),
    TWO_G("2G"),
    UNKOWN("unknown");

    private final String connectionType;

    ConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * Returns the label, e.g. "wifi" for WI_FI, not the constant's name().
     */
    public String getConnectionType() {
        return connectionType;
    }
}
