/*
 * Stores the feature configuration as one JSON string under a single SharedPreferences key. save()
 * writes or clears that key from configJson, which AbstractConfig holds, and load() reads the key
 * back into configJson.
 */
package `in`.swiggy.deliveryapp.core.configs.feature

import android.content.SharedPreferences
import `in`.swiggy.deliveryapp.core.configs.AbstractConfig
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import org.json.JSONException
import timber.log.Timber

class SharedPrefsFeatureConfig(private val preferences: SharedPreferences) : AbstractConfig(), FeatureConfig {
    private val featureConfigKey = "featureConfig"

    override fun save() {
        // A null configJson deletes the stored key rather than writing a string, so the next load
        // starts from whatever the reader returns for a missing key.
        if (configJson == null) {
            preferences
                .edit()
                .remove(featureConfigKey)
                .apply()
        } else {
            // apply() commits to memory at once and writes to disk in the background.
            preferences
                .edit()
                .putString(featureConfigKey, configJson.toString())
                .apply()
        }
    }

    override fun load() {
        try {
            configJson = JsonUtils.readJsonObject(preferences, featureConfigKey)
        } catch (exception: JSONException) {
            Timber.e(exception)
        }
    }
}
