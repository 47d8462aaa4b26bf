/*
 * Caches Typeface objects in one shared instance so each font is loaded once per process; each
 * getter builds its typeface on the first call and reuses it after that.
 */
package com.renrirel.knownuggetssdk.utils;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.renrirel.knownuggetssdk.FontResources;

public class FontManager {

    public static FontManager instance = new FontManager();

    public Typeface regularTypeface = null;

    public Typeface boldTypeface = null;

    public Typeface semiBoldTypeface = null;

    public Typeface lightTypeface = null;

    public static FontManager getInstance() {
        return instance;
    }

    /**
     * Loads the font from assets on the first call and falls back to the system bold face if
     * loading fails; later calls ignore context.
     */
    public Typeface getSemiBoldTypeface(Context context) {
        if (semiBoldTypeface == null) {
            try {
                semiBoldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/opensans_semibold.ttf");
            } catch (Exception ce) {
                semiBoldTypeface = Typeface.DEFAULT_BOLD;
            }
        }

        return semiBoldTypeface;
    }

    /**
     * Prefers the font resource; if that lookup throws, it loads the bundled asset, and a failure
     * there is not caught.
     */
    public Typeface getRegularTypeface(Context context) {
        if (regularTypeface == null) {
            try {
                regularTypeface = ResourcesCompat.getFont(context, FontResources.font_regular);
            } catch (Exception ce) {
                regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/opensans_regular.ttf");
            }
        }

        return regularTypeface;
    }
}
