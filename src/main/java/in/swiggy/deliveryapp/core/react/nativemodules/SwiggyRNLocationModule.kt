/*
 * Serves device location and location-setting state to JS. Location objects become WritableMaps
 * through getWritableMap, which LocationObserver also uses for async results from getLocation.
 * Setting changes stream from LocationSettingMonitor and are pushed as events via
 * reactInstanceWrapper. The only mutable state is locationSettingSubscription, which limits
 * listenLocationSettingInfo to one live subscription.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.location.Location
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import `in`.swiggy.android.commons.truetime.TrueTimeClient
import `in`.swiggy.deliveryapp.commons.location.LocationSettingInfo
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource
import `in`.swiggy.deliveryapp.network.kotlin.capturedTimestampMillis
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SwiggyRNLocationModule(reactContext: ReactApplicationContext, private val locationDataSource: LocationDataSource
                             , private val locationSettingsMonitor: LocationSettingMonitor, private val reactInstanceWrapper: ReactInstanceWrapper
                             , private val rxSchedulers: SchedulerProvider, private val sharedPreferences: SharedPreferences
) : ReactContextBaseJavaModule(reactContext) {

    private var locationSettingSubscription: Disposable? = null

    private fun getLocationCapturedTime(location: Location): Double {
        // Prefers capturedTimestampMillis from the location; a null result falls back to the
        // device clock.
        return location.capturedTimestampMillis()?.toDouble() ?: System.currentTimeMillis().toDouble()
    }

    private fun getLocationPushTime(): Double {
        // A null from TrueTimeClient.now() falls back to the device clock.
        return TrueTimeClient.now()?.toDouble() ?: System.currentTimeMillis().toDouble()
    }

    override fun getName(): String {
        return "SwiggyRNLocationModule"
    }

    private fun getLocationSettingInfoWritableMap(): WritableMap {
        val settingsInfo = locationSettingsMonitor.currentStatus()
        val locationPermissionGranted = locationSettingsMonitor.hasLocationPermission()
        val locationSettingInfoWritableMap = Arguments.createMap().apply {
            putBoolean(KEY_LOCATION_PERMISSION_GRANTED, locationPermissionGranted)
            putBoolean(KEY_LOCATION_SETTING_STATUS, settingsInfo.status)
            // The mode key is left out entirely when the monitor reports no mode, so JS must treat
            // it as possibly absent.
            settingsInfo.mode?.also { putInt(KEY_LOCATION_SETTING_MODE, it) }
        }
        return locationSettingInfoWritableMap
    }

    /**
     * internal rather than private so that LocationObserver can build the same map for async
     * results.
     */
    internal fun getWritableMap(location: Location): WritableMap {
        return Arguments.createMap().apply {
            putDouble(KEY_LOCATION_LATITUDE, location.latitude)
            putDouble(KEY_LOCATION_LONGITUDE, location.longitude)
            putDouble(KEY_LOCATION_ACCURACY, location.accuracy.toDouble())
            putBoolean(KEY_LOCATION_MOCKED, location.isFromMockProvider)
            putDouble(KEY_LOCATION_CAPTURED_TIMESTAMP, getLocationCapturedTime(location))
            putDouble(KEY_LOCATION_PUSH_TIMESTAMP, getLocationPushTime())
        }
    }

    @ReactMethod
    fun getLastKnownLocation(promise: Promise) {
        // Tries the current location first, then the last location, and rejects only when both are
        // null. The promise is resolved at most once.
        locationDataSource.getCurrentLocation()?.also { promise.resolve(getWritableMap(it)) }
                ?: locationDataSource.getLastLocation()?.also { promise.resolve(getWritableMap(it)) }
                ?: promise.reject(Throwable("No location found"))
    }

    @ReactMethod
    @SuppressLint("CheckResult")
    fun getLocation(timeoutSeconds: Double, priority: Double, promise: Promise) {
        // Example: timeoutSeconds 12.7 truncates to 12, giving 12000 ms, and priority is truncated
        // by toInt. The subscription is not kept, so the request settles only through
        // LocationObserver.
        locationDataSource.requestLocation(TimeUnit.SECONDS.toMillis(timeoutSeconds.toLong()), priority.toInt())
                .subscribeOn(rxSchedulers.computation())
                .observeOn(rxSchedulers.computation())
                .subscribe(LocationObserver(promise, this))
    }

    @ReactMethod
    fun getLocationSettingInfo(promise: Promise) {
        promise.resolve(getLocationSettingInfoWritableMap())
    }

    @ReactMethod
    fun isLastSyncedLocationOlder(minutes: Double, promise: Promise) {
        try {
            // -1 marks that no sync time was ever stored, which counts as older.
            val timestamp = sharedPreferences.getLong("last_location_sync_timestamp", -1L)
            if (timestamp == -1L) {
                promise.resolve(true)
                return
            }
            // Example: minutes 5.0 gives 300000 ms, so a sync 301 seconds ago resolves true and
            // one exactly 300 seconds ago resolves false.
            val delta = minutes.times(60).times(1000)
            promise.resolve((System.currentTimeMillis() - timestamp) > delta);
        } catch (consumed: Exception) {
            // Any read failure, such as a non-long value under the key, resolves false and does
            // not reject.
            promise.resolve(false)
        }
    }

    @ReactMethod
    fun listenLocationSettingInfo() {
        // Returns while a previous subscription is still active, so repeated calls never stack
        // listeners. A null or disposed subscription is replaced.
        if (locationSettingSubscription?.isDisposed == false) return
        locationSettingSubscription = locationSettingsMonitor.observeStatus()
                .subscribeOn(rxSchedulers.single())
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<LocationSettingInfo>() {
                    override fun onNext(locationSettingInfo: LocationSettingInfo) {
                        // The payload is re-read from the monitor and not built from the received
                        // item, so it also carries the current permission flag.
                        reactInstanceWrapper.emitEvent(KEY_LOCATION_SETTING_CHANGES_EVENT_NAME, getLocationSettingInfoWritableMap())
                    }
                })
    }

    @ReactMethod
    fun stopListeningLocationSettingInfo() {
        // Does nothing if listening never started; after disposal the next
        // listenLocationSettingInfo call subscribes afresh.
        locationSettingSubscription?.dispose()
    }

    companion object {
        /**
         * These keys are the field names JS receives in the maps built above.
         */
        private const val KEY_LOCATION_LATITUDE = "lat"
        private const val KEY_LOCATION_LONGITUDE = "lng"
        private const val KEY_LOCATION_ACCURACY = "accuracy"
        private const val KEY_LOCATION_MOCKED = "locationMocked"
        private const val KEY_LOCATION_CAPTURED_TIMESTAMP = "capturedTimestampInSecs"
        private const val KEY_LOCATION_PUSH_TIMESTAMP = "pushTimeStampInSecs"
        private const val KEY_LOCATION_PERMISSION_GRANTED = "permissionGranted"
        private const val KEY_LOCATION_SETTING_CHANGES_EVENT_NAME = "locationSettings"
        private const val KEY_LOCATION_SETTING_STATUS = "settingEnabled"
        private const val KEY_LOCATION_SETTING_MODE = "mode"
    }
}
