/*
 * Holds one shared instance and a static list that starts out null.
 */
package app.analytics;

import java.util.List;

public final class Registry2 {
    public static final Registry2 instance = new Registry2();
    public static List pendingEvents;

    private Registry2() {
    }
}
