/*
 * Holds one process-wide session in static fields. The first startSession after startup or reset
 * creates the id as a time-based UUID from the current UTC millis and fixes the source and start
 * values. Later calls only refresh the activity time, until reset clears the id and the flag.
 */
package app.analytics;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SessionManager {
    private static long startTimeMillis;

    private static long sessionStartTime;

    private static String sessionId;

    private static String source;

    private static String sourceId;

    private static final AtomicBoolean initialized = new AtomicBoolean();

    public static void reset() {
        sessionId = null;
        source = null;
        sourceId = null;
        sessionStartTime = 0;

        initialized.set(false);
    }

    public static long getSessionStartTime() {
        return sessionStartTime;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getSessionSource() {
        return source;
    }

    public static String getSessionSourceId() {
        return sourceId;
    }

    public static long getSessionStartMillis() {
        return startTimeMillis;
    }

    public static void startDefaultSession() {
        startSession("organic", null);
    }

    public static void startSession(String source, String sourceId) {
        if (!initialized.get()) {
            long now = AgentUtils.getUtcTimeMillis();
            // Example: now = 5000999 ms gives sessionStartTime 5000; a null or empty source
            // becomes "organic".
            sessionStartTime = now / 1000;
            startTimeMillis = sessionStartTime;
            sessionId = TimeUuid.generate(now).toString();

            SessionManager.source = (source == null || source.isEmpty()) ?
                    "organic" : source;
            SessionManager.sourceId = sourceId;

            initialized.set(true);
        } else {
            refreshSession();
        }
    }

    public static void refreshSession() {
        // Overwrites the value that getSessionStartTime returns, in seconds; getSessionStartMillis
        // keeps the value set when the session started.
        sessionStartTime = AgentUtils.getUtcTimeMillis() / 1000;
    }
}
