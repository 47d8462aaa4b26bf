/*
 * Keeps settings in SharedPreferences under seven fixed keys. clearAll removes each key, and
 * loadSettings reads all of them with defaults and reports each value as a string, in one map
 * keyed by the same names. Both methods accept a null prefs, and loadSettings also accepts a null
 * callback.
 */
package com.calveria.android.fingerprint;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.calveria.android.Callback;
import com.calveria.android.ShieldException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.SetsKt;

public final class SharedPrefsSettingsCache implements SettingsCache {

  public final String encPlKey = "encPL";
  public final String settingsVersionKey = "settingsVersion";
  public final String fpAnalyticsKey = "fpAnalytics";
  public final String disableAutoFpKey = "disableAutoFp";
  public final String fpSettingCacheKey = "fpSettingCache";
  public final String fpConfigTimestampKey = "fpConfigTimestampKey";
  public final String disabledModulesKey = "disabledModules";

  public final SharedPreferences prefs;

  public SharedPrefsSettingsCache(SharedPreferences prefs) {
    this.prefs = prefs;
  }

  @Override
  public void clearAll() {
    // Each key is removed in its own edit, and each edit is applied asynchronously. A null prefs
    // makes this call do nothing.
    if (prefs != null) {
      prefs.edit()
          .remove(encPlKey)
          .apply();
    }

    if (prefs != null) {
      prefs.edit()
          .remove(settingsVersionKey)
          .apply();
    }

    if (prefs != null) {
      prefs.edit()
          .remove(fpAnalyticsKey)
          .apply();
    }

    if (prefs != null) {
      prefs.edit()
          .remove(disableAutoFpKey)
          .apply();
    }

    if (prefs != null) {
      prefs.edit()
          .remove(fpSettingCacheKey)
          .apply();
    }

    if (prefs != null) {
      prefs.edit()
          .remove(fpConfigTimestampKey)
          .apply();
    }

    if (prefs != null) {
      prefs.edit()
          .remove(disabledModulesKey)
          .apply();
    }
  }

  @Override
  public void loadSettings(@Nullable final Callback<Map<String, String>> callback) {
    try {
      // Defaults for absent keys are true for encPL and false for fpAnalytics and disableAutoFp.
      final boolean encPl = prefs != null ? prefs.getBoolean(encPlKey, true) : true;
      final boolean fpAnalytics =
          prefs != null ? prefs.getBoolean(fpAnalyticsKey, false) : false;
      final boolean disableAutoFp =
          prefs != null ? prefs.getBoolean(disableAutoFpKey, false) : false;
      // With a null prefs the numeric values are null and appear in the map as "null". When a key
      // is absent, settingsVersion gives "-1", fpSettingCache gives "300000" and fpConfigTimestamp
      // gives "-1".
      final Integer settingsVersion =
          prefs != null ? prefs.getInt(settingsVersionKey, -1) : null;
      final Integer fpSettingCache =
          prefs != null ? prefs.getInt(fpSettingCacheKey, 300000) : null;
      final Long fpConfigTimestamp =
          prefs != null ? prefs.getLong(fpConfigTimestampKey, -1L) : null;
      Set<String> disabledModulesSet = prefs != null ? prefs.getStringSet(disabledModulesKey, SetsKt.emptySet()) : null;
      // This covers the null produced by a missing prefs, so the map entry becomes "[]".
      if (disabledModulesSet == null) {
        disabledModulesSet = SetsKt.emptySet();
      }
      Map<String, String> map = new HashMap<>();
      map.put(encPlKey, String.valueOf(encPl));
      map.put(settingsVersionKey, String.valueOf(settingsVersion));
      map.put(fpAnalyticsKey, String.valueOf(fpAnalytics));
      map.put(disableAutoFpKey, String.valueOf(disableAutoFp));
      map.put(fpSettingCacheKey, String.valueOf(fpSettingCache));
      map.put(fpConfigTimestampKey, String.valueOf(fpConfigTimestamp));
      // The set is flattened with toString, so a set holding a and b becomes "[a, b]" in the set's
      // iteration order.
      map.put(disabledModulesKey, disabledModulesSet.toString());
      if (callback != null) {
        callback.onSuccess(map);
      }
    } catch (Throwable t) {
      // A stored value of the wrong type, such as a string under an int key, makes the getter
      // throw ClassCastException, which is reported here as a ShieldException.
      if (callback != null) {
        callback.onFailure(ShieldException.from(t));
      }
    }
  }
}
