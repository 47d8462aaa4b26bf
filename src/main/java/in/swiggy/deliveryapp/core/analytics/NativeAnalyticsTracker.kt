/*
 * Turns tracking calls from the app into events for the injected analytics manager, along two
 * routes. recordCustomEvent sends an event name plus a category. recordEvent sends "impression"
 * events with a null category and short property keys such as sn, on, ov and f1 to f8. Many
 * methods send both forms for the same occurrence, with the same values spread over different
 * keys. The build*Info helpers read SettingsManager each time they are called, so idle and
 * lifecycle events carry the device-setting state at that moment. Failure handling differs by
 * method: try/catch with logError, letSafely, or no guard at all, which lets exceptions reach the
 * caller.
 */
package `in`.swiggy.deliveryapp.core.analytics

import android.content.Context
import android.location.Location
import androidx.lifecycle.Lifecycle
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation
import `in`.swiggy.android.commons.alerts.AlertUpdate
import `in`.swiggy.android.commons.truetime.TrueTimeClient
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.location.LocationSettingInfo
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus
import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.features.locationNavigation.navigator.NavigationEvent
import `in`.swiggy.deliveryapp.core.misc.Result
import `in`.swiggy.deliveryapp.core.services.alert.data.BaseAlert
import `in`.swiggy.deliveryapp.core.services.alert.data.PayloadAlert
import `in`.swiggy.deliveryapp.core.services.imageUpload.data.ImageUploadData
import `in`.swiggy.deliveryapp.core.services.location.exceptions.LocationSettingsException
import `in`.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationCaptureConfig
import `in`.swiggy.deliveryapp.core.services.sync.SyncException
import `in`.swiggy.deliveryapp.core.settings.SettingsManager
import `in`.swiggy.deliveryapp.core.settings.battery.optimization.BatteryOptimizationSetting
import `in`.swiggy.deliveryapp.core.settings.data.SettingType
import `in`.swiggy.deliveryapp.core.settings.drawOverOtherApps.DrawOverOtherAppsSetting
import `in`.swiggy.deliveryapp.core.trackers.idle.IdleSession
import `in`.swiggy.deliveryapp.core.trackers.idle.IdleStateWindow
import `in`.swiggy.deliveryapp.core.trackers.vitals.exceptions.DeviceVitalsException
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationActionType
import `in`.swiggy.deliveryapp.core.work.WorkOutcome
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import timber.log.Timber

/**
 * Implements the AnalyticsManager interface of this package, which is a different type from the
 * injected manager of the same simple name; that is why the constructor spells out the injected
 * one's full package. Every event leaves through analyticsManager, directly or through
 * recordCustomEvent and recordEvent.
 */
