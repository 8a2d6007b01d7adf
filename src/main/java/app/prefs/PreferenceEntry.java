package app.prefs;

/**
 * One named entry under a preference key (PreferenceStore.getEntry).
 */
public interface PreferenceEntry {
}
