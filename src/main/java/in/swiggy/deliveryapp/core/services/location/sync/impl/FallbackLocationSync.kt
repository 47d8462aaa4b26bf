/*
 * Sends the device location to the delivery API as a fallback, limited by a remote-config
 * threshold in seconds, and records analytics for each lifecycle step and each sync outcome.
 * onStart subscribes to the location stream and lets at most one location through per threshold
 * window. It passes that location to syncLocation, which checks a location constraint and a stored
 * last-sync time before sending a one-item request. Every outcome is reported through
 * logGeneralEvent. onStop and onDestroy dispose what the CompositeDisposable created in onStart
 * holds.
 */
package `in`.swiggy.deliveryapp.core.services.location.sync.impl

import android.content.SharedPreferences
import android.location.Location
import android.os.Build
import `in`.swiggy.android.commons.truetime.TrueTimeSource
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.services.location.constraints.LocationConstraint
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher
import `in`.swiggy.deliveryapp.network.IDeliveryService
import `in`.swiggy.deliveryapp.network.api.request.location.LocationReqPojo
import `in`.swiggy.deliveryapp.network.api.request.location.LocationSyncRequest
import `in`.swiggy.deliveryapp.network.kotlin.capturedTimestampMillis
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import timber.log.Timber

class FallbackLocationSync
constructor(
    private val locationTracker: LocationFetcher,
    private val rxSchedulers: SchedulerProvider,
    private val deliveryApiService: IDeliveryService,
    private val locationConfigSourceProvider: LocationConfigProvider,
    private val sharedPreferences: SharedPreferences,
    private val nativeAnalyticsTracker: AnalyticsManager,
    private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
    private val trueTimeModule: TrueTimeSource
) {
    // Null until onStart runs, then replaced on every onStart, since a disposed
    // CompositeDisposable would immediately dispose anything added to it later.
    private var disposables: CompositeDisposable? = null

    // If capturedTimestampMillis() yields null, the trusted clock's currentTime() fills the
    // timestamp; bearingAccuracyDegrees exists only from API 26 (O), so older devices send 0.
    private fun toLocationReqPojo(l: Location) =
        LocationReqPojo(
            lat = l.latitude,
            lng = l.longitude,
            accuracyMtrs = l.accuracy.toDouble(),
            capturedTimestampSecs = l.capturedTimestampMillis() ?: trueTimeModule.currentTime(),
            speed = l.speed,
            bearing = l.bearing,
            bearingAccuracy = if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) 0f else l.bearingAccuracyDegrees,
            altitude = l.altitude
        )

    // Carries the config version and key (a null key becomes ""), a send time from now() or, if
    // that is null, currentTime(), exactly one location item and three empty lists.
    private fun buildSyncRequest(location: Location) =
        LocationSyncRequest(
            locationConfigSourceProvider.get().getConfigVersion(),
            locationConfigSourceProvider.get().getConfigKey() ?: "",
            trueTimeModule.now() ?: trueTimeModule.currentTime(),
            listOf(toLocationReqPojo(location)),
            emptyList(),
            emptyList(),
            emptyList()
        )

    fun onCreate() {
        reportServiceStatus(
            status = "onCreate"
        )
    }

    fun onDestroy() {
        reportServiceStatus(
            status = "onDestroy"
        )
        // Before any onStart, disposables is null and nothing is disposed.
        disposables?.let {
            if (it.isDisposed.not())
                it.dispose()
        }
    }

    // Compares elapsed milliseconds with the threshold converted from seconds: with 60 s (60000
    // ms), a stored 950000 and a current 1000000 give 50000, not greater, so no sync. The -1
    // default makes the difference nearly the whole current time, so a missing entry almost always
    // allows a sync.
    private fun isSyncNeeded(): Boolean {
        val thresholdTimeInMillis = firebaseRemoteConfig.getLocationFallbackSyncThresholdSecs() * 1000

        val lastSyncTimeStamp = sharedPreferences.getLong("last_location_sync_timestamp", -1)
        val currentTimeStamp = trueTimeModule.currentTime()


        return (currentTimeStamp - lastSyncTimeStamp) > thresholdTimeInMillis
    }

    // Picks one of three paths: constraint fails, reported denied as mocked; within threshold,
    // reported denied as already synced; otherwise the request goes out on the io scheduler and
    // the result is handled on the main thread. An unsuccessful response is a failure with its
    // HTTP code; a thrown error is a failure logged with code -1.
    private fun syncLocation(location: Location) {
        if (LocationConstraint.RealConstraint.checkConstraint(location)) {

            if (isSyncNeeded()) {

                deliveryApiService.sendLocationV2(
                    body = buildSyncRequest(location)
                )
                    .subscribeOn(rxSchedulers.io())
                    .observeOn(rxSchedulers.mainThread())
                    .subscribe({

                        if (it.isSuccessful) {

                            reportSuccess(statusCode = it.code())
                            Timber
                                .tag("LocFallbackSyncImpl")
                                .d("Fallback location sent now.")

                        } else
                            reportFailure(
                                message = "Api request failed from MIG.",
                                statusCode = it.code()
                            )

                    }, {
                        reportFailure(
                            message = it.message
                        )
                        Timber
                            .tag("LocFallbackSyncImpl")
                            .e(it)
                    })
                    .let {
                        // Tracked so onStop or onDestroy cancel an in-flight request; syncLocation
                        // is reached only from the subscription made in onStart, so the composite
                        // already exists.
                        disposables?.add(it)
                    }
            } else {
                reportDenied(
                    reason = "lastSyncLocationFound",
                    message = "Already synced within threshold"
                )
                Timber
                    .tag("LocFallbackSyncImpl")
                    .d("Fallback location Sync not needed")
            }
        } else {
            reportDenied(
                reason = "mockLocationFound",
                message = "Location is mocked"
            )
        }
    }

    private fun reportSuccess(statusCode: Int) {

        logGeneralEvent(
            status = "success",
            reason = "apiRequestSent",
            message = "Api request sent to MIG",
            statusCode = statusCode,
            lastSyncTimeStamp = sharedPreferences.getLong("last_location_sync_timestamp", -1),
            thresholdTimeInSeconds = firebaseRemoteConfig.getLocationFallbackSyncThresholdSecs()
        )
    }


    // A null message is logged as "" and a missing status code as -1.
    private fun reportFailure(message: String?, statusCode: Int? = null) {
        logGeneralEvent(
            status = "failure",
            reason = "apiRequestFailed",
            message = message.orEmpty(),
            statusCode = statusCode?: -1,
            lastSyncTimeStamp = sharedPreferences.getLong("last_location_sync_timestamp", -1),
            thresholdTimeInSeconds = firebaseRemoteConfig.getLocationFallbackSyncThresholdSecs()
        )
    }

    // No status code is passed, so logGeneralEvent's default -1 is logged.
    private fun reportDenied(reason: String, message: String) {
        logGeneralEvent(
            status = "denied",
            reason = reason,
            message = message,
            lastSyncTimeStamp = sharedPreferences.getLong("last_location_sync_timestamp", -1),
            thresholdTimeInSeconds = firebaseRemoteConfig.getLocationFallbackSyncThresholdSecs()
        )
    }

    // Must run before any sync, since it creates the composite holding this subscription and every
    // request it triggers. throttleFirst passes the first location, then drops others for the
    // threshold window, read once here: with 30 s, fixes at 0 s, 10 s and 35 s reach syncLocation
    // at 0 s and 35 s only.
    fun onStart() {
        reportServiceStatus(
            status = "onStart"
        )

        disposables = CompositeDisposable()

        locationTracker.observeLocation()
            .subscribeOn(rxSchedulers.io())
            .throttleFirst(
                firebaseRemoteConfig.getLocationFallbackSyncThresholdSecs(),
                TimeUnit.SECONDS
            )
            .observeOn(rxSchedulers.mainThread())
            .subscribe({ newLocation ->
                this.letSafely {
                    syncLocation(newLocation)
                }
            }, {
                // A stream error ends this subscription and is only logged, so nothing more is
                // synced until onStart runs again.
                Timber
                    .tag("LocFallbackSyncImpl")
                    .e(it)
            })
            .let {
                disposables?.add(it)
            }
    }

    // Leaves disposables non-null but disposed; the next onStart replaces it.
    fun onStop() {
        reportServiceStatus(
            status = "onStop"
        )
        disposables?.let {
            if (it.isDisposed.not())
                it.dispose()
        }
    }

    // Each outcome is recorded twice: as a custom event with readable keys, and as an impression
    // whose f1–f7 carry status, event time, reason, code, last sync time, threshold and message.
    private fun logGeneralEvent(
        eventName: String = "Location Fallback Request Event",
        status: String,
        reason: String?,
        message: String?,
        statusCode: Int? = -1,
        lastSyncTimeStamp: Long,
        thresholdTimeInSeconds: Long
    ) {
        // now() may return null, in which case currentTime() supplies the event time.
        val currentTimeStamp= trueTimeModule.now()?:trueTimeModule.currentTime()

        nativeAnalyticsTracker.recordCustomEvent(
            eventName,
            "super_de_general_events",
            mapOf(
                "status" to status,
                "reason" to reason,
                "message" to message,
                "statusCode" to statusCode,
                "lastSyncTimeStamp" to lastSyncTimeStamp,
                "thresholdTimeInSeconds" to thresholdTimeInSeconds,
                "eventTimeStamp" to currentTimeStamp
            )
        )

        // Values typed Any? let a null reason or message be stored.
        nativeAnalyticsTracker.recordEvent(
            "impression",
            hashMapOf<String, Any?>().apply {
                put(
                    "sn",
                    eventName
                )
                put(
                    "f1",
                    status
                )
                put(
                    "f2",
                    currentTimeStamp
                )
                put(
                    "f3",
                    reason
                )
                put(
                    "f4",
                    statusCode
                )
                put(
                    "f5",
                    lastSyncTimeStamp
                )
                put(
                    "f6",
                    thresholdTimeInSeconds
                )
                put(
                    "f7",
                    message
                )
            }
        )
    }

    // Uses the same two-event pattern as logGeneralEvent, but carries only the status and event
    // time (f1, f2).
    private fun reportServiceStatus(status: String) {

        val currentTimeStamp= trueTimeModule.now()?:trueTimeModule.currentTime()

        nativeAnalyticsTracker.recordCustomEvent(
            "Location Fallback Service Status",
            "super_de_general_events",
            mapOf(
                "status" to status,
                "eventTimeStamp" to currentTimeStamp
            )
        )

        nativeAnalyticsTracker.recordEvent(
            "impression",
            hashMapOf<String, Any?>().apply {
                put(
                    "sn",
                    "Location Fallback Service Status"
                )
                put(
                    "f1",
                    status
                )
                put(
                    "f2",
                    currentTimeStamp
                )
            }
        )
    }
}
