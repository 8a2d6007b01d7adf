package com.evrorex.edzter.utils;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends click and page-visit events with their properties to CleverTap, under the same event
 * names that AppUtils uses.
 */
public class AnalyticsHelper {

    public static void trackEvent(Context context, Map<String, String> properties) {
        push(context, "Edzter App Click", properties);
    }

    public static void trackPage(Context context, Map<String, String> properties) {
        push(context, "Page Visit", properties);
    }

    private static void push(Context context, String eventName, Map<String, String> properties) {
        // Null properties send no event.
        if (properties == null) {
            return;
        }
        try {
            // The map is copied into Object values because pushEvent takes a Map of String to
            // Object.
            HashMap<String, Object> event = new HashMap<String, Object>(properties);
            CleverTapAPI.getDefaultInstance(context.getApplicationContext()).pushEvent(eventName, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
