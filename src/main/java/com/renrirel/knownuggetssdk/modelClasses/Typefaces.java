package com.renrirel.knownuggetssdk.modelClasses;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/** Loads typefaces from the assets once and keeps them by path. */
public class Typefaces {
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    public static Typeface get(Context context, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                Typeface typeface;
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                } catch (RuntimeException e) {
                    typeface = Typeface.DEFAULT;
                }
                cache.put(assetPath, typeface);
            }
            return cache.get(assetPath);
        }
    }
}
