// Stand-in for CleverTap's com.clevertap.android.sdk.ActivityLifecycleCallback
// (com.clevertap.android:clevertap-android-sdk), which no registry here serves. register() sets up
// the default CleverTap instance for the application, as the SDK does.
package com.clevertap.android.sdk;

import android.app.Application;

public final class ActivityLifecycleCallback {

    private ActivityLifecycleCallback() {
    }

    public static synchronized void register(Application application) {
        if (application != null) {
            // Unlike the SDK, which also registers activity lifecycle callbacks on the
            // application, this stub registers none.
            CleverTapAPI.getDefaultInstance(application);
        }
    }
}
