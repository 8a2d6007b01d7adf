/*
 * Package-private enum of the two item kinds, Obstacle and Text, listed in order by getEntries.
 */
package textflow;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum TextFlowItemKind {
    Obstacle,
    Text;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TextFlowItemKind> getEntries() {
        return $ENTRIES;
    }
}
