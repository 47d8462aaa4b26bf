/*
 * Contract for clearing stored settings and loading them as a string map.
 */
package com.calveria.android.fingerprint;

import androidx.annotation.Nullable;

import com.calveria.android.Callback;

import java.util.Map;

public interface SettingsCache {
  void clearAll();

  void loadSettings(@Nullable Callback<Map<String, String>> callback);
}
