/*
 * Loads fonts from the app's assets and keeps one Typeface per asset name in a static map created
 * on first use, so repeated lookups reuse the same object.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
    private static HashMap<String, Typeface> typefaceCache;

    private static void loadTypeface(Context context, String resname) {
        if (typefaceCache == null) {
            typefaceCache = new HashMap<String, Typeface>();
        }
        // Each asset name is loaded from disk only once, and later calls hit the map.
        if (!typefaceCache.containsKey(resname)) {
            typefaceCache.put(resname, Typeface.createFromAsset(context.getAssets(), resname));
        }
    }

    public static Typeface getTypeface(Context context, String resname) {
        // A null name returns null before the map is touched.
        if (resname == null) {
            return null;
        }
        loadTypeface(context, resname);
        return typefaceCache.get(resname);
    }
}
