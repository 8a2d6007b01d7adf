/*
 * Lazily built process-wide singleton that collects, once, the app version, OS codename, OS
 * release, manufacturer and device model into a string map with user_ keys.
 */
package app.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppMetadata {
    private static volatile AppMetadata instance;
    /**
     * Read when the singleton is first built, so AnalyticsClient must already hold a context by
     * the first getInstance call.
     */
    private final Context context = AnalyticsClient.getContext().getApplicationContext();
    private Map<String, String> metadata;

    private AppMetadata() {
        populate();
    }

    private void populate() {
        metadata = new HashMap();
        String appVersionInfo = AgentUtils.getAppVersion(context);
        metadata.put("user_app_ver", appVersionInfo);

        String osName = AgentUtils.getOsCodename();
        metadata.put("user_os_name", osName);

        String osVersion = AgentUtils.getOsVersion();
        metadata.put("user_os_ver", osVersion);

        String manufacturer = AgentUtils.getManufacturer();
        metadata.put("user_handset_maker", manufacturer);

        String model = AgentUtils.getDeviceModel();
        metadata.put("user_handset_model", model);
    }

    /**
     * Double-checked locking. The volatile instance field makes the fully built object visible to
     * every thread.
     */
    public static AppMetadata getInstance() {
        if (instance == null) {
            synchronized (AppMetadata.class) {
                if (instance == null) {
                    instance = new AppMetadata();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the same mutable map on every call. Its values are never refreshed after
     * construction.
     */
    public Map<String, String> getMetadata() {
        return metadata;
    }
}
