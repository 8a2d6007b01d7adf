/*
 * Singleton ConnectivityManager callback that records the system's default network and forwards
 * each availability, capability, link-property and loss event to NetworkUtils. The first
 * getInstance call creates it and registers it with NetworkSdk's context, so that context must
 * exist by then; without it the tracker is created unregistered and getActiveNetwork stays null.
 * activeNetwork is volatile because the system callbacks and the readers run on different threads.
 */
package network.speed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.network.NetworkUtils;
import app.network.SdkLog;
import network.sdk.NetworkSdk;

/**
 * Follows the system's default network and feeds its changes to NetworkUtils.
 */
public class NetworkTracker extends ConnectivityManager.NetworkCallback {
    private static NetworkTracker instance;
    private volatile Network activeNetwork;

    private NetworkTracker() {
    }

    public static synchronized NetworkTracker getInstance() {
        if (instance == null) {
            instance = new NetworkTracker();
            instance.register(NetworkSdk.getContext());
        }
        return instance;
    }

    private void register(Context context) {
        if (context == null) {
            return;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Seeds the current default network before any callback arrives, so getActiveNetwork
            // has a value right after registration.
            activeNetwork = cm.getActiveNetwork();
            cm.registerDefaultNetworkCallback(this);
        } catch (Exception e) {
            // Failures are only logged; the tracker may then receive no callbacks at all.
            SdkLog.logException(e);
        }
    }

    public Network getActiveNetwork() {
        return activeNetwork;
    }

    @Override
    public void onAvailable(Network network) {
        activeNetwork = network;
        NetworkUtils.onNetworkChanged(network, null);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        activeNetwork = network;
        NetworkUtils.onNetworkChanged(network, networkCapabilities);
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        NetworkUtils.updatePrivateDns(NetworkSdk.getContext(), network, linkProperties);
    }

    @Override
    public void onLost(Network network) {
        // Clears the field only when the lost network is the recorded one, since a loss of an
        // older network can follow the new one's arrival; NetworkUtils is told of no network
        // either way.
        if (network.equals(activeNetwork)) {
            activeNetwork = null;
        }
        NetworkUtils.onNetworkChanged(null, null);
    }
}
