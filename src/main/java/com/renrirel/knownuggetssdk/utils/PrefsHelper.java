/*
 * Static access to string values in a private SharedPreferences file chosen by name; getPrefString
 * is getPrefStringOrDefault with a null default.
 */
package com.renrirel.knownuggetssdk.utils;

import android.content.Context;

/** Plain string preferences in a named private file. */
public class PrefsHelper {

    public static void putPrefString(Context context, String prefName, String key, String value) {
        // apply writes to disk asynchronously, but reads in the same process see the new value at
        // once.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPrefString(Context context, String prefName, String key) {
        return getPrefStringOrDefault(context, prefName, key, null);
    }

    public static String getPrefStringOrDefault(Context context, String prefName, String key, String defaultValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
