/*
 * Gives the default display's width in pixels, as measured through the given activity's window
 * manager; the class is never instantiated.
 */
package com.renrirel.knownuggetssdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Screen measures. */
public final class Utils {
    private Utils() {
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
