/*
 * Declares what a host application supplies for configuration: resolving a ConfigStore, saving,
 * applying and clearing config state per Context, and opening a session for a numbered id.
 */
package app.hostconfig;

import android.content.Context;

import org.json.JSONObject;

public interface AppBridge {
    ConfigStore resolveStore(Context context);

    void saveConfig(Context context, JSONObject config);

    void applyConfig(Context context, JSONObject config, int serverVersion);

    void clearState(Context context);

    ConfigProvider openSession(Context context, int sessionId, ConfigProvider provider, response.ResponseHandler handler);
}
