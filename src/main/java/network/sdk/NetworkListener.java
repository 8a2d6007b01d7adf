package network.sdk;

import network.speed.NetworkState;

/**
 * Told when the network's speed tier changes (passed to NetworkSdk.init).
 */
public interface NetworkListener {
    /**
     * Receives the new snapshot: tier, connection type, connectivity and bandwidth.
     */
    void onNetworkStateChanged(NetworkState state);
}
