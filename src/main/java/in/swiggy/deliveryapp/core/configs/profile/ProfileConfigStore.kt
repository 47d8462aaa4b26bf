/*
 * Keeps the profile as a JSON blob under profileMeta in one preferences file, and keeps the user
 * id and locale in a second, persistent file. load and save push the status derived from the blob
 * into a behavior processor. save also copies a non-empty, changed user id into the persistent
 * file. Getters return empty, -1 or false when the blob or a key is missing.
 */
package `in`.swiggy.deliveryapp.core.configs.profile

import android.content.SharedPreferences
import android.text.TextUtils
import `in`.swiggy.deliveryapp.core.configs.AbstractConfig
import `in`.swiggy.deliveryapp.core.configs.CityMap
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import org.apache.commons.lang3.StringUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class ProfileConfigStore(
  private val preferences: SharedPreferences,
  private val persistentPreferences: SharedPreferences
) : AbstractConfig(), ProfileConfig {
  private val tag = ProfileConfigStore::class.java.simpleName
  /**
   * Replays its latest status to each new subscriber, and holds nothing until load or save first
   * runs.
   */
  private val statusSubject = BehaviorProcessor.create<ProfileStatus>()

  private fun setCurrentStatus(status: ProfileStatus) {
    statusSubject.onNext(status)
  }

  private fun setCurrentUserId(newUserId: String) {
    // Skips the write when the id is empty or equal to the stored one, so clearing the profile
    // leaves it in place; commit writes synchronously.
    if (!TextUtils.equals(getSavedUserId(), newUserId) && !TextUtils.isEmpty(newUserId)) {
      persistentPreferences.edit().putString("id", newUserId).commit()
    }
  }

  private fun setCurrentStatus() {
    setCurrentStatus(getStatus())
  }

  override fun isDeAssistanceWebviewEnabled(): Boolean {
    return preferences.getBoolean("DeAssistanceWebview", false)
  }

  override fun getZoneId(): String {
    return if (configJson == null) "" else configJson!!.optString("zoneId", "")
  }

  override fun getAuthorization(): String {
    return if (configJson == null) "" else configJson!!.optString("authorization")
  }

  override fun setAuthorization(newAuthorization: String) {
    // A value such as "Basic abc" passes, and anything else throws IllegalStateException; the
    // assigned object holds authorization alone.
    if (!newAuthorization.startsWith("Basic")) throw IllegalStateException("Make sure authorization value is set with Basic prefix")
    val newConfigJson = JSONObject()
    newConfigJson.put("authorization", newAuthorization)
    config = newConfigJson
  }

  override fun getTags(): ArrayList<String> {
    val tags = ArrayList<String>()
    if (configJson != null) {
      try {
        // A missing key or a non-array value throws here; the catch then returns what was
        // collected, which is empty in that case.
        val resTags = configJson!!.get("tags") as JSONArray

        for (i in 0 until resTags.length()) {
          tags.add(resTags.getString(i))
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }

    }
    return tags
  }

  override fun getLocale(): String {
    return persistentPreferences.getString( "locale", "") ?: ""
  }

  override fun getName(): String {
    return if (configJson == null) "" else configJson!!.optString("name", "")
  }

  override fun isLoggedIn(): Boolean {
    // True exactly when the blob has a non-empty id.
    return StringUtils.isNotEmpty(getUserId())
  }

  override fun observeStatus(): Flowable<ProfileStatus> {
    return statusSubject
  }

  override fun getCityId(): Int {
    return if (configJson == null) -1 else configJson!!.optInt("cityId", -1)
  }

  override fun setDeAssistanceWebview(newsetValue: Boolean) {
    preferences.edit().putBoolean("DeAssistanceWebview", newsetValue).commit()
  }

  override fun getStatus(): ProfileStatus {
    if (configJson == null) {
      return ProfileStatus.LOGGED_OUT
    }

    // If data has no `id` field, then the user counts as logged out
    if (!configJson!!.has("id")) {
      return ProfileStatus.LOGGED_OUT
    }

    // With an id present, a missing onDuty counts as off duty.
    return if (configJson!!.optBoolean("onDuty", false)) {
      ProfileStatus.ON_DUTY
    } else {
      ProfileStatus.OFF_DUTY
    }
  }

  override fun getCityName(): String? {
    // Indexes CityMap.cityNames by getCityId(), which is -1 when no city is known.
    return CityMap.cityNames[getCityId()]
  }

  override fun save() {
    if (configJson == null) {
      preferences.edit().remove("profileMeta").apply()
    } else {
      setCurrentUserId(getUserId())
      preferences.edit().putString("profileMeta", configJson!!.toString()).apply()
    }

    // Runs in both branches, so clearing the profile publishes LOGGED_OUT.
    setCurrentStatus()
  }

  override fun getUserId(): String {
    return if (configJson == null) "" else configJson!!.optString("id", "")
  }

  override fun isCandidate(): Boolean {
    return if (configJson == null) false else configJson!!.optBoolean("isCandidate", false)
  }

  override fun load() {
    try {
      configJson = JsonUtils.readJsonObject(preferences, "profileMeta")
      // Only reached when reading succeeds; on JSONException, configJson and the status stream
      // keep their previous values.
      setCurrentStatus()
    } catch (e: JSONException) {
      Timber.e(e)
    }

  }

  override fun getSavedUserId(): String {
    return persistentPreferences.getString("id", "") ?: ""
  }
}
