package com.renrirel.knownuggetssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the SDK's private preference files by name. The same files ("KN_OR_PREFS" and
 * others) are also read directly through Context.getSharedPreferences, so values are kept in the
 * plain form those readers expect.
 */
public class SecurePrefs {

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putEncryptedString(Context context, String prefName, String key, String value) {
        prefs(context, prefName).edit().putString(key, value).apply();
    }

    public static String getStringPref(Context context, String prefName, String key, String defaultValue) {
        return prefs(context, prefName).getString(key, defaultValue);
    }

    public static boolean getBooleanPref(Context context, String prefName, String key, boolean defaultValue) {
        return prefs(context, prefName).getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String prefName, String key, boolean defaultValue) {
        return getBooleanPref(context, prefName, key, defaultValue);
    }

    public static long getLongPref(Context context, String prefName, String key, long defaultValue) {
        return prefs(context, prefName).getLong(key, defaultValue);
    }
}
