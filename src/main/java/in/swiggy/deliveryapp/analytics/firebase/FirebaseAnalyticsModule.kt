/*
 * Forwards app events and user details to Firebase Analytics, and drops events whose category is
 * in a fixed skip set. setDeviceData stores the user info and sets the Firebase user ID and
 * properties; setUserData calls it, adds device attributes and starts a new session ID. trackEvent
 * builds each event bundle from the name, the time, cached device parameters, a sequence number,
 * that session ID, the user ID and the caller's map. Metric, screen, custom-event and removal
 * calls do nothing.
 */
package `in`.swiggy.deliveryapp.analytics.firebase

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import `in`.swiggy.deliveryapp.analytics.AnalyticsTracker
import `in`.swiggy.deliveryapp.analytics.Metric
import `in`.swiggy.deliveryapp.analytics.data.AnalyticsUserInfo
import `in`.swiggy.deliveryapp.commons.utils.DeviceInfo
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.commons.utils.GsonBundle
import java.util.Collections
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

@Instrumented
class FirebaseAnalyticsModule(
		private val appContext: Context,
		private val contextUtils: ContextUtils,
		private val sharedPreferences: SharedPreferences,
		private val gson: Gson) : AnalyticsTracker {
	/**
	 * Short bundle keys written into every logged event, and the user property names accepted by
	 * setAttribute or set from the user info.
	 */
	companion object {
		private const val PLATFORM_NAME = "an"
		private const val KEY_EVENT_NAME = "et"
		private const val KEY_TIME_STAMP = "ts"
		private const val KEY_DEVICE_MODEL = "dm"
		private const val KEY_PLATFORM = "pl"
		private const val KEY_OS_VERSION = "os"
		private const val KEY_VERSION_CODE = "av"
		private const val KEY_DEVICE_ID = "de"
		private const val KEY_UDID = "ud"
		private const val KEY_SESSION_ID = "us"
		private const val KEY_EVENT_SEQ_ID = "si"

		private const val ATTR_CITY_ID = "cityId"
		private const val ATTR_CITY_NAME = "city_name"
		private const val ATTR_DUTY_ZONE_ID = "zoneId"
		private const val ATTR_MANUFACTURER = "device"
		private const val ATTR_DEVICE_MODEL = "device_name"
		private const val ATTR_DEVICE_ID = "de_id"
		private const val ATTR_OS_VERSION = "osVersion"
		private const val ATTR_BUNDLE_VERSION = "bundleVersion"
		private const val ATTR_AUTH_SOURCE = "authSource"

		/* event categories that are not sent to Firebase */
		private val EVENT_SUPER_DE = Collections.unmodifiableSet(HashSet<String>().apply {
			add("super_de_location_events")
			add("super_de_general_events")
			add("super_de_order_event")
			add("super_de_exceptions")
		})
	}

	/**
	 * Looked up through FirebaseAnalytics.getInstance on every read rather than held in a field.
	 */
	private val analytics: FirebaseAnalytics
		get() {
			return FirebaseAnalytics.getInstance(appContext)
		}
	private var userInfo: AnalyticsUserInfo? = null

	private var cachedParams: Bundle? = null
	private var sessionId: String? = null
	/**
	 * Counts logged events, so the first gets 1; filtered events take no number.
	 */
	private val eventSequence = AtomicLong()

	override fun trackEvent(eventName: String, category: String?, map: Map<String, Any?>?) {
		if (!shouldLogEvent(eventName, category))
			return
		val deviceInfo = contextUtils.deviceInfo
		val bundle = Bundle().apply {
			/* event name and timestamp */
			putString(KEY_EVENT_NAME, eventName)
			putLong(KEY_TIME_STAMP, System.currentTimeMillis())

			/* platform related info */
			putAll(buildCommonParams(deviceInfo))

			/* user/device related info */
			putLong(KEY_EVENT_SEQ_ID, eventSequence.incrementAndGet())
			// Null until setUserData has run once.
			putString(KEY_SESSION_ID, sessionId)
			userInfo?.let {
				it.userId?.let { userId ->
					putString(KEY_DEVICE_ID, userId)
				}
			}

			// The caller's entries go in last, so a map key such as et or ts overwrites the value
			// set above.
			GsonBundle.toBundle(map)?.let {
				putAll(it)
			}
		}
		analytics.logEvent(eventName, bundle)
	}

	/**
	 * Builds the device and platform parameters on the first call and returns the same cached
	 * Bundle afterwards, so later changes in deviceInfo are not picked up.
	 */
	private fun buildCommonParams(deviceInfo: DeviceInfo): Bundle {
		// let returns the cached value, so the run block below only executes while cachedParams is
		// null.
		cachedParams.let {
			return@let it
		}
				?: run {
					cachedParams = Bundle(5).apply {
						putString(KEY_DEVICE_MODEL, deviceInfo.manufacturer + "-" + deviceInfo.model)
						putString(KEY_PLATFORM, PLATFORM_NAME)
						putString(KEY_OS_VERSION, deviceInfo.osVersion)
						putInt(KEY_VERSION_CODE, deviceInfo.versionCode)
						putString(KEY_UDID, deviceInfo.uniqueId)
					}
				}
		return cachedParams!!
	}

	override fun recordMetric(metric: Metric) {
	}

	override fun trackScreen(name: String) {
	}

	override fun setAttribute(attributeName: String, value: Any?) {
		// Only these five names reach Firebase and any other name is ignored; a non-String value
		// is passed as null, so setAttribute("bundleVersion", 42) sends null.
		when (attributeName) {
			ATTR_MANUFACTURER,
			ATTR_DEVICE_MODEL,
			ATTR_OS_VERSION,
			ATTR_BUNDLE_VERSION,
			ATTR_AUTH_SOURCE -> analytics.setUserProperty(attributeName, value as? String)
		}
	}

	override fun setUserData(userInfo: AnalyticsUserInfo?) {
		setDeviceData(userInfo)
		val deviceInfo = contextUtils.deviceInfo
		setAttribute(ATTR_MANUFACTURER, deviceInfo.manufacturer)
		setAttribute(ATTR_DEVICE_MODEL, deviceInfo.model)
		setAttribute(ATTR_OS_VERSION, deviceInfo.osVersion)
		// Each call starts a fresh session, so every event logged afterwards carries the new ID.
		sessionId = UUID.randomUUID().toString()
	}

	override fun setDeviceData(userInfo: AnalyticsUserInfo?) {
		this.userInfo = userInfo
		val analytics = analytics
		if (userInfo == null) {
			analytics.setUserId(null)
			// With no user, the user ID and all four user-derived properties are cleared.
			listOf(ATTR_CITY_ID, ATTR_CITY_NAME, ATTR_DUTY_ZONE_ID, ATTR_DEVICE_ID).forEach {
				analytics.setUserProperty(it, null)
			}
		} else {
			analytics.setUserId(userInfo.userId)
			// Null fields are skipped, leaving any earlier value for that property in place.
			userInfo.cityId?.let {
				analytics.setUserProperty(ATTR_CITY_ID, it.toString())
			}
			userInfo.cityName?.let { analytics.setUserProperty(ATTR_CITY_NAME, it) }
			userInfo.zoneId?.let { analytics.setUserProperty(ATTR_DUTY_ZONE_ID, it) }
			analytics.setUserProperty(ATTR_DEVICE_ID, userInfo.userId)
		}
	}

	override fun trackCustomEvent(name: String, map: Map<String, Any?>?) {
	}

	override fun removeAttribute(attributeName: String) {
	}

	override fun removeUserProperty(name: String) {
	}

	private fun shouldLogEvent(eventName: String, category: String?): Boolean {
		// A null category is always logged; for example, category super_de_order_event returns
		// false and the event is dropped.
		if (category == null)
			return true
		else
			return !EVENT_SUPER_DE.contains(category)
	}
}
