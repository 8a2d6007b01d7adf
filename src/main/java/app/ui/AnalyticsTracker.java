/*
 * Assembles a map of analytics attributes on each buildParams call. Connection type, form factor,
 * sign-in state and notification state are computed fresh from the context on every call. The
 * remaining values come from static fields shared by all callers, of which only userId and
 * libraryName have setters.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.evrorex.edzter.utils.AppPreferences;

import java.util.HashMap;

public abstract class AnalyticsTracker {
    private static String  appId = "Brightdesk";
    private static String osPlatform = "Android";
    private static String subscriptionDuration, userLanguage, libraryName, acquisitionSource,
            subscriptionStatus, subscriptionType, abTestingSegment, sessionSource , userType , userSegment, userId;
    /**
     * HashMap accepts null values, so every key is present even when its static field has never
     * been set.
     */
    public static HashMap buildParams(String detectedCountry, Context context)
    {
        boolean loginState = AppPreferences.getInstance(context).isFromLogin();
        boolean notificationState = areNotificationsEnabled(context);
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("detected_country", detectedCountry);
        params.put("user_language_primary", userLanguage);
        params.put("version_code", 58);
        params.put("user_connection", getConnectionType(context));
        params.put("user_type", userType);
        params.put("subscription_type", subscriptionType);
        params.put("subscription_duration", subscriptionDuration);
        params.put("user_os_platform", osPlatform);
        params.put("Platform", getPlatformType(context));
        // The sign-in label follows the stored login flag, not any live session check.
        params.put("signed_state", loginState ? "signed_in" : "signed_out");
        params.put("acquisition_source", acquisitionSource);
        params.put("session_source", sessionSource);
        params.put("library_name", AnalyticsTracker.libraryName);
        params.put("subscription_status", subscriptionStatus);
        params.put("ab_testing_segment", abTestingSegment);
        params.put("user_segment", userSegment);
        params.put("user_id", userId);
        params.put("notification_state", notificationState ? "enabled" : "disabled");
        return params;
    }
    /** Called with "" on logout. */
    public static void setUserId(String id) {
        AnalyticsTracker.userId = id;
    }
    public static void setLibraryName(String name) {
        AnalyticsTracker.libraryName = name;
    }
    public static String getConnectionType(Context context) {
        String connectionType = "No Network";

        ConnectivityManager connectivityManager =
                (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, which leaves the default
        // label; an active network of any other type also reports No Network.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                connectionType = "Wi-Fi";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                connectionType = "Mobile Data";
            }
        }

        return connectionType;
    }
    public static String getPlatformType(Context context) {
        return isTablet(context) ? "Tablet" : "Mobile";
    }

    public static boolean isTablet(Context context) {
        // The masked screenLayout is a size bucket whose constants increase with size, so both the
        // large and the xlarge buckets count as a tablet.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    public static boolean areNotificationsEnabled(Context context) {
        // Below API 33 (TIRAMISU) posting notifications needs no runtime permission, so the result
        // is true; from API 33 on, it reflects whether POST_NOTIFICATIONS has been granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || androidx.core.content.ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED;
    }
}
