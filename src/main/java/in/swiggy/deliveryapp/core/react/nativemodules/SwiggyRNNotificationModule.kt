/*
 * Connects React Native to the notification store behind NotificationSyncService. Reads turn each
 * stored item into JSON with Gson and then into a React WritableMap, while removals pass filter
 * objects to the service. Methods that take a Promise settle it on both success and failure, and
 * the rest only log their exceptions. getPendingIntentData reads the notification bundle attached
 * to the current activity's intent, so JavaScript can read the notification data delivered with
 * that intent. The module also passes the assistance chat open flag on to ProfileConfig.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import android.os.Parcelable
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.google.gson.Gson
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.filter.LongBelowFilter
import `in`.swiggy.deliveryapp.core.filter.StringNotEqualsFilter
import `in`.swiggy.deliveryapp.core.react.ReactJsonConverter
import `in`.swiggy.deliveryapp.core.services.sync.NotificationSyncService
import org.json.JSONObject
import timber.log.Timber

class SwiggyRNNotificationModule(reactContext: ReactApplicationContext,
                                 private val notificationSyncService: NotificationSyncService,
                                 private val gson: Gson,
                                 private val deprofileManager: ProfileConfig) : ReactContextBaseJavaModule(reactContext) {
    /**
     * A null map from JavaScript becomes null criteria, and no filters are passed. Each item goes
     * through Gson to a JSON string, then to a JSONObject, then to a WritableMap. Any failure
     * rejects with an empty error code.
     */
    @ReactMethod
    fun getNotifications(data: ReadableMap?, promise: Promise) {
        val hashMap = data?.toHashMap()
        try {
            val notifications = notificationSyncService.getNotifications(hashMap, emptyList())
            val array = Arguments.createArray()
            for (item in notifications) {
                array.pushMap(ReactJsonConverter.toWritableMap(JSONObject(gson.toJson(item))))
            }
            promise.resolve(array)
        } catch (e: Exception) {
            Timber.tag(name).e(e)
            promise.reject("", e)
        }
    }

    @ReactMethod
    fun deleteExpiredNotifications(promise: Promise) {
        try {
            notificationSyncService.deleteExpiredNotifications()
            promise.resolve(null)
        } catch (e: Exception) {
            Timber.e(e)
            promise.reject(e)
        }
    }

    /**
     * Nothing is removed when the map is null or empty, so an empty argument from JavaScript never
     * reaches the service as a remove-everything request.
     */
    @ReactMethod
    fun remove(data: ReadableMap?) {
        try {
            val hashMap = data?.toHashMap()
            if (hashMap != null && hashMap.isNotEmpty()) {
                notificationSyncService.removeNotifications(hashMap, listOf(StringNotEqualsFilter("PERSISTENT_MESSAGE")))
            }
        } catch (e: Exception) {
            Timber.tag(name).e(e)
        }
    }

    @ReactMethod
    fun clear() {
        try {
            // Unlike remove, this passes null criteria and keeps only the PERSISTENT_MESSAGE
            // filter.
            notificationSyncService.removeNotifications(null, listOf(StringNotEqualsFilter("PERSISTENT_MESSAGE")))
        } catch (e: Exception) {
            Timber.tag(name).e(e)
        }
    }

    @ReactMethod
    fun invalidateNotifications() {
        try {
            // The filter is built from the current epoch time in milliseconds, read once when the
            // call is made.
            val filters = mutableListOf(LongBelowFilter(System.currentTimeMillis()))
            notificationSyncService.removeNotifications(null, filters)
        } catch (e: Exception) {
            Timber.tag(name).e(e)
        }
    }

    override fun getName(): String {
        return SwiggyRNNotificationModule::class.java.simpleName
    }

    @ReactMethod
    fun getPendingIntentData(promise: Promise) {
        try {
            val bundle = currentActivity?.intent?.getBundleExtra("notificationBundle")
            if (bundle != null) {
                val event = Arguments.createMap()
                // If the bundle has no notificationData, the run block resolves null and returns
                // from getPendingIntentData itself, because run is inline, so the event is never
                // built.
                event.putMap("data", bundle.getParcelable<Parcelable>("notificationData")?.let { ReactJsonConverter.toWritableMap(JSONObject(gson.toJson(it))) }
                        ?: run {
                            promise.resolve(null)
                            return
                        })
                val eventObject = Arguments.createMap()
                // The resolved value has the shape {event: {data: {...}}}.
                eventObject.putMap("event", event)
                promise.resolve(eventObject)
            } else {
                promise.resolve(null)
            }
        } catch (e: Exception) {
            Timber.tag(name).e(e)
            promise.reject("", e)
        }
    }

    @ReactMethod
    fun markNotificationAsRead(notificationIds: ReadableArray) {
        try {
            val list: ArrayList<Any> = notificationIds.toArrayList()
            // Ids come from JavaScript as Doubles, so they are turned into strings and parsed
            // back. For example, 17.0 becomes "17.0", then 17.0, then 17L. A value that is not
            // numeric throws NumberFormatException, which is only logged.
            val stringArray: Array<String> = list.map { it.toString() }.toTypedArray()
            notificationSyncService.deleteNotifications(stringArray.map { it.toDouble().toLong() })
        } catch (e: Exception) {
            Timber.tag(name).e(e)
        }
    }

    @ReactMethod
    fun updateDeAssitanceChatOpenStatus(status: Boolean) {
        // There is no try block here, so an exception from the profile config reaches the bridge.
        deprofileManager.setDeAssistanceWebview((status))
    }

}
