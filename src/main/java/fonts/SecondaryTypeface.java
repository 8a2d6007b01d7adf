/*
 * Caches in a static field the typeface built from the Hind-Light.ttf asset; getInstance is
 * synchronized, so concurrent first calls create it once.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

/** The Hind-Light.ttf asset typeface, loaded once. */
public class SecondaryTypeface {
    private static Typeface typeface;

    public static synchronized Typeface getInstance(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Hind-Light.ttf");
        }
        return typeface;
    }
}
