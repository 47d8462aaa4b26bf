/*
 * Stores a JSON config blob plus standalone values in one shared preferences file, each under its
 * own key. The blob goes through load and save. The polling time and version code skip configJson
 * and are read and written directly. enableCheckSettings edits the blob in memory and then calls
 * save, so the flag is written at once.
 */
package `in`.swiggy.deliveryapp.core.configs.persistent

import android.content.SharedPreferences
import `in`.swiggy.deliveryapp.core.configs.AbstractConfig
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class PersistentConfigStore(private val preferences: SharedPreferences) : AbstractConfig(),
    PersistentConfig {

  private companion object {
    private val dataKey = "persistentDataRN"
    private val localeKey = "locale"
    private val checkSettingsKey = "checkSettings"
    private val appVersionCodeKey = "previousAppVersionCode"
    private val pollingTimeKey = "lastPollingApiTime"
  }

  override fun clearLastPollingTime() {
    preferences.edit().remove(pollingTimeKey).apply()
  }

  /**
   * The contains check tells a stored 0 apart from never set, and clearLastPollingTime makes this
   * return null again.
   */
  override fun getLastPollingTime(): Long? {
    return if (preferences.contains(pollingTimeKey)) {
      preferences.getLong(pollingTimeKey, 0)
    } else {
      null
    }
  }

  override fun setLastPollingTime(pollingTime: Long) {
    preferences.edit().putLong(pollingTimeKey, pollingTime).apply()
  }

  override fun setPreviousAppVersionCode(versionCode: Int) {
    preferences.edit().putInt(appVersionCodeKey, versionCode).apply()
  }

  override fun getPreviousAppVersionCode(): Int {
    // Returns 0 when no version code has been stored.
    return preferences.getInt(appVersionCodeKey, 0)
  }


  override fun save() {
    val configJson = configJson
    if (configJson == null) {
      preferences.edit().remove(dataKey).apply()
    } else {
      // Copies the locale to its own key, defaulting to en; the null branch does not remove this
      // key.
      preferences.edit().putString(localeKey, configJson.optString(localeKey, "en")).apply()
      preferences.edit().putString(dataKey, configJson.toString()).apply()
    }
  }

  override fun load() {
    try {
      configJson = JsonUtils.readJsonObject(preferences, dataKey)
    } catch (e: JSONException) {
      Timber.e(e)
    }
  }

  override fun enableCheckSettings() {
    setCheckSettings(true)
  }

  private fun setCheckSettings(checkSettings: Boolean) {
    if (configJson == null) {
      // Starts an empty object so the flag can be set before any load has produced one.
      configJson = JSONObject()
    }
    configJson!!.put(checkSettingsKey, checkSettings)
    save()
  }

}
