package com.sollario.fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each typeface once, from the assets or from a file path, and keeps it by name.
 */
public class FontCache {

    private static final Map<String, Typeface> sCache = new HashMap<>();

    /**
     * The typeface, or null when it can't be loaded.
     */
    public static synchronized Typeface get(String name, Context context, boolean fromAssets) {
        Typeface typeface = sCache.get(name);
        if (typeface == null) {
            try {
                typeface = fromAssets ? Typeface.createFromAsset(context.getAssets(), name) : Typeface.createFromFile(name);
            } catch (Exception e) {
                return null;
            }
            sCache.put(name, typeface);
        }
        return typeface;
    }
}
