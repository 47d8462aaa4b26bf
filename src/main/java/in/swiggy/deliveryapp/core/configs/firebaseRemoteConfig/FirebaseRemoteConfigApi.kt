/*
 * Contract for reading remote configuration: fetch triggers, a stream of update timestamps, named
 * typed settings, and raw getters by key. FirebaseRemoteConfigManager implements every member by
 * reading the Firebase Remote Config singleton. initialize() sets up fetching and starts periodic
 * refresh, so it comes before code that relies on updates.
 */
package `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig

import com.facebook.react.bridge.Promise
import `in`.swiggy.deliveryapp.core.auth.OzoneFirebaseConfig
import `in`.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationCaptureConfig
import io.reactivex.Flowable

interface FirebaseRemoteConfigApi {
	/**
	 * In FirebaseRemoteConfigManager only a true flag activates the fetched values; null or false
	 * resolves the promise without activating. The promise may be null for internal callers.
	 */
	fun fetch(configRequested: Boolean?, promise: Promise?)

	fun isNetworkEventLoggingEnabled(): Boolean

	fun isLocationFallbackSyncEnabled(): Boolean

	fun getLocationFallbackMaxWaitSecs(): Long

	fun getLocationFallbackSyncThresholdSecs(): Long

	fun isLocationProviderCheckOnAppLaunchEnabled(): Boolean

	fun isLocationPermissionCheckOnAppLaunchEnabled(): Boolean

	fun canShowLowBatteryNudge(): Boolean

	val idleTimeMinutes: Long

	val snappingLimitOrderFlow: Long?

	fun isSettingQuickLaunchEnabled(): Boolean

	val lazySyncInitialStartDelayMillis: Long

	val lazySyncInitialBackoffDelayMillis: Long

	val lazySyncMaxRetryLimit: Int

	fun isDynamicGeofenceRadiusEnabled(): Boolean

	val autoRejectRemainingTimeNotificationSeconds: Long

	val newrelicSamplingConfig: String

	fun isEnableBatteryInstrumentationOnSync(): Boolean

	fun isEnableLocationCapturedAnalytics(): Boolean

	val locationCapturedAnalyticsThrottleSecs: Long

	val loginLocationTimeoutSecs: Long

	val loginLocationMinAccuracyMeters: Long

	val loginLocationMaxAgeMins: Long

	fun isEnableAirplaneModeOnAlert(): Boolean

	val airplaneModeOnWarningIntervalSecs: Long

	fun isEnableNetworkOffAlert(): Boolean

	val networkOffWarningThresholdSecs: Long

	fun isEnableClevertap(): Boolean

	val shipmentImageUploadRetryDurationSeconds: Long

	val zonePopularRestaurantExpiryTime: Long

	val ozoneConfig: OzoneFirebaseConfig

	val optionalAppUpdateVersionCode: Int

	/**
	 * Emits the wall-clock time in milliseconds each time an activation triggered by fetch or
	 * forceFetch completes.
	 */
	val updates: Flowable<Long>

	val locationCapturePostLoginConfig: LocationCaptureConfig

	val contentUpdatedPnBufferTimeMillis: Long

	/**
	 * Same as fetch, except that cached values are never accepted, so a new network fetch is
	 * always requested.
	 */
	fun forceFetch(configRequested: Boolean?, promise: Promise?)

	val deCxPollingTimerDurationSeconds: Long

	val deCxSnoozeTimerDurationSeconds: Long

	val cloningWorkProfileBlacklist: String

	fun isDeCxEnabled(): Boolean

	fun initialize()

	val maxDistanceAllowedPolylineMetres: Long

	val directionsMiddlewareCacheLruMaxSize: Long

	fun isDirectionsMiddlewareCacheEnabled(): Boolean

	val locationSyncMaxAgeTimeMinutes: Int

	fun isDeprecateJobLegDetails(): Boolean

	fun isEnableLoggingNotificationCount(): Boolean

	fun isEnableFoodPreparedAlert(): Boolean

	fun isDeliveryPartnerSupportNotificationEnabled(): Boolean

	fun isEnableSmartPn(): Boolean

	fun isEnableDeleteOlderNotifications(): Boolean

	fun isEnableCampaignAttribution(): Boolean

	fun isRecordMultipleLocationsEnabled(): Boolean

	/**
	 * Reports whether the key's string value is non-empty, so a key set to an empty string also
	 * counts as absent.
	 */
	fun hasConfigValue(configKey: String): Boolean

	/**
	 * The raw getters take any key, including ones that have no named accessor here.
	 */
	fun getBoolean(configKey: String): Boolean

	fun getDouble(configKey: String): Double

	fun getLong(configKey: String): Long

	fun getString(configKey: String): String

	fun isMockLocationCheckEnabled(): Boolean
}
