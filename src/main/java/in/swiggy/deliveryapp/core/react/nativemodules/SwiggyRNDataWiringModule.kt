/*
 * Bridges the app's stored configuration to React Native JavaScript. At launch it gathers the
 * profile, order, location, feature and persistent-data configs, device details and a job snapshot
 * into one map, then resolves a promise with it. Later, JS pushes partial updates and key lists
 * back through updateConfigs, or clears most stores through wipeConfigs. The config holders are
 * injected objects, so writes made here go to the same instances this module reads at launch.
 * Smaller methods expose the user id, the current location and the JS bundle version.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import android.annotation.SuppressLint

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.configs.feature.FeatureConfig
import `in`.swiggy.deliveryapp.core.configs.location.storage.LocationConfigChanges
import `in`.swiggy.deliveryapp.core.configs.order.OrderConfig
import `in`.swiggy.deliveryapp.core.configs.persistent.PersistentConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.kotlin.extensions.toJsonObject
import `in`.swiggy.deliveryapp.core.react.ReactJsonConverter
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource
import `in`.swiggy.deliveryapp.core.services.sync.JobSyncService
import `in`.swiggy.deliveryapp.core.utils.LocationPermissionManager

import org.apache.commons.lang3.StringUtils
import org.json.JSONObject

import timber.log.Timber

/**
 * Each injected config holder owns one chunk of the launch map and receives the matching slice of
 * an update, so adding a chunk means changing the constructor, getConfigsAppLaunch, updateConfigs
 * and the companion keys together.
 */
