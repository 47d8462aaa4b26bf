/*
 * Converts density-independent pixels to screen pixels using the display density.
 */
package com.renrirel.knownuggetssdk.utils;

import android.content.res.Resources;

public final class DimensionUtils {
    public static float dpToPx(Resources resources, float dp) {
        float densityDpi = (float)resources.getDisplayMetrics().density;
        // The 0.5 is added so that a later cast to int rounds: 10dp at density 2 gives 20.5, which
        // casts to 20.
        return dp * densityDpi + 0.5f;
    }
}
