/*
 * Reads app, alert and battery settings from the Firebase Remote Config singleton and refreshes
 * them on a timer. initialize() sets a 900-second minimum fetch interval and XML defaults, starts
 * a fetch-and-activate, then fetches every 20 minutes. fetch and forceFetch differ only in the
 * cache age they accept, and both hand off to onFetched, which activates when asked, then emits a
 * timestamp and resolves the React Native promise. Each getter reads the singleton live, some
 * clamp the value to a floor or range, and JSON-valued keys fall back to default objects when
 * parsing fails.
 */
package `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig

import com.facebook.react.bridge.Promise
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import `in`.swiggy.deliveryapp.commons.battery.BatteryMonitorConfig
import `in`.swiggy.deliveryapp.commons.configs.AppConfigs
import `in`.swiggy.deliveryapp.commons.utils.GsonBundle
import `in`.swiggy.deliveryapp.R.xml as XmlResources
import `in`.swiggy.deliveryapp.core.auth.OzoneFirebaseConfig
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.services.alert.AlertSettings
import `in`.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationCaptureConfig
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

open class FirebaseRemoteConfigManager : FirebaseRemoteConfigApi, AppConfigs, AlertSettings {
	/**
	 * A PublishProcessor holds no past items, so subscribers see only activations that finish
	 * after they subscribe.
	 */
	private val fetchSubject: PublishProcessor<Long> = PublishProcessor.create()

	override fun initialize() {
		// These settings, the XML defaults and the first fetch-and-activate are issued one after
		// another without waiting for each task to complete.
		remoteConfigInstance.setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(DEFAULT_FETCH_INTERVAL).build())
		remoteConfigInstance.setDefaultsAsync(XmlResources.firebase_config)
		remoteConfigInstance.fetchAndActivate()
		schedulePeriodicFetch()
	}

	/**
	 * Every 20 minutes this calls fetch(true, null), so each refresh activates and emits on
	 * updates. The subscription is not kept, so it lasts as long as the process.
	 */
	private fun schedulePeriodicFetch() {
		Flowable.interval(20, TimeUnit.MINUTES)
				.subscribeOn(Schedulers.computation())
				.observeOn(Schedulers.io())
				.subscribeWith(object : LoggingSubscriber<Long>() {
					override fun onNext(aLong: Long) {
						fetch(true, null)
					}
				})
	}

	/**
	 * Passing DEFAULT_FETCH_INTERVAL lets Firebase serve cached values newer than 900 seconds
	 * instead of calling the network.
	 */
	override fun fetch(activateOnSuccess: Boolean?, promise: Promise?) {
		Timber.d("Fetching new configs")

		remoteConfigInstance.fetch(DEFAULT_FETCH_INTERVAL).addOnSuccessListener {
			Timber.d("fetched remote configs")
			onFetched(activateOnSuccess, promise)
		}.addOnFailureListener {
			// A failed fetch rejects the promise and never activates or emits on updates.
			promise?.reject(it)
			Timber.d("Remote config fetch failed!")
		}
	}

	override fun forceFetch(activateOnSuccess: Boolean?, promise: Promise?) {
		Timber.d("Force Fetching new configs")

		// A minimum interval of 0 makes Firebase ignore its cache and always request fresh values.
		remoteConfigInstance.fetch(0).addOnSuccessListener {
			Timber.d("force fetched remote configs")
			onFetched(activateOnSuccess, promise)
		}.addOnFailureListener {
			promise?.reject(it)
			Timber.d("Force Remote config fetch failed!")
		}
	}

	/**
	 * Only an explicit true activates, since a null Boolean? compares unequal to true.
	 * addOnCompleteListener runs whether activation succeeds or fails, so the timestamp is emitted
	 * and the promise resolved in both cases.
	 */
	private fun onFetched(activateOnSuccess: Boolean?, promise: Promise?) {
		if (activateOnSuccess == true) {
			remoteConfigInstance.activate().addOnCompleteListener {
				fetchSubject.onNext(System.currentTimeMillis())
				promise?.resolve(null)
			}
		} else {
			promise?.resolve(null)
		}
	}

	override fun isNetworkEventLoggingEnabled(): Boolean = getBoolean("network_event_logging_enabled")

	override fun isLocationFallbackSyncEnabled(): Boolean = getBoolean("location_fallback_sync_enabled")

	override fun getLocationFallbackMaxWaitSecs(): Long = getLong("location_fallback_max_wait_time_secs")

	override fun getLocationFallbackSyncThresholdSecs(): Long = getLong("location_fallback_sync_threshold_time_secs")

	override fun isLocationProviderCheckOnAppLaunchEnabled(): Boolean = getBoolean("location_provider_check_on_app_launch_enabled")

	override fun isLocationPermissionCheckOnAppLaunchEnabled(): Boolean = getBoolean("location_permission_check_on_app_launch_enabled")

	override val alertsRecoveryCheckDurationSecs: Long
		get() = getLong("alerts_recovery_check_duration_secs")

	/**
	 * Floored at 30 seconds. For example, a remote value of 10 yields 30, and 45 stays 45.
	 */
	override val assignAlertDurationSeconds: Long
		get() = getLongWithMinimum("assign_alert_duration_seconds", 30 * 1L)

	override val isVibrationEnabled: Boolean get() = getBoolean("request_audio_focus_media_apps")

	override val isSoundEnabled: Boolean get() = getBoolean("request_audio_focus_call")

	override val alertsMaxRetryLimit: Int
		get() = getLong("alerts_max_retry_limit").toInt()

	override val unassignAlertDurationSeconds: Long
		get() = getLongWithMinimum("unassign_alert_duration_seconds", 10 * 1L)

	/**
	 * Clamped to 30..100 after conversion to Int. For example, 20 becomes 30 and 120 becomes 100.
	 */
	override val minimumMediaSoundPercentageOnHeadset: Int
		get() {
			val value = getLong("minimum_media_sound_percentage_on_headset").toInt()

			return when {
				value > 100 -> 100
				value < 30 -> 30
				else -> value
			}
		}

	override val minimumMediaSoundPercentage: Int
		get() {
			val value = getLong("minimum_media_sound_percentage").toInt()

			// Same 30..100 clamp as minimumMediaSoundPercentageOnHeadset. For example, 150 becomes 100 and 0 becomes 30.
			return when {
				value > 100 -> 100
				value < 30 -> 30
				else -> value
			}
		}

	override val lowBatteryBlockerPercentage: Long
		get() = getLong("low_battery_blocker_start_duty_percentage")

	override val lowBatteryWarningPercentage: Long
		get() = getLong("low_battery_warning_start_duty_percentage")

	override fun canShowLowBatteryNudge(): Boolean = getBoolean("can_show_low_battery_nudge")

	override val batteryConfig: BatteryMonitorConfig
		get() {
			return BatteryMonitorConfig(
					getLong("low_battery_alert_percentage").toInt()
			)
		}

	override val idleTimeMinutes: Long
		get() = getLong("idle_time_minutes")

	/**
	 * The type is nullable, but getLong always returns a Long, so this getter never yields null.
	 */
	override val snappingLimitOrderFlow: Long?
		get() = getLong("snapping_limit_order_flow")

	override fun isSettingQuickLaunchEnabled() = getBoolean("setting_quick_launch_enabled")

	/**
	 * Floored at 300000 ms, which is five minutes. For example, a remote 60000 becomes 300000.
	 */
	override val lazySyncInitialStartDelayMillis: Long
		get() = getLongWithMinimum("lazy_sync_initial_start_delay_millis", 300000)

	/**
	 * Floored at 900000 ms, which is fifteen minutes.
	 */
	override val lazySyncInitialBackoffDelayMillis: Long
		get() = getLongWithMinimum("lazy_sync_initial_backoff_delay_millis", 900000)

	override val lazySyncMaxRetryLimit: Int
		get() = getLong("lazy_sync_max_retry_limit").toInt()

	override fun isDynamicGeofenceRadiusEnabled(): Boolean = getBoolean("dynamic_geofence_radius_enabled")

	override val autoRejectRemainingTimeNotificationSeconds: Long
		get() = getLong("auto_reject_timer_remaining_time_notification_seconds")

	override val newrelicSamplingConfig: String
		get() = getString("newrelic_sampling_config")

	override fun isEnableBatteryInstrumentationOnSync(): Boolean = getBoolean("enable_battery_instrumentation_on_sync")

	override fun isEnableLocationCapturedAnalytics(): Boolean = getBoolean("enable_location_captured_analytics")

	override val locationCapturedAnalyticsThrottleSecs: Long
		get() = getLong("location_captured_analytics_throttle_time_secs")

	override val loginLocationTimeoutSecs: Long
		get() = getLong("login_location_timeout_secs")

	override val loginLocationMinAccuracyMeters: Long
		get() = getLong("login_location_min_accuracy_mtrs")

	override val loginLocationMaxAgeMins: Long
		get() = getLong("login_location_max_age_mins")

	override fun isEnableAirplaneModeOnAlert(): Boolean = getBoolean("enable_airplane_mode_on_alert")

	override val airplaneModeOnWarningIntervalSecs: Long
		get() = getLong("airplane_mode_on_warning_interval_secs")

	override fun isEnableNetworkOffAlert(): Boolean = getBoolean("enable_network_off_alert")

	override val networkOffWarningThresholdSecs: Long
		get() = getLong("network_off_warning_threshold_secs")

	override fun isEnableClevertap(): Boolean = getBoolean("enable_clevertap")

	override val shipmentImageUploadRetryDurationSeconds: Long
		get() = getLong("shipment_image_upload_retry_duration_seconds")

	override val zonePopularRestaurantExpiryTime: Long
		get() = getLong("zone_guide_popular_restaurant_expiry_time")

	/**
	 * Any parse error, or a null Gson result turned into an exception by !!, is sent to
	 * Crashlytics and replaced by a default OzoneFirebaseConfig, so callers always get an object.
	 */
	override val ozoneConfig: OzoneFirebaseConfig
		get() {
			return try {
				GsonBundle.getGson().fromJson(getString("ozone_config"), OzoneFirebaseConfig::class.java)!!
			} catch (e: Exception) {
				FirebaseCrashlytics.getInstance().recordException(e)
				OzoneFirebaseConfig()
			}
		}

	override val optionalAppUpdateVersionCode: Int
		get() = getLong("optional_app_update_version_code").toInt()

	/**
	 * Narrows the interface's Flowable to the backing processor itself rather than a read-only
	 * view.
	 */
	override val updates: PublishProcessor<Long>
		get() = fetchSubject

	/**
	 * Falls back to LocationCaptureConfig(false) on the same failures as ozoneConfig, after
	 * recording them to Crashlytics.
	 */
	override val locationCapturePostLoginConfig: LocationCaptureConfig
		get() {
			return try {
				val config = getString("location_capture_post_login_config")
				GsonBundle.getGson().fromJson(config, LocationCaptureConfig::class.java)!!
			} catch (e: Exception) {
				FirebaseCrashlytics.getInstance().recordException(e)
				LocationCaptureConfig(false)
			}
		}

	/**
	 * Floored at 1000 ms. For example, a remote 0 becomes 1000.
	 */
	override val contentUpdatedPnBufferTimeMillis: Long
		get() = getLongWithMinimum(
				"content_updated_pn_buffer_time_millis",
				1 * 1000L
		)

	override val deCxPollingTimerDurationSeconds: Long
		get() = getLong("de_cx_polling_timer_duration_in_seconds")

	override val deCxSnoozeTimerDurationSeconds: Long
		get() = getLong("de_cx_snooze_timer_duration_in_seconds")

	override val cloningWorkProfileBlacklist: String
		get() = getString("cloning_work_profile_blacklist")

	override fun isDeCxEnabled(): Boolean = getBoolean("de_cx_enabled")

	override val maxDistanceAllowedPolylineMetres: Long
		get() = getLong("max_distance_allowed_polyline_metres")

	override val directionsMiddlewareCacheLruMaxSize: Long
		get() = getLong("directions_middleware_cache_lru_max_size")

	override fun isDirectionsMiddlewareCacheEnabled(): Boolean = getBoolean("directions_middleware_cache_enabled")

	override val locationSyncMaxAgeTimeMinutes: Int
		get() = getLong("location_sync_max_age_time_minutes").toInt()

	override fun isDeprecateJobLegDetails(): Boolean = getBoolean("deprecate_job_leg_details")

	override fun isEnableLoggingNotificationCount(): Boolean = getBoolean("enable_logging_notification_count")

	override fun isEnableFoodPreparedAlert() = getBoolean("enable_food_prepared_alert")

	override fun isDeliveryPartnerSupportNotificationEnabled(): Boolean = getBoolean("delivery_partner_support_notification_enabled")

	override fun isEnableSmartPn(): Boolean = getBoolean("enable_smart_pn")

	override fun isEnableDeleteOlderNotifications(): Boolean = getBoolean("enable_delete_older_notifications")

	override fun isEnableCampaignAttribution(): Boolean = getBoolean("enable_campaign_attribution")

	override fun isRecordMultipleLocationsEnabled(): Boolean = getBoolean("record_multiple_locations_enabled")

	override fun isMockLocationCheckEnabled(): Boolean = getBoolean("mock_location_check_enabled")

	/**
	 * Reads the value as a string, so keys of any type are checked the same way.
	 */
	override fun hasConfigValue(configKey: String): Boolean {
		return getRemoteConfig().getString(configKey).isNotEmpty()
	}

	/**
	 * These raw getters resolve the singleton on each call and return the currently activated
	 * value, or the XML default before any activation.
	 */
	override fun getBoolean(configKey: String): Boolean {
		return getRemoteConfig().getBoolean(configKey)
	}

	override fun getDouble(configKey: String): Double {
		return getRemoteConfig().getDouble(configKey)
	}

	override fun getLong(configKey: String): Long {
		return getRemoteConfig().getLong(configKey)
	}

	override fun getString(configKey: String): String {
		return getRemoteConfig().getString(configKey)
	}

	/**
	 * Has no backing field; each access goes through getRemoteConfig() to the shared singleton, so
	 * this class holds no Remote Config state of its own.
	 */
	private val remoteConfigInstance: FirebaseRemoteConfig
		get() = getRemoteConfig()

	private fun getRemoteConfig(): FirebaseRemoteConfig {
		return FirebaseRemoteConfig.getInstance()
	}

	companion object {
		/**
		 * 900 seconds is 15 minutes. It serves both as the settings' minimum fetch interval and as
		 * the cache age that fetch accepts.
		 */
		const val DEFAULT_FETCH_INTERVAL: Long = 900 //seconds
	}

	/**
	 * Returns the remote value raised to minValue, or the raw value when minValue is null. For
	 * example, getLongWithMinimum(key, 1000) with a remote 250 returns 1000, and with 5000 it
	 * returns 5000.
	 */
	private fun getLongWithMinimum(key: String, minValue: Long?): Long {
		val value = getLong(key)
		return if (minValue == null) value else value.coerceAtLeast(minValue)
	}
}