class SwiggyRNDataWiringModule(
    reactContext: ReactApplicationContext,
    private val deProfileManager: ProfileConfig,
    private val orderConfigManager: OrderConfig,
    private val locationConfigStorageManager: LocationConfigChanges,
    private val featureConfigManager: FeatureConfig,
    private val persistentDataManager: PersistentConfig,
    private val entitySyncService: JobSyncService,
    private val locationDataSource: LocationDataSource,
    private val contextUtils: ContextUtils,
    private val analyticsManager: AnalyticsManager
) : ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript finds the module by this string, so renaming the class changes the name JS
     * callers must use.
     */
    override fun getName(): String {
        return SwiggyRNDataWiringModule::class.java.simpleName
    }

    @SuppressLint("CheckResult")
    @ReactMethod
    fun getConfigsAppLaunch(promise: Promise) {
        var profileChunk = deProfileManager.config
        // StringUtils.isEmpty is true for both null and an empty string, so prevId is added only
        // when the saved user id has content, and a null profile config is replaced by a new
        // object so the id still reaches JS. Example: a null config with a saved id gives
        // profileChunk = {prevId: <saved id>}.
        if (StringUtils.isEmpty(deProfileManager.getSavedUserId()) == false) {
            if (profileChunk == null) {
                profileChunk = JSONObject()
            }
            profileChunk.put("prevId", deProfileManager.getSavedUserId())
        }

        val orderChunk = orderConfigManager.config
        val locationChunk = locationConfigStorageManager.config
        val featureChunk = featureConfigManager.config
        val persistentDataChunk = persistentDataManager.config

        val configMap = JSONObject()
        if (profileChunk != null) {
            configMap.put("profileChunk", profileChunk)
        }
        if (orderChunk != null) {
            configMap.put("orderChunk", orderChunk)
        }
        if (locationChunk != null) {
            configMap.put("locationChunk", locationChunk)
        }
        if (featureChunk != null) {
            configMap.put("featureChunk", featureChunk)
        }
        if (persistentDataChunk != null) {
            configMap.put("persistentDataChunk", persistentDataChunk)
        }

        val deviceInfo = contextUtils.deviceInfo
        val deviceData = JSONObject()
        deviceData.put("appVersion", deviceInfo.versionName)
        deviceData.put("appVersionCode", deviceInfo.versionCode)
        deviceData.put("isDebug", false)
        deviceData.put("googleAdvertisementId", deviceInfo.googleAdvertisementId)
        deviceData.put("androidId", deviceInfo.androidId)

        configMap.put("deviceDetails", deviceData)

        // configMap is completed before subscribing because both callbacks add to and send this
        // same object. The success and error callbacks both resolve the promise, so JS gets a map
        // either way; on error it simply has no tripsDB key.
        entitySyncService.fetchJobSnapshot()
            .subscribe({
                configMap.put(
                    "tripsDB",
                    it.toJsonObject()
                )

                promise.resolve(ReactJsonConverter.toWritableMap(configMap))
            }, { t ->
                Timber.e(t, "Unable to get db snapshot")

                promise.resolve(ReactJsonConverter.toWritableMap(configMap))
            })
    }

    @ReactMethod
    fun getDEId(promise: Promise) {
        // This reads getUserId, not the getSavedUserId value that getConfigsAppLaunch sends as
        // prevId.
        promise.resolve(deProfileManager.getUserId())
    }

    @ReactMethod
    fun getLocation(promise: Promise) {
        // An exception from reading the current location or converting it is logged and turned
        // into a promise rejection instead of propagating out of the bridge call.
        try {
            promise.resolve(LocationPermissionManager.toWritableMap(locationDataSource.getCurrentLocation()))
        } catch (e: Exception) {
            Timber.e(e)
            promise.reject("", e)
        }
    }

    @ReactMethod
    fun setRNInfo(readableMap: ReadableMap) {
        val map = readableMap.toHashMap()
        if (map.containsKey(KEY_BUNDLE_VERSION_RN)) {
            analyticsManager.setAttribute("bundleVersion", map[KEY_BUNDLE_VERSION_RN])
            // The same value goes to analytics as an attribute and into deviceInfo.customId;
            // Kotlin's toString on null yields the text null, so a key present with a null value
            // is stored as that text.
            contextUtils.deviceInfo.customId = map[KEY_BUNDLE_VERSION_RN].toString()
        }
    }

    @ReactMethod
    fun updateConfigs(updatedConfigs: ReadableMap) {
        val profileChunk =
            if (updatedConfigs.hasKey(KEY_PROFILE_CHUNK_TO_UPDATE))
                updatedConfigs.getMap(KEY_PROFILE_CHUNK_TO_UPDATE)
            else null
        val profileChunkKeysToRemove =
            if (updatedConfigs.hasKey(KEY_PROFILE_CHUNK_TO_REMOVE))
                updatedConfigs.getArray(KEY_PROFILE_CHUNK_TO_REMOVE)
            else null

        val orderChunk =
            if (updatedConfigs.hasKey(KEY_ORDER_CHUNK_TO_UPDATE))
                updatedConfigs.getMap(KEY_ORDER_CHUNK_TO_UPDATE)
            else null
        val orderChunkKeysToRemove =
            if (updatedConfigs.hasKey(KEY_ORDER_CHUNK_TO_REMOVE))
                updatedConfigs.getArray(KEY_ORDER_CHUNK_TO_REMOVE)
            else null

        val locationChunk =
            if (updatedConfigs.hasKey(KEY_LOCATION_CHUNK_TO_UPDATE))
                updatedConfigs.getMap(KEY_LOCATION_CHUNK_TO_UPDATE)
            else null
        val locationChunkKeysToRemove =
            if (updatedConfigs.hasKey(KEY_LOCATION_CHUNK_TO_REMOVE))
                updatedConfigs.getArray(KEY_LOCATION_CHUNK_TO_REMOVE)
            else null

        val featureChunk =
            if (updatedConfigs.hasKey(KEY_FEATURE_CHUNK_TO_UPDATE))
                updatedConfigs.getMap(KEY_FEATURE_CHUNK_TO_UPDATE)
            else null
        val featureChunkKeysToRemove =
            if (updatedConfigs.hasKey(KEY_FEATURE_CHUNK_TO_REMOVE))
                updatedConfigs.getArray(KEY_FEATURE_CHUNK_TO_REMOVE)
            else null

        val persistentDataChunk = if (updatedConfigs.hasKey(KEY_PERSISTENT_DATA_CHUNK_TO_UPDATE))
            updatedConfigs.getMap(KEY_PERSISTENT_DATA_CHUNK_TO_UPDATE)
        else null
        val persistentDataChunkKeysToRemove =
            if (updatedConfigs.hasKey(KEY_PERSISTENT_DATA_CHUNK_TO_REMOVE))
                updatedConfigs.getArray(KEY_PERSISTENT_DATA_CHUNK_TO_REMOVE)
            else null

        // Each chunk has its own try block, so a failure in one chunk is logged and the later
        // chunks are still applied. Within a chunk, setConfig runs before setConfigList, so if
        // setConfig throws, that chunk's key list is not passed on.
        try {
            if (profileChunk != null) {
                deProfileManager.setConfig(ReactJsonConverter.toJsonObject(profileChunk))
            }

            if (profileChunkKeysToRemove != null) {
                deProfileManager.setConfigList(profileChunkKeysToRemove.toArrayList())
            }
        } catch (e: Throwable) {
            e.logError()
        }

        try {
            if (orderChunk != null) {
                orderConfigManager.setConfig(ReactJsonConverter.toJsonObject(orderChunk))
            }

            if (orderChunkKeysToRemove != null) {
                orderConfigManager.setConfigList(orderChunkKeysToRemove.toArrayList())
            }
        } catch (e: Throwable) {
            e.logError()
        }

        try {
            if (locationChunk != null) {
                locationConfigStorageManager.setConfig(ReactJsonConverter.toJsonObject(locationChunk))
            }

            if (locationChunkKeysToRemove != null) {
                locationConfigStorageManager.setConfigList(locationChunkKeysToRemove.toArrayList())
            }
        } catch (e: Throwable) {
            e.logError()
        }

        try {
            if (featureChunk != null) {
                featureConfigManager.setConfig(ReactJsonConverter.toJsonObject(featureChunk))
            }

            if (featureChunkKeysToRemove != null) {
                featureConfigManager.setConfigList(featureChunkKeysToRemove.toArrayList())
            }
        } catch (e: Throwable) {
            e.logError()
        }

        try {
            if (persistentDataChunk != null) {
                persistentDataManager.setConfig(ReactJsonConverter.toJsonObject(persistentDataChunk))
            }

            if (persistentDataChunkKeysToRemove != null) {
                persistentDataManager.setConfigList(persistentDataChunkKeysToRemove.toArrayList())
            }
        } catch (e: Throwable) {
            e.logError()
        }
    }

    @ReactMethod
    fun wipeConfigs() {
        deProfileManager.clear()
        orderConfigManager.clear()
        locationConfigStorageManager.clear()
        featureConfigManager.clear()
    }

    /**
     * Field names JS must use in the updateConfigs map, a ToBeUpdated map key and a ToRemove array
     * key per chunk, plus the bundleVersion key read by setRNInfo.
     */
    companion object {
        const val KEY_PROFILE_CHUNK_TO_UPDATE = "profileChunkToBeUpdated"
        const val KEY_PROFILE_CHUNK_TO_REMOVE = "profileChunkToRemove"

        const val KEY_ORDER_CHUNK_TO_UPDATE = "orderChunkToBeUpdated"
        const val KEY_ORDER_CHUNK_TO_REMOVE = "orderChunkToRemove"

        const val KEY_LOCATION_CHUNK_TO_UPDATE = "locationChunkToBeUpdated"
        const val KEY_LOCATION_CHUNK_TO_REMOVE = "locationChunkToRemove"

        const val KEY_FEATURE_CHUNK_TO_UPDATE = "featureChunkToBeUpdated"
        const val KEY_FEATURE_CHUNK_TO_REMOVE = "featureChunkToRemove"

        const val KEY_PERSISTENT_DATA_CHUNK_TO_UPDATE = "persistentDataChunkToBeUpdated"
        const val KEY_PERSISTENT_DATA_CHUNK_TO_REMOVE = "persistentDataChunkToRemove"

        const val KEY_BUNDLE_VERSION_RN = "bundleVersion"
    }
}
