package config;

import app.network.NetworkManager;

/**
 * Request settings the network SDK shares (NetworkSdk.getRequestConfig()); holds the manager that
 * runs its calls once NetworkManager.init has handed it over.
 */
public class RequestConfig {
    private NetworkManager networkManager;

    /**
     * Nothing else in this class sets the field, so it stays null until this is called.
     */
    public void setNetworkManager(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }
}
