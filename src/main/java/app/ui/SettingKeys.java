package app.ui;

/**
 * Names of the main screen sections, kept as the last visited section ("event_section").
 */
public final class SettingKeys {

    public static final String HOME = "Home";
    public static final String JOURNALS = "Journals";
    public static final String MAGAZINES = "Magazines";
    public static final String MY_COLLECTION = "My Collections";
    public static final String NEWSPAPERS = "Newspapers";

    public static final String DEFAULT_EVENT_SECTION = HOME;

    private SettingKeys() {
    }
}
