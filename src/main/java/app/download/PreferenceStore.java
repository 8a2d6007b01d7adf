/*
 * Opens the private download preferences file and writes one string at a time; commit saves
 * synchronously, and its success result is ignored.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferenceStore {

	public static SharedPreferences getPreferences(Context ctbase){
		return ctbase.getSharedPreferences ("com.edzter.download", Context.MODE_PRIVATE);
	}
	public static void putPreference(Context ctbase, String key, String value){
		SharedPreferences prefs = PreferenceStore.getPreferences (ctbase);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit ();
			editor.putString (key, value);
			editor.commit ();
		}
	}
}
