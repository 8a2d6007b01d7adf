// Stand-in for CleverTap's com.clevertap.android.sdk.CleverTapAPI
// (com.clevertap.android:clevertap-android-sdk), which no registry here serves. Only the members
// the app calls. The device's CleverTap id is made once and kept in the app's private
// preferences; events and profile updates go to the Android log instead of CleverTap's servers.
package com.clevertap.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class CleverTapAPI {

    private static final String TAG = "CleverTap";
    private static final String PREFS = "clevertap_standin";

    private final Context context;

    private CleverTapAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CleverTapAPI getDefaultInstance(Context context) {
        if (context == null) {
            return null;
        }
        // Each call here makes a new object, while the SDK hands back the same default instance
        // every time.
        return new CleverTapAPI(context);
    }

    /** The id of this device's CleverTap profile, made on first use and kept afterwards. */
    public String getCleverTapID() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("clevertap_id", null);
        if (id == null) {
            id = "__" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clevertap_id", id).apply();
        }
        return id;
    }

    public void pushEvent(String eventName, Map<String, Object> eventActions) {
        Log.i(TAG, "event " + eventName + " " + eventActions);
    }

    public void pushProfile(Map<String, Object> profile) {
        Log.i(TAG, "profile " + profile);
    }

    public void onUserLogin(Map<String, Object> profile) {
        Log.i(TAG, "login " + profile);
    }

    public void pushFcmRegistrationId(String fcmId, boolean register) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("fcm_id", register ? fcmId : null).apply();
    }
}
