/*
 * Loads typefaces from the fonts folder in the app's assets and keeps them in a static map by
 * name. Later calls with the same name return the same Typeface without reading the asset again.
 */
package com.selbetia.toolkit.fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

@SuppressWarnings("WeakerAccess")
public final class FontCache
{
    private static String fontDir = "fonts";
    private static HashMap<String, Typeface> cache = new HashMap<>();


    public static Typeface getTypeface(Context context, String typefaceName) {
        Typeface result = cache.get(typefaceName);
        if (result == null) {
            result = Typeface.createFromAsset(
                    context.getAssets(), fontDir + "/" + typefaceName);
            cache.put(typefaceName, result);
        }

        return result;
    }
}
