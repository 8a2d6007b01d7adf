/*
 * Receives refreshed Firebase instance ID tokens, stores each non-null token in app preferences
 * under "reg_id" and passes it to CleverTap. Any exception from either step is printed and
 * dropped.
 */
package com.evrorex.edzter.gcm;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.evrorex.edzter.utils.AppPreferences;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    private AppPreferences prefs;

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // A null token means none is available yet, so nothing is stored or sent.
        if (refreshedToken != null) {

            try {

                prefs = AppPreferences.getInstance(this);

                prefs.putString("reg_id", refreshedToken);

                CleverTapAPI.getDefaultInstance(this).pushFcmRegistrationId(refreshedToken, true);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
