package com.calveria.android.fingerprint;

import androidx.annotation.Nullable;

import com.calveria.android.Callback2;

import java.util.Map;

/**
 * Settings store; loadSettings accepts a null callback.
 */
public interface SettingsCache {
  void clearAll();

  void loadSettings(@Nullable Callback2<Map<String, String>> callback);
}
