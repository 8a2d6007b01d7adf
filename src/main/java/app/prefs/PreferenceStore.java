/*
 * Declares lookups over stored preferences, addressed by a key plus a preference or entry name,
 * for flags, integers, entries, set membership and timestamps.
 */
package app.prefs;

import java.util.Set;

public interface PreferenceStore {
    boolean isSet(String key, String pref);
    int getIntValue(String key, String pref);
    boolean isEnabled(String key, String pref);
    boolean isInRange(int value, int maxValue);
    PreferenceEntry getEntry(String key, String entryName);
    boolean hasAnyOf(String key, Set<String> entryNames);
    long getTimestamp(String key, String entryName, String subEntryName);
}
