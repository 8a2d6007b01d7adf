/*
 * Declares the three obstacle placements, TopStart, TopEnd and TopCenter, and returns them as
 * ordered entries from getEntries.
 */
package textflow;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ObstaclePlacement {
    TopStart,
    TopEnd,
    TopCenter;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ObstaclePlacement> getEntries() {
        return $ENTRIES;
    }
}
