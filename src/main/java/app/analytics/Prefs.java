package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one named SharedPreferences file. init must be called before any getter or
 * setter, or appContext is still null.
 */
abstract class Prefs
{
    private static Context appContext;
    private static String prefsName;

    /**
     * Initialise SharedPref
     */
    public synchronized static void init(Context context, String prefName)
    {
        // The application context is kept rather than the one passed in, so that a static field
        // does not hold on to an Activity.
        Prefs.appContext = context.getApplicationContext();
        Prefs.prefsName = prefName;
    }

    /**
     * Get boolean Value for given key
     *
     * @param key          Key
     * @param defaultValue Default boolean value to be returned
     * @return boolean Value
     */
    public static boolean getBoolean(String key, boolean defaultValue)
    {
        SharedPreferences sharedPref = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, defaultValue);
    }

    /**
     * Set boolean Value for given key
     *
     * @param key   Key
     * @param value Boolean Value
     */
    public static void setBoolean(String key, boolean value)
    {
        SharedPreferences sharedPref = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // apply() writes asynchronously. The value can be read back in memory at once, but it may
        // not be on disk yet.
        sharedPref.edit().putBoolean(key, value).apply();
    }
}
