/*
 * Caches the Hind-Regular.ttf asset typeface in its own static field, so it creates a Typeface
 * separate from any other class loading that asset.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

/** The Hind-Regular.ttf asset typeface, loaded once. */
public class PoppinsRegular {
    private static Typeface typeface;

    public static synchronized Typeface getInstance(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Hind-Regular.ttf");
        }
        return typeface;
    }
}
