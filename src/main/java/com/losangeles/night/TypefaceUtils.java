/*
 * Caches typefaces by font file name for the life of the process.
 */
package com.losangeles.night;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets/fonts, loaded once each.
 */
public final class TypefaceUtils {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * Synchronized, so two threads cannot both miss the cache and load the same font.
     */
    public static synchronized Typeface getTypeface(Context context, String fontName) {
        Typeface typeface = CACHE.get(fontName);
        if (typeface == null) {
            // If the asset is missing, createFromAsset throws and nothing is cached.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            CACHE.put(fontName, typeface);
        }
        return typeface;
    }
}