@Instrumented
class NativeAnalyticsTracker(
    private val context: Context,
    private val deProfileManager: ProfileConfig,
    private val analyticsManager: `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager,
    private val settingsManager: SettingsManager
) : AnalyticsManager {

    /**
     * The Context handed to the constructor must also implement ElapsedTimeProvider. If it
     * does not, this cast throws and the tracker cannot be built. The listener supplies the f8
     * elapsed-time value in the idle-window events.
     */
    private val listener = context as ElapsedTimeProvider

    /**
     * Tag for the Timber logs in trackLaunchBreadcrumbs and recordLocationServiceStatus.
     * trackLaunchBreadcrumbs has a parameter also named tag, which hides this field, so it must
     * write this.tag to reach it.
     */
    private val tag = "NativeAnalyticsTracker"

    /**
     * Passes the attributes through unchanged under a fixed name and category. There is no
     * try/catch here, so a failure inside the manager reaches the caller.
     */
    override fun trackNetworkEventTrace(attributes: Map<String, Any?>) {
        recordCustomEvent(
            "network_event_trace", "super_de_network_event", attributes
        )
    }

    /**
     * The single exit for named events. It differs from recordEvent only in passing a category;
     * recordEvent passes null.
     */
    override fun recordCustomEvent(
        eventName: String, eventCategory: String, analyticsProperties: Map<String, Any?>?
    ) {
        analyticsManager.trackEvent(eventName, eventCategory, analyticsProperties)
    }

    /**
     * The catch takes any Throwable, errors included, and hands it to logError, so a failing
     * tracker call never reaches the caller. The event carries nothing but its sn key.
     */
    override fun trackDevModeEnabled() {
        try {
            recordEvent(
                "impression",
                mapOf("sn" to "device_devmodeEnabled")
            )
        } catch (throwable: Throwable) {
            logError(throwable)
        }
    }

    override fun trackDeviceRooted() {
        try {
            recordEvent(
                "impression",
                mapOf("sn" to "device_rooted")
            )
        } catch (throwable: Throwable) {
            logError(throwable)
        }
    }

    /**
     * toMutableMap builds a new map, so the caller's map is never changed. The "message" and
     * "code" entries overwrite any keys of the same name that the caller supplied. Every exception
     * type is sent under the name "sync_exception".
     */
    override fun recordException(throwable: Throwable, eventProperties: Map<String, Any?>?) {
        try {
            val map = eventProperties?.toMutableMap() ?: HashMap()
            map["message"] = throwable.message ?: ""
            // Only these three exception types add a code, each read from its own field. Any other
            // throwable gets just a message, and a null message becomes "".
            if (throwable is SyncException) {
                map["code"] = throwable.errorCode
            } else if (throwable is NetworkFailureException) {
                map["code"] = throwable.httpStatusCode
            } else if (throwable is DeviceVitalsException) {
                map["code"] = throwable.code
            }
            recordCustomEvent(
                "sync_exception",
                "super_de_exceptions",
                map
            )
        } catch (e: Throwable) {
            logError(e)
        }
    }

    /**
     * f1 carries the task id and f2 the enum constant name of the navigation event type.
     */
    override fun trackLocationNavigation(navigationEvent: NavigationEvent) {
        letSafely {
            recordEvent(
                "impression",
                hashMapOf(
                    "sn" to "location_navigation_event",
                    "f1" to navigationEvent.taskId,
                    "f2" to navigationEvent.navigationEventType.name
                )
            )
        }
    }

    override fun trackSelectedLocale(selectedLocale: String) {
        try {
            recordCustomEvent(
                "selected_locale",
                "super_de_general_events",
                mapOf("selectedLocale" to selectedLocale)
            )
        } catch (throwable: Throwable) {
            logError(throwable)
        }
    }

    /**
     * A null api becomes "none" in both events, so the key is always present. The impression
     * repeats source, expiryTimeLeft and api positionally as f1 to f3. Neither call is guarded.
     */
    override fun trackOzoneCookieGenerationRequested(source: String, expiryTimeLeft: Long, api: String?) {
        recordCustomEvent(
            "ozone_cookie_generation_requested",
            "super_de_auth_events",
            hashMapOf(
                "source" to source,
                "expiryTimeLeft" to expiryTimeLeft,
                "api" to (api ?: "none")
            )
        )
        recordEvent(
            "impression",
            hashMapOf(
                "sn" to "ozone_cookie_generation_requested",
                "f1" to source,
                "f2" to expiryTimeLeft,
                "f3" to (api ?: "none")
            )
        )
    }

    /**
     * The raw attribute map goes to trackCustomEvent, and the same map goes into f1 of the
     * impression as a JSON string. If trackCustomEvent throws, no impression is sent. Only
     * Exception is caught, so an Error still propagates.
     */
    override fun trackLaunchBreadcrumbs(attributes: Map<String, Any?>, tag: String) {
        try {
            analyticsManager.trackCustomEvent(
                "application_launch_breadcrumbs", attributes
            )
            // JSONObject(Map) copies the map into a JSON object;
            // JSONObjectInstrumentation.toString then turns it into the text stored in f1.
            val jsonObject = JSONObject(attributes)
            recordEvent(
                "impression",
                hashMapOf(
                    "sn" to "application_launch_breadcrumbs",
                    "f1" to JSONObjectInstrumentation.toString(jsonObject),
                    "f2" to tag
                )
            )
        } catch (e: Exception) {
            // this.tag is the class field; the plain name tag here would mean the parameter.
            Timber.tag(this.tag).e(e, "Something went wrong")
        }
    }

    /**
     * Every one of the seven nullable fields lands in f1 to f7, with null turned into "". The
     * payload therefore always has all seven keys.
     */
    override fun trackChatPushReceived(
        field1: String?,
        field2: String?,
        field3: String?,
        field4: String?,
        field5: String?,
        field6: String?,
        field7: String?,
    ) {
        recordEvent(
            "impression",
            mapOf(
                "sn" to "chat_push_notification_received",
                "f1" to (field1 ?: ""),
                "f2" to (field2 ?: ""),
                "f3" to (field3 ?: ""),
                "f4" to (field4 ?: ""),
                "f5" to (field5 ?: ""),
                "f6" to (field6 ?: ""),
                "f7" to (field7 ?: ""),
            )
        )
    }

    /**
     * Unlike the push-received event, field3 is a Boolean here and is sent as the integer 1 or 0.
     * The String fields still turn null into "".
     */
    override fun trackChatInAppNotificationDisplayed(
        field1: String?,
        field2: String?,
        field3: Boolean,
        field4: String?,
        field5: String?,
        field6: String?,
        field7: String?,
    ) {
        recordEvent(
            "impression",
            mapOf(
                "sn" to "chat_in_app_notification_displayed",
                "f1" to (field1 ?: ""),
                "f2" to (field2 ?: ""),
                "f3" to if (field3) 1 else 0,
                "f4" to (field4 ?: ""),
                "f5" to (field5 ?: ""),
                "f6" to (field6 ?: ""),
                "f7" to (field7 ?: ""),
            )
        )
    }

    override fun trackChatPushDisplayed(
        field1: String?,
        field2: String?,
        field3: Boolean,
        field4: String?,
        field5: String?,
        field6: String?,
        field7: String?,
    ) {
        // The encoding is the same as trackChatInAppNotificationDisplayed: the flag is sent as 1 or 0 and nulls
        // become empty strings.
        recordEvent(
            "impression",
            mapOf(
                "sn" to "chat_push_notification_displayed",
                "f1" to (field1 ?: ""),
                "f2" to (field2 ?: ""),
                "f3" to if (field3) 1 else 0,
                "f4" to (field4 ?: ""),
                "f5" to (field5 ?: ""),
                "f6" to (field6 ?: ""),
                "f7" to (field7 ?: ""),
            )
        )
    }

    /**
     * The fourth named property and f4 are the literal true whatever the input, so only source,
     * step and isSuccess change between calls.
     */
    override fun trackAuthStatus(step: String, source: String, isSuccess: Boolean) {
        recordCustomEvent(
            "auth_status",
            "super_de_auth_events",
            hashMapOf(
                "source" to source,
                "step" to step,
                "isSuccess" to isSuccess,
                "isOzoneEnabledViaConfig" to true
            )
        )
        recordEvent(
            "impression",
            hashMapOf(
                "sn" to "auth_status",
                "f1" to source,
                "f2" to step,
                "f3" to isSuccess,
                "f4" to true
            )
        )
    }

    /**
     * TrueTimeClient.now() is read separately for each event, with System.currentTimeMillis() used
     * when it returns null, so the two timestamps can differ slightly. location.provider may be
     * null and is then sent as a null value.
     */
    override fun trackLocationHeartbeat(location: Location) {
        recordCustomEvent(
            "location_captured_heartbeat",
            "super_de_general_events",
            hashMapOf(
                "provider" to location.provider,
                "timestamp" to (TrueTimeClient.now() ?: System.currentTimeMillis())
            )
        )
        recordEvent(
            "impression",
            hashMapOf(
                "sn" to "location_captured_heartbeat",
                "f1" to location.provider,
                "f2" to (TrueTimeClient.now() ?: System.currentTimeMillis()),
            )
        )
    }

    /**
     * The state argument only reaches the named event, as "reason". Every other flag in both
     * events, f1 to f3 included, is the constant true.
     */
    override fun trackOzoneAuthEnabled(state: String) {
        recordCustomEvent(
            "ozone_auth_enabled",
            "super_de_auth_events",
            hashMapOf(
                "isEnabled" to true,
                "enabledViaConfig" to true,
                "reason" to state
            )
        )
        recordEvent(
            "impression",
            hashMapOf(
                "sn" to "ozone_auth_enabled",
                "f1" to true,
                "f2" to true,
                "f3" to true,
            )
        )
    }

    /**
     * Uses the same sn, "lifecycle_changed", as trackLifecycleChange and trackLowMemory. Only the
     * "on" value "onTerminate" tells it apart, and it has no ov.
     */
    override fun trackAppTerminated() {
        letSafely {
            recordEvent(
                "impression",
                hashMapOf(
                    "sn" to "lifecycle_changed",
                    "on" to "onTerminate"
                )
            )
        }
    }

    override fun trackChatSnoozeStarted() {
        recordEvent(
            "impression",
            mapOf("sn" to "chat_snooze_started")
        )
    }

    override fun trackDeviceRootedCxImpl() {
        recordEvent(
            "impression",
            mapOf("sn" to "device_rooted_cx_impl")
        )
    }

    /**
     * Here on and ov hold the battery-optimisation and auto-start strings, not the meanings other
     * events give those keys. f1 is the caller's time, f2 and f3 the window bounds, and f4 the
     * cause enum name. f7 is the current user id while logged in, otherwise the saved one. f8 is
     * the provider's elapsed time in seconds. The settings are queried at the moment of each call.
     */
    override fun trackIdleStateWindow(timeMillis: Long, idleStateWindow: IdleStateWindow) {
        letSafely {
            recordEvent(
                "impression",
                hashMapOf(
                    "sn" to "idle_window",
                    "on" to buildBatteryOptimizationInfo(),
                    "ov" to buildAutoStartInfo(),
                    "f1" to timeMillis,
                    "f2" to idleStateWindow.startTime,
                    "f3" to idleStateWindow.endTime,
                    "f4" to idleStateWindow.cause.name,
                    "f7" to if (deProfileManager.isLoggedIn()) deProfileManager.getUserId() else deProfileManager.getSavedUserId(),
                    "f8" to listener.getElapsedTime(
                        timeUnit = TimeUnit.SECONDS
                    )
                )
            )
        }
    }

    /**
     * f1 is the session length in whole seconds, using integer division. For example, a startTime
     * 125 400 ms before now gives 125. currentTimeMillis is read again for f3, so f3 can be a few
     * milliseconds later than the instant behind f1. The arithmetic assumes startTime is in epoch
     * milliseconds, like currentTimeMillis.
     */
    override fun trackCompositeIdleWindow(compositeIdleStateWindow: IdleSession) {
        letSafely {
            recordEvent(
                "impression",
                hashMapOf(
                    "sn" to "composite_idle_window",
                    "on" to buildBatteryOptimizationInfo(),
                    "ov" to buildAutoStartInfo(),
                    "f1" to (System.currentTimeMillis() - compositeIdleStateWindow.startTime) / 1000,
                    "f2" to compositeIdleStateWindow.startTime,
                    "f3" to System.currentTimeMillis(),
                    "f7" to if (deProfileManager.isLoggedIn()) deProfileManager.getUserId() else deProfileManager.getSavedUserId(),
                    "f8" to listener.getElapsedTime(
                        timeUnit = TimeUnit.SECONDS
                    )
                )
            )
        }
    }

    /**
     * value is nullable and goes into ov as is, so ov can be null. The event type goes in on and
     * the receiver name in f1.
     */
    override fun trackDbUpdateReceived(dbUpdatedEventType: String, value: Long?, receiverName: String) {
        letSafely {
            recordEvent(
                "impression",
                hashMapOf(
                    "sn" to "db_update_received",
                    "on" to dbUpdatedEventType,
                    "ov" to value,
                    "f1" to receiverName
                )
            )
        }
    }

    /**
     * The published counterpart of trackDbUpdateReceived, with the same on and ov layout but no
     * receiver name.
     */
    override fun trackDbUpdatePublished(dbUpdateEventType: String, value: Long?) {
        letSafely {
            recordEvent(
                "impression",
                hashMapOf(
                    "sn" to "db_update_published",
                    "on" to dbUpdateEventType,
                    "ov" to value,
                )
            )
        }
    }

    /**
     * Sends an impression with all three setting strings, then stores them again as manager
     * attributes. The impression carries the setting strings in f1 to f3 because on and ov already
     * hold the component and the event.
     */
    override fun trackLifecycleChange(componentName: String, event: Lifecycle.Event) {
        letSafely {
            recordEvent(
                "impression",
                hashMapOf(
                    "sn" to "lifecycle_changed",
                    "on" to componentName,
                    "ov" to event.name,
                    "f1" to buildDrawOverOtherAppsInfo(),
                    "f2" to buildBatteryOptimizationInfo(),
                    "f3" to buildAutoStartInfo(),
                )
            )
            // Each build*Info is called a second time here, so SettingsManager is queried again.
            // If a setting changes between the two calls, the attributes can differ from the
            // impression. The draw-over-other-apps string is stored under the name
            // quick_launch_info.
            analyticsManager.setAttribute(
                "battery_optimization_info", buildBatteryOptimizationInfo()
            )
            analyticsManager.setAttribute(
                "auto_start_info", buildAutoStartInfo()
            )
            analyticsManager.setAttribute(
                "quick_launch_info", buildDrawOverOtherAppsInfo()
            )
        }
    }

    /**
     * Sends the coordinates and the accuracy of the location that was flagged as mocked.
     */
    override fun trackMockedLocation(location: Location) {
        letSafely {
            recordEvent(
                "impression",
                hashMapOf(
                    "sn" to "location_mocked",
                    "f1" to location.latitude,
                    "f2" to location.longitude,
                    "f3" to location.accuracy
                )
            )
        }
    }

    override fun trackMultipleLocations(locations: List<Location>) {
        letSafely {
            // With more than five locations only the first two and the last three are reported
            val limitedLocations = if (locations.size > 5) {
                // For example, seven locations A to G give A, B, E, F, G. With exactly five, all
                // five are sent. toMutableList copies the two-element subList view, so addAll
                // never touches the caller's list.
                locations.subList(0, 2).toMutableList().apply { addAll(locations.takeLast(3)) }
            } else {
                locations
            }
            // f1 is always the full count, seven in the example above, even though f2 lists at
            // most five entries joined by " :: ".
            recordEvent(
                "impression",
                hashMapOf(
                    "sn" to "multiple_locations",
                    "f1" to locations.size,
                    "f2" to limitedLocations.joinToString(" :: ") {
                        "lat: ${it.latitude} lng: ${it.longitude}, accuracy: ${it.accuracy}, provider: ${it.provider}, ts: ${it.time}"
                    }
                )
            )
        }
    }

    /**
     * ov is sent as the decimal string of value, for example 42 becomes "42".
     */
    override fun trackOrderStatusChanged(status: String, value: Long, extra: String?) {
        letSafely {
            val map = hashMapOf<String, Any?>(
                "sn" to "order_status_changed",
                "on" to status,
                "ov" to value.toString()
            )
            // f8 is added only when extra is non-null, so the key is absent rather than null
            // otherwise. That is why the map is typed Any?.
            if (extra != null) {
                map["f8"] = extra
            }
            recordEvent("impression", map)
        }
    }

    /**
     * The list object itself goes into f1; how it is turned into text is left to the manager.
     */
    override fun trackAppsUsingMockLocation(packagesUsingMockLocationPermission: ArrayList<String>) {
        try {
            recordEvent(
                "impression",
                mapOf(
                    "sn" to "apps_using_mock_location",
                    "f1" to packagesUsingMockLocationPermission
                )
            )
        } catch (throwable: Throwable) {
            logError(throwable)
        }
    }

    override fun trackAppPackageName(packageName: String) {
        recordEvent(
            "impression",
            mapOf(
                "sn" to "app_package_name",
                "f1" to packageName
            )
        )
    }

    /**
     * The first argument of joinToString is the separator, here empty, and the other two are the
     * prefix and postfix. So [12, 34] becomes ":1234:" and an empty list becomes "::".
     */
    override fun recordIdList(tripIds: List<Long>) {
        letSafely {
            analyticsManager.setAttribute(
                "trips",
                tripIds.joinToString("", ":", ":")
            )
        }
    }

    /**
     * The new location is used only to measure the distance, in metres, to lastLocation. With no
     * previous location that key is left out, and the time key is likewise left out when
     * timeTakenMillis is null.
     */
    override fun recordLocationChange(
        location: Location,
        lastLocation: Location?,
        fallbackDriven: Boolean,
        timeTakenMillis: Long?
    ) {
        letSafely {
            val map = HashMap<String, Any>()
            lastLocation?.let {
                map["distanceBetweenLocations"] = location.distanceTo(it)
            }
            timeTakenMillis?.let { timeTaken ->
                map["timeTakenForRetrievingInMillis"] = timeTaken
            }
            map["fallbackDriven"] = fallbackDriven
            recordCustomEvent(
                "location_retrieved_legacy",
                "super_de_location_events",
                map
            )
        }
    }

    /**
     * The flag argument is sent under the fallbackDriven key. The timing is added only when it is
     * known.
     */
    override fun trackNullLocationRetrieved(flag: Boolean, timeTakenMillis: Long?) {
        letSafely {
            val map = HashMap<String, Any>()
            map["fallbackDriven"] = flag
            timeTakenMillis?.let { timeTaken ->
                map["timeTakenForRetrievingInMillis"] = timeTaken
            }
            recordCustomEvent(
                "location_retrieved_null",
                "super_de_location_events",
                map
            )
        }
    }

    /**
     * field2 and field3 are sent as decimal strings and a null field1 as "". There is no guard, so
     * a failure in the manager reaches the caller.
     */
    override fun trackCampaignAttributes(field1: String?, field2: Long, field3: Long) {
        recordEvent(
            "impression",
            mapOf(
                "sn" to "campaign_attributes_captured",
                "f1" to (field1 ?: ""),
                "f2" to field2.toString(),
                "f3" to field3.toString(),
            )
        )
    }

    /**
     * Records one image-upload transaction under a fixed name. httpStatus may be null and is
     * stored that way.
     */
    override fun recordFailure(
        requestSizeBytes: Long,
        responseTimeMillis: Long,
        httpStatus: Int?,
        throwable: Throwable?
    ) {
        letSafely {
            val map: MutableMap<String, Any?> = HashMap()
            map["requestSizeBytes"] = requestSizeBytes
            map["responseTimeMillis"] = responseTimeMillis
            map["httpStatus"] = httpStatus
            // Prefers the throwable's message. With no message it falls back to the simple class
            // name, and with no throwable the value is null.
            map["exception"] = throwable?.message ?: throwable?.javaClass?.simpleName
            recordCustomEvent(
                "cloudinary_image_upload_transaction",
                "super_de_general_events",
                map
            )
        }
    }

    /**
     * All three values are sent as strings, for example 30 becomes "30" and true becomes "true".
     */
    override fun trackLocationFallback(
        waitTimeSecs: Long,
        permissionsAvailable: Boolean,
        locationSettingInfo: LocationSettingInfo
    ) {
        letSafely {
            val map: MutableMap<String, Any?> = HashMap()
            map["waitTimeSecs"] = waitTimeSecs.toString()
            map["permissionsAvailable"] = permissionsAvailable.toString()
            map["settingEnabled"] = locationSettingInfo.status.toString()
            recordCustomEvent(
                "location_fallback_event",
                "super_de_location_events",
                map
            )
        }
    }

    /**
     * The named event turns a null errorMessage into "Unknown", but the impression puts the raw
     * value in f2, so f2 can be null.
     */
    override fun recordOzoneCookieGenerated(
        isSuccess: Boolean, timeTakenInMillis: Long, errorMessage: String?
    ) {
        recordCustomEvent(
            "ozone_cookie_generation",
            "super_de_auth_events",
            hashMapOf(
                "isSuccess" to isSuccess,
                "timeTakenInMillis" to timeTakenInMillis,
                "errorMessage" to (errorMessage ?: "Unknown")
            )
        )
        recordEvent(
            "impression",
            hashMapOf(
                "sn" to "ozone_cookie_generation",
                "f1" to timeTakenInMillis,
                "f2" to errorMessage,
                "f3" to isSuccess
            )
        )
    }

    /**
     * The state string is sent unchanged in both events, as "state" and as f1.
     */
    override fun trackOzoneAuthMethodState(state: String) {
        recordCustomEvent(
            "ozone_sdk_auth_method_state",
            "super_de_auth_events",
            hashMapOf("state" to state)
        )
        recordEvent(
            "impression",
            hashMapOf(
                "sn" to "ozone_sdk_auth_method_state",
                "f1" to state
            )
        )
    }

    /**
     * Unlike trackLocationFallback, settingEnabled is sent as the raw status value, not as a
     * string.
     */
    override fun trackLocationSettingChanged(locationSettingInfo: LocationSettingInfo) {
        try {
            recordCustomEvent(
                "location_setting_changed",
                "super_de_location_events",
                hashMapOf<String, Any?>().apply {
                    put("settingEnabled", locationSettingInfo.status)
                    // The mode integer is named for 3, 1 and 2. Any other value is sent as its
                    // decimal text, for example 0 becomes "0", and a null mode becomes "".
                    val settingTypeName = locationSettingInfo.mode?.let {
                        when (it) {
                            3 -> "HIGH_ACCURACY"
                            1 -> "SENSORS_ONLY"
                            2 -> "BATTERY_SAVING"
                            else -> "$it"
                        }
                    } ?: ""
                    put("mode", settingTypeName)
                })
        } catch (throwable: Throwable) {
            logError(throwable)
        }
    }

    /**
     * The single exit for impression events. The null category is what tells them apart from
     * recordCustomEvent events, and most methods in this class end here.
     */
    override fun recordEvent(eventName: String, figaroProperties: Map<String, Any?>?) {
        analyticsManager.trackEvent(eventName, null, figaroProperties)
    }

    /**
     * Logs the inputs at debug level before sending. Null activityState and exception become "NA"
     * in both events. In the impression, activityState is f3 and exception is f4.
     */
    override fun recordLocationServiceStatus(
        status: String, source: String, activityState: String?, exception: String?
    ) {
        Timber.tag(tag)
            .d("recordLocationServiceStatus (status = $status, source = $source, activityState = $activityState, exception = $exception)")

        recordCustomEvent(
            "location_service_status",
            "super_de_general_events",
            hashMapOf(
                "launchSource" to source,
                "serviceStatus" to status,
                "launchException" to (exception ?: "NA"),
                "activityState" to (activityState ?: "NA"),
            )
        )

        recordEvent(
            "impression",
            hashMapOf(
                "sn" to "location_service_status",
                "f1" to source,
                "f2" to status,
                "f3" to (activityState ?: "NA"),
                "f4" to (exception ?: "NA"),
            )
        )
    }

    /**
     * Sends the package name, file path and user profile as f1 to f3. The catch takes any
     * Throwable and hands it to logError.
     */
    override fun recordPair(appPackageName: String, filePath: String, userProfile: String) {
        try {
            recordEvent(
                "impression",
                mapOf(
                    "sn" to "app_possibly_cloned",
                    "f1" to appPackageName,
                    "f2" to filePath,
                    "f3" to userProfile
                )
            )
        } catch (throwable: Throwable) {
            logError(throwable)
        }
    }

    override fun trackOzoneAuthTokenRefreshed() {
        // Unlike trackLocationHeartbeat, one timestamp is read once and shared by both events, so they
        // always carry the same value.
        val currentTime = TrueTimeClient.now() ?: System.currentTimeMillis()
        recordCustomEvent(
            "ozone_auth_token_refreshed",
            "super_de_auth_events",
            hashMapOf("deviceTime" to currentTime)
        )
        recordEvent(
            "impression",
            hashMapOf(
                "sn" to "ozone_auth_token_refreshed",
                "f1" to currentTime
            )
        )
    }

    /**
     * The caller's properties are copied, or a new map is made when they are null. sn, on and ov
     * are then written last, so they overwrite any caller keys with those names.
     */
    override fun trackNotificationAction(
        notificationActionType: NotificationActionType,
        message: String,
        eventProperties: Map<String, Any?>?
    ) {
        letSafely {
            val map = eventProperties?.toMutableMap() ?: HashMap()
            map["sn"] = "notification_action"
            map["on"] = notificationActionType.name
            map["ov"] = message
            recordEvent(
                "impression",
                map
            )
        }
    }

    /**
     * Callers always get audio-device state in f1 to f7, while ov and f8 depend on the alert.
     * Unknown mode values in f3 and f4 keep their number, for example a call mode of 7 becomes
     * "mode_other_7". f7 packs three more values into one string.
     */
    override fun trackAlertsUpdate(alertUpdate: AlertUpdate, baseAlert: BaseAlert?) {
        letSafely {
            val eventProperties = hashMapOf<String, Any?>(
                "sn" to "alerts_update",
                "on" to alertUpdate.type.name,
                "f1" to alertUpdate.deviceAlertState.deviceVolumePercentage,
                "f2" to alertUpdate.deviceAlertState.isMusicActive,
                "f3" to when (alertUpdate.deviceAlertState.callMode) {
                    android.media.AudioManager.MODE_NORMAL -> "normal"
                    android.media.AudioManager.MODE_RINGTONE -> "ringtone"
                    android.media.AudioManager.MODE_IN_CALL -> "in_call"
                    android.media.AudioManager.MODE_IN_COMMUNICATION -> "in_communication"
                    android.media.AudioManager.MODE_CURRENT -> "current"
                    android.media.AudioManager.MODE_INVALID -> "invalid"
                    else -> "mode_other_${alertUpdate.deviceAlertState.callMode}"
                },
                "f4" to when (alertUpdate.deviceAlertState.ringerMode) {
                    android.media.AudioManager.RINGER_MODE_NORMAL -> "normal"
                    android.media.AudioManager.RINGER_MODE_SILENT -> "silent"
                    android.media.AudioManager.RINGER_MODE_VIBRATE -> "vibrate"
                    else -> "mode_other_${alertUpdate.deviceAlertState.ringerMode}"
                },
                "f5" to alertUpdate.durationPlayedMillis,
                "f6" to alertUpdate.deviceAlertState.isConnectedToHeadsets,
                "f7" to "hasVibration: ${alertUpdate.deviceAlertState.hasVibration}, mediaPlayerState: ${alertUpdate.deviceAlertState.appMediaPlayerState.name}, queuedAlertsCount: ${alertUpdate.deviceAlertState.queuedAlertsCount}"
            )
            // ov is set only when an alert is given. f8 is added only for a PayloadAlert: its
            // message, or "jobLegId: " followed by its entityId when the message is null.
            baseAlert?.let {
                eventProperties["ov"] = it.alertType.name
                if (baseAlert is PayloadAlert) {
                    eventProperties["f8"] =
                        baseAlert.message ?: "jobLegId: ${(baseAlert as PayloadAlert).entityId}"
                }
            }
            recordEvent("impression", eventProperties)
        }
    }

    /**
     * Calls the manager directly with its own category and sends launchTime as a string.
     */
    override fun trackAppLaunch(launchTime: Long) {
        analyticsManager.trackEvent(
            "appLaunchEvent",
            "super_de_general_events",
            mapOf("launchTime" to launchTime.toString())
        )
    }

    /**
     * Sends the event with a null property map.
     */
    override fun trackAppClose() {
        analyticsManager.trackEvent(
            "app_close",
            "super_de_clevertap_events", null
        )
    }

    override fun trackCampaignAttributesFailed() {
        recordEvent(
            "impression",
            mapOf("sn" to "campaign_attributes_failed")
        )
    }

    /**
     * On failure, "exception" is the message of the error's cause, not of the error itself. It is
     * "" when there is no error, no cause or no message. Successful results add no exception key.
     */
    override fun trackImageUpload(result: Result<ImageUploadData, Exception>) {
        letSafely {
            recordCustomEvent(
                "image_upload_event",
                "super_de_general_events",
                hashMapOf<String, Any>(
                    "status" to if (result.isFailure) "failure"
                    else "success"
                ).apply {
                    if (result.isFailure) {
                        put(
                            "exception",
                            result.error?.cause?.message ?: ""
                        )
                    }
                }
            )
        }
    }

    /**
     * startedAtMillis is now minus createdAtMillis minus the time taken. For example, created at 1
     * 000 000, now 1 009 000 and taken 2 000 gives 6 000, the milliseconds from the work's
     * creation to the start of this run. Null entity fields are sent as "".
     */
    override fun trackLazySync(
        lazySyncInfo: WorkEntity, status: WorkOutcome, timeTakenMillis: Long
    ) {
        try {
            recordCustomEvent(
                "lazy_work", "super_de_general_events", hashMapOf(
                    "workId" to lazySyncInfo.workId,
                    "entityId" to (lazySyncInfo.entityId
                        ?: ""),
                    "entityType" to (lazySyncInfo.entityType
                        ?: ""),
                    "retryAttemptsTillNow" to lazySyncInfo.retryAttempts,
                    "status" to status.name,
                    "timeTakenMillis" to timeTakenMillis,
                    "startedAtMillis" to (System.currentTimeMillis() - lazySyncInfo.createdAtMillis - timeTakenMillis)
                )
            )
        } catch (throwable: Throwable) {
            logError(throwable)
        }
    }

    /**
     * Shares the "lifecycle_changed" sn with the terminate and lifecycle events; the on value
     * "onLowMemory" tells it apart.
     */
    override fun trackLowMemory() {
        letSafely {
            recordEvent(
                "impression",
                hashMapOf(
                    "sn" to "lifecycle_changed",
                    "on" to "onLowMemory"
                )
            )
        }
    }

    /**
     * Reports one login-time location retrieval. Which keys appear depends on which of the four
     * arguments are non-null.
     */
    override fun trackLocationRetrieval(
        location: Location?,
        retrievedTimeMillis: Long?,
        throwable: Throwable?,
        settingInfo: LocationSettingInfo?
    ) {
        letSafely {
            // The status steps run in order. It starts as "fired", becomes "retrieved" with a
            // location, and then "exception" if a throwable is given, so an exception wins even
            // when a location was also returned.
            var status = "fired"
            val map: MutableMap<String, Any?> = HashMap()
            location?.let {
                map["accuracy"] = it.accuracy
                // retrievedTimeMillis is recorded only alongside a location. The age is truncated
                // to whole seconds, for example 2 900 ms gives 2.
                map["retrievedTimeMillis"] = retrievedTimeMillis
                map["ageOfLocationSecs"] =
                    (System.currentTimeMillis() - it.time) / 1000
                status = "retrieved"
            }
            settingInfo?.let {
                map["settingEnabled"] = it.status
                it.mode?.let { mode -> map["mode"] = mode.toString() }
            }
            // permissionsAvailable is filled from resolvable, and only when the throwable is a
            // LocationSettingsException.
            throwable?.let {
                status = "exception"
                if (it is LocationSettingsException) {
                    map["permissionsAvailable"] = it.resolvable
                }
            }
            map["status"] = status
            recordCustomEvent(
                "location_retrieval_login",
                "super_de_location_events",
                map
            )
        }
    }

    /**
     * Produces text such as "[onDevicePresent: true][available: false]". The two parts come from
     * separate SettingsManager queries made on every call.
     */
    fun buildAutoStartInfo(): String {
        return "[onDevicePresent: ${
            settingsManager.isSettingSupported(
                SettingType.AUTO_START
            )
        }]" + "[available: ${settingsManager.isSettingActive(SettingType.AUTO_START)}]"
    }

    /**
     * Adds an enabled flag in front of the supported and active checks, for example "[enabled:
     * false][onDevicePresent: true][available: true]".
     */
    fun buildBatteryOptimizationInfo(): String {
        return "[enabled: ${isBatteryOptimizationEnabled()}]" + "[onDevicePresent: ${
            settingsManager.isSettingSupported(
                SettingType.BATTERY_OPTIMIZATION
            )
        }]" + "[available: ${settingsManager.isSettingActive(SettingType.BATTERY_OPTIMIZATION)}]"
    }

    /**
     * Same three-part layout as the battery-optimisation string, for the draw-over-other-apps
     * setting.
     */
    fun buildDrawOverOtherAppsInfo(): String {
        return "[enabled: ${isDrawOverOtherAppsEnabled()}]" + "[onDevicePresent: ${
            settingsManager.isSettingSupported(
                SettingType.DRAW_OVER_OTHER_APPS
            )
        }]" + "[available: ${
            settingsManager.isSettingActive(
                SettingType.DRAW_OVER_OTHER_APPS
            )
        }]"
    }

    private fun isBatteryOptimizationEnabled(): Boolean {
        val settingInfo =
            settingsManager.getSettingInfo(
                settingType = SettingType.BATTERY_OPTIMIZATION
            )
        // Returns false when the lookup fails, when the value is not a BatteryOptimizationSetting,
        // or when its enabled value is null.
        return if (settingInfo.isSuccess)
            ((settingInfo.value!! as? BatteryOptimizationSetting)?.enabled?.value
                ?: false)
        else false
    }

    private fun isDrawOverOtherAppsEnabled(): Boolean {
        val settingInfo =
            settingsManager.getSettingInfo(
                settingType = SettingType.DRAW_OVER_OTHER_APPS
            )
        // Returns false in the same three cases as isBatteryOptimizationEnabled, with
        // DrawOverOtherAppsSetting as the expected type.
        return if (settingInfo.isSuccess)
            ((settingInfo.value!! as? DrawOverOtherAppsSetting)?.enabled?.value
                ?: false)
        else false
    }

    /**
     * The same four config values go into both events, named in one and as f1 to f4 in the other.
     */
    override fun trackLocationCapturePostLoginEnabled(
        config: LocationCaptureConfig, locationPermissionGranted: Boolean
    ) {
        recordCustomEvent(
            "location_capture_post_login_enabled",
            "super_de_general_events",
            hashMapOf(
                "captureEnabled" to config.isEnabled,
                "locationPermissionGranted" to locationPermissionGranted,
                "collectFrequencyInSec" to config.frequencyIntervalSecs,
                "pushFrequencyInSec" to config.pushFrequencyIntervalSecs
            )
        )

        recordEvent(
            "impression",
            hashMapOf(
                "sn" to "location_capture_post_login_enabled",
                "f1" to config.isEnabled,
                "f2" to locationPermissionGranted,
                "f3" to config.frequencyIntervalSecs,
                "f4" to config.pushFrequencyIntervalSecs
            )
        )
    }

    override fun trackLocationCapturePostLoginSync(
        config: LocationCaptureConfig,
        deState: ProfileStatus,
        activityState: String?,
        pingsCollected: Int,
        syncException: String?
    ) {
        // Success is judged only by whether syncException is null. pingsCollected is reported
        // whatever the outcome, and a missing exception or activity state becomes "NA".
        val syncSuccess = syncException == null
        recordCustomEvent(
            "location_capture_post_login_sync_status",
            "super_de_general_events",
            hashMapOf(
                "syncSuccess" to syncSuccess,
                "pingsCollected" to pingsCollected,
                "syncException" to (syncException
                    ?: "NA"),
                "collectFrequencyInSec" to config.frequencyIntervalSecs,
                "pushFrequencyInSec" to config.pushFrequencyIntervalSecs,
                "activityState" to (activityState
                    ?: "NA"),
                "deState" to deState.toString()
            )
        )
        recordEvent(
            "impression",
            hashMapOf(
                "sn" to "location_capture_post_login_sync_status",
                "f1" to syncSuccess,
                "f2" to pingsCollected,
                "f3" to (syncException
                    ?: "NA"),
                "f4" to config.frequencyIntervalSecs,
                "f5" to config.pushFrequencyIntervalSecs,
                "f6" to (activityState
                    ?: "NA"),
                "f7" to deState.toString()
            )
        )
    }
}
