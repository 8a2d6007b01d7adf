/*
 * Caches the Hind-Medium.ttf asset typeface in its own static field, so it creates a Typeface
 * separate from any other class loading that asset.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

/** The Hind-Medium.ttf asset typeface, loaded once. */
public class PoppinsMedium {
    private static Typeface typeface;

    public static synchronized Typeface getInstance(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Hind-Medium.ttf");
        }
        return typeface;
    }
}
