package com.calveria.android.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own key/value store, kept in the "shield_sdk" preferences file.
 */
public class PrefStore {
    public final SharedPreferences prefs;

    public PrefStore(Context context) {
        this.prefs = context.getSharedPreferences("shield_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key, String fallback) {
        return key == null ? fallback : prefs.getString(key, fallback);
    }

    public void putString(String key, String value) {
        if (key != null) prefs.edit().putString(key, value).apply();
    }
}
