/*
 * Caches in a static field the typeface built from the Hind-Semibold.ttf asset; getInstance is
 * synchronized, so concurrent first calls create it once.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

/** The Hind-Semibold.ttf asset typeface, loaded once. */
public class FontFamilyProvider {
    private static Typeface typeface;

    public static synchronized Typeface getInstance(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Hind-Semibold.ttf");
        }
        return typeface;
    }
}
