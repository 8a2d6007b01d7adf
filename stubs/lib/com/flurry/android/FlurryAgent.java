// Stand-in for Flurry Analytics' com.flurry.android.FlurryAgent (com.flurry.android:analytics),
// which no registry here serves. Only the members the app calls. Events and sessions go to the
// Android log instead of Flurry's servers.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static volatile String apiKey;
    private static volatile int logLevel = Log.WARN;
    private static int sessions;

    private FlurryAgent() {
    }

    public static void onStartSession(Context context) {
        synchronized (FlurryAgent.class) {
            sessions++;
        }
        log("session start " + (context == null ? "" : context.getClass().getSimpleName()));
    }

    public static void onEndSession(Context context) {
        synchronized (FlurryAgent.class) {
            if (sessions > 0) {
                sessions--;
            }
        }
        log("session end " + (context == null ? "" : context.getClass().getSimpleName()));
    }

    public static void logEvent(String eventId) {
        log("event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log("event " + eventId + " " + parameters);
    }

    private static void log(String message) {
        if (logLevel <= Log.INFO && Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, message);
        }
    }

    public static class Builder {

        private int level = Log.WARN;

        /**
         * The flag is ignored here. In the Flurry SDK it decides whether sessions that run while
         * the app is in the background count in the metrics.
         */
        public Builder withIncludeBackgroundSessionsInMetrics(boolean include) {
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            this.level = logLevel;
            return this;
        }

        public Builder withPerformanceMetrics(int performanceMetrics) {
            return this;
        }

        public void build(Context context, String key) {
            apiKey = key;
            logLevel = level;
            log("initialised");
        }
    }
}
