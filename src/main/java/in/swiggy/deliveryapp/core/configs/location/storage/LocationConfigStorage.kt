/*
 * Keeps the location config as one JSON string in shared preferences and signals listeners
 * whenever it is written. load reads the string into configJson, while save writes or removes it
 * and then emits a tick that observeChanges exposes.
 */
package `in`.swiggy.deliveryapp.core.configs.location.storage

import android.content.SharedPreferences
import `in`.swiggy.deliveryapp.core.configs.AbstractConfig
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import org.json.JSONException
import timber.log.Timber

class LocationConfigStorage(private val preferences: SharedPreferences) : AbstractConfig(),
  LocationConfigChanges {

  private companion object {
    private val preferenceKey = "locationConfig"
  }

  /**
   * Publish processor, so only current subscribers get a tick and nothing is replayed to later
   * ones.
   */
  private val changeSubject = PublishProcessor.create<Int>()


  override fun observeChanges(): Flowable<Int> {
    return changeSubject
  }

  override fun save() {
    val configJson = configJson
    if (configJson == null) {
      preferences.edit().remove(preferenceKey).apply()
    } else {
      preferences.edit().putString(preferenceKey, configJson.toString()).apply()
    }

    // Emitted after both the write and the removal, so clearing also notifies.
    changeSubject.onNext(1)
  }

  override fun load() {
    try {
      configJson = JsonUtils.readJsonObject(preferences, preferenceKey)
    } catch (e: JSONException) {
      Timber.e(e)
    }
  }

}
