package util;

/**
 * Names of the main screen sections, stored as the last visited section.
 */
public final class SettingKeys {
    public static final String HOME = "Home";
    public static final String MAGAZINES = "Magazines";
    public static final String NEWSPAPERS = "Newspapers";
    public static final String JOURNALS = "Journals";
    public static final String MY_COLLECTION = "My Collection";

    private SettingKeys() {
    }
}
