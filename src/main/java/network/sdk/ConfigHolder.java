/*
 * Holds one RequestConfig, created when the class loads, which every getDefaultConfig call
 * returns.
 */
package network.sdk;

import config.RequestConfig;

public abstract class ConfigHolder {
    private static final RequestConfig defaultConfig = new RequestConfig();

    public static RequestConfig getDefaultConfig() {
        return defaultConfig;
    }
}
