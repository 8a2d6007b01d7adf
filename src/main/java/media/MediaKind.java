/*
 * Declares the three media kinds and exposes them in declaration order through getEntries.
 */
package media;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MediaKind {
    IMAGE,
    GIF,
    FILES;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MediaKind> getEntries() {
        return $ENTRIES;
    }
}
