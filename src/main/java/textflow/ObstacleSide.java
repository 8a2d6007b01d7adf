/*
 * Declares the two obstacle sides and exposes them in declaration order through getEntries.
 */
package textflow;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ObstacleSide {
    TopStart,
    TopEnd;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ObstacleSide> getEntries() {
        return $ENTRIES;
    }
}
