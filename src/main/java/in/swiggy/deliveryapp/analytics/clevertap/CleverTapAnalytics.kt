/*
 * Sends selected events to CleverTap and ignores every other tracker call. An event passes only
 * when its source tag matches one fixed value and a Firebase Remote Config flag is true. It is
 * then pushed with an added eventTime attribute. The login event instead first logs the user in
 * with an encrypted userId as Identity and is then pushed with no attributes. The CleverTapAPI
 * instance is fetched lazily and cached.
 */
package `in`.swiggy.deliveryapp.analytics.clevertap

import android.content.Context
import android.content.SharedPreferences
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import `in`.swiggy.deliveryapp.analytics.AnalyticsTracker
import `in`.swiggy.deliveryapp.analytics.Metric
import `in`.swiggy.deliveryapp.analytics.data.AnalyticsUserInfo
import `in`.swiggy.deliveryapp.analytics.encrypt
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import timber.log.Timber

class CleverTapAnalytics(
    private val appContext: Context,
    private val contextUtils: ContextUtils,
    private val sharedPreferences: SharedPreferences,
) : AnalyticsTracker {

    companion object {
        /**
         * This event name switches trackEvent onto the login path.
         */
        private const val USER_LOGIN_EVENT = "app_login_event"
    }

    private var cleverTapApi: CleverTapAPI? = null

    override fun recordMetric(metric: Metric) {
        // Not Used
    }

    override fun trackScreen(name: String) {
        // Not Used
    }

    override fun setAttribute(attributeName: String, value: Any?) {
        // Not Used
    }

    override fun setUserData(userInfo: AnalyticsUserInfo?) {
    }

    override fun setDeviceData(deviceInfo: AnalyticsUserInfo?) {
        // Not Used
    }

    override fun trackCustomEvent(name: String, attributes: Map<String, Any?>?) {
        // Not Used
    }

    override fun trackEvent(eventName: String, event_param_source: String?,attributes: Map<String, Any?>?) {
            if (isTrackableEvent(event_param_source)) {

                Timber.d(
                    "CleverTap #### recordEvent FromClevertap %s",
                    eventName
                )
                val timestamp = System.currentTimeMillis()
                // The timestamp is whole seconds after a fixed prefix, so 12_345_678 ms gives
                // 12345 because the integer division truncates.
                val time = "'$'D_" + (timestamp / 1000)

                // Map.plus returns a new map that replaces any caller-supplied eventTime. Null
                // attributes give null, so the next line builds a map that holds only eventTime.
                var map = attributes?.plus("eventTime" to time)
                if(map == null) { map = mapOf("eventTime" to time) }
                if (eventName == USER_LOGIN_EVENT) {
                    var userIdAsString = ""
                    attributes?.get("userId")?.let { userIdAsString = it.toString() }
                    val encryptedUserId = encrypt(userIdAsString)
                    withBlock {
                        Timber.d(
                            "CleverTap #### recordEvent with userId %s",
                            attributes?.get("userId")?.toString()
                        )
                        Timber.d(
                            "CleverTap #### recordEvent with encryptedUserId %s",
                            encryptedUserId
                        )
                    }
                    // If encryption returns null, neither the login nor the event push happens.
                    encryptedUserId?.let { Identity ->
                        getCleverTapApi()?.onUserLogin(mutableMapOf<String, Any>().apply {
                            put("Identity", Identity)
                        })
                        // The login event is pushed with an empty map, so neither the caller's
                        // attributes nor eventTime reach CleverTap for it.
                        map = mapOf()
                        getCleverTapApi()?.pushEvent(eventName, map)
                    }

                } else {
                    getCleverTapApi()?.pushEvent(eventName, map)
                }

            }

    }

    override fun removeAttribute(attributeName: String) {
        // Not Used
    }

    override fun removeUserProperty(name: String) {
        // Not Used
    }

    private fun isTrackableEvent(
        source: String?
    ): Boolean {

        // Both conditions must hold, and the remote flag is read again on every call.
        return source == "super_de_clevertap_events" && isEnabledInRemoteConfig()
    }

    private fun isEnabledInRemoteConfig(): Boolean {
        return try {
            FirebaseRemoteConfig.getInstance().getBoolean("enable_clevertap")
        } catch (e: Exception) {
            // Any Exception from Remote Config counts as disabled, so the event is dropped instead
            // of propagating.
            false
        }
    }

    private fun getCleverTapApi(): CleverTapAPI? {
        // If getDefaultInstance returns null, the field stays null and the lookup is retried on
        // the next call, while callers use ?. and skip the CleverTap call.
        if (cleverTapApi == null) cleverTapApi = CleverTapAPI.getDefaultInstance(appContext)
        return cleverTapApi
    }
}
