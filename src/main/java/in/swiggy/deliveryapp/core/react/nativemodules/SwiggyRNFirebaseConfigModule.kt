/*
 * Exposes Firebase Remote Config to React Native. Fetch calls are passed to
 * `FirebaseRemoteConfigApi` along with the caller's promise. `syncConfigsFromNative` reads
 * selected keys, using the types of the caller's filter values to pick the typed getter for each
 * key. The result always also carries the optional-update version code.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.react.ReactJsonConverter
import org.json.JSONObject

class SwiggyRNFirebaseConfigModule(reactContext: ReactApplicationContext, private val firebaseRemoteConfig: FirebaseRemoteConfigApi) : ReactContextBaseJavaModule(reactContext) {
    /**
     * Result key for the optional app update version code, which is added on every sync.
     */
    private val CONFIG_OPTIONAL_APP_UPDATE_VERSION_CODE = "optional_app_update_version_code"

    override fun getName(): String {
        return "SwiggyRNFirebaseConfig"
    }

    @ReactMethod
    fun fetchFirebaseConfig(promise: Promise) {
        firebaseRemoteConfig.fetch(true, promise)
    }

    @ReactMethod
    fun forceFetchFirebaseConfig(promise: Promise) {
        firebaseRemoteConfig.forceFetch(true, promise)
    }

    @ReactMethod
    fun syncConfigsFromNative(filters: ReadableMap?, promise: Promise) {
        val notificationSettings = Arguments.createMap()

        // Filter values serve only as type hints; their contents are ignored. For example,
        // {"flag": true} reads "flag" as a boolean. Keys missing from remote config, and
        // unsupported types, are skipped. A failure on one key is logged and skips only that key.
        // A null `filters` yields just the version code.
        filters?.toHashMap()?.forEach {
            try {
                val config = it.key
                if (firebaseRemoteConfig.hasConfigValue(config)) {
                    when (filters.getType(config)) {
                        ReadableType.Number -> notificationSettings.putDouble(config, firebaseRemoteConfig.getDouble(config))
                        ReadableType.Boolean -> notificationSettings.putBoolean(config, firebaseRemoteConfig.getBoolean(config))
                        ReadableType.String -> notificationSettings.putString(config, firebaseRemoteConfig.getString(config))
                        // Map-typed keys are stored in remote config as JSON strings and parsed
                        // into a nested map here. Invalid JSON throws and drops that key.
                        ReadableType.Map -> notificationSettings.putMap(config, ReactJsonConverter.toWritableMap(JSONObject(firebaseRemoteConfig.getString(config))))
                        else -> {
                        }
                    }
                }
            } catch (error: Throwable) {
                logError(error)
            }
        }

        // Written after the filtered keys, so it replaces any same-named entry taken from
        // `filters`.
        notificationSettings.apply { putInt(CONFIG_OPTIONAL_APP_UPDATE_VERSION_CODE, firebaseRemoteConfig.optionalAppUpdateVersionCode) }

        promise.resolve(notificationSettings)
    }
}
