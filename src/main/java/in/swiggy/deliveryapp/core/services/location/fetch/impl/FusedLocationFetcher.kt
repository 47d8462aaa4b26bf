/*
 * Keeps a device location stream running through the fused location provider and falls back to a
 * one-off GPS fix from LocationManager whenever updates go quiet. setListener first clears earlier
 * work through refresh. It then seeds from the provider's last known location, registers fused
 * updates and asks GPS for one fix, and it arms a fallback timer. Each live fix passes through
 * onLocationUpdate, which stores it, pushes it into locationProcessor and re-arms the timer while
 * fetchActive holds. requestLocation answers one-shot requests from a fresh cached fix, the
 * provider's last location or the next processor emission, and the heartbeat analytics subscribe
 * to that same processor.
 */
package `in`.swiggy.deliveryapp.core.services.location.fetch.impl

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.services.location.LocationFetchConfig
import `in`.swiggy.deliveryapp.core.services.location.constraints.ConstraintType
import `in`.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker
import `in`.swiggy.deliveryapp.core.services.location.exceptions.LocationSettingsException
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import `in`.swiggy.deliveryapp.core.utils.TimeUtils
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.TimeUnit
import timber.log.Timber

class FusedLocationFetcher
constructor(private val context: Context,
            private val constraintManager: ConstraintTypeChecker,
            private val locationSettingsMonitor: LocationSettingMonitor,
            private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
            private val nativeAnalyticsTracker: AnalyticsManager,
            private val fusedLocationProviderClient: FusedLocationProviderClient,
            private val rxSchedulers: SchedulerProvider) : LocationFetcher {

    // Set on the first live update and never cleared, not even by refresh. After that, the
    // last-known seed in setListener is skipped for the rest of this instance's life.
    private var receivedFirstLocation: Boolean = false
    // Holds the fix that the newest one replaced. getLastLocation returns this one, not
    // latestLocation.
    private var previousLocation: Location? = null
    private var latestLocation: Location? = null
    // Gates restartFallbackIfActive, so once refresh clears it, later fixes or timeouts no longer
    // re-arm the fallback timer.
    private var fetchActive: Boolean = false
    // True while the pending GPS single request came from the fallback timer. It is passed to the
    // analytics calls in handleLocation.
    private var fallbackRequested = false

    // Start time of the latest GPS single request. For example, a request at 1000 ms and a fix at
    // 3500 ms report a fetch time of 2500 ms.
    private var singleUpdateRequestedAt: Long? = null

    private var fallbackTimer: Disposable? = null

    // only for analytics
    private var locationStreamDisposable: Disposable? = null

    // A PublishProcessor keeps no replay, so subscribers only get locations emitted after they
    // subscribe.
    private val locationProcessor: PublishProcessor<Location> = PublishProcessor.create()

    private val locationManager: LocationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    override val isFetching: Boolean
        get() = fetching

    private var fetching: Boolean = false

    // The same listener instance is used for every GPS single request, so removeUpdates in
    // requestSingleUpdate cancels any pending request before a new one is made.
    private val singleUpdateListener = object : LocationListener {
        override fun onLocationChanged(newLocation: Location) {
            handleLocation(newLocation)
        }

        override fun onStatusChanged(provider: String?, status: Int, bundle: Bundle?) {

        }

        override fun onProviderEnabled(provider: String) {

        }

        override fun onProviderDisabled(provider: String) {

        }
    }

    // setListener also calls this, so repeated configuration never stacks fused callbacks, timers
    // or analytics subscriptions.
    override fun refresh() {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
        stopFallbackTimer()
        stopLocationAnalytics()
        fetchActive = false
        fetching = false
    }

    @SuppressLint("MissingPermission")
    override fun setListener(locationFetchConfig: LocationFetchConfig) {
        withBlock {
            Timber.tag(TAG).d("location fetch config : ${JsonUtils.helper.gson.toJson(locationFetchConfig)}")
        }

        refresh()

        fetching = true
        startLocationAnalytics()
        fetchActive = true

        val locationRequestBuilder = LocationRequest.Builder(
            locationFetchConfig.frequencyIntervalMillis)
            .setPriority(locationFetchConfig.priority)
            .setMinUpdateIntervalMillis(locationFetchConfig.fastestIntervalMillis)

        val minimumDisplacementInMetres = locationFetchConfig.minimumDisplacementInMetres
        // A negative value leaves the builder's default distance filter in place.
        if(minimumDisplacementInMetres >= 0)
            locationRequestBuilder.setMinUpdateDistanceMeters(minimumDisplacementInMetres)

        val locationRequest = locationRequestBuilder.build()

        // seed with the last known location
        try {
            // The result arrives asynchronously, so receivedFirstLocation is checked at callback
            // time. That way a late seed cannot overwrite a live fix. The seed goes through
            // updateLocation only, so it neither marks the first location nor re-arms the timer.
            fusedLocationProviderClient.lastLocation.addOnSuccessListener { location: Location? ->
                if(location != null
                        && !receivedFirstLocation
                        && constraintManager.checkConstraintType(ConstraintType.TIME, location)){
                    updateLocation(location)
                }
            }
        }catch (e: Throwable){
            logError(e)
        }

        // Callbacks are delivered on the main looper.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, context.mainLooper)

        // An immediate GPS fix runs alongside the fused stream and is not flagged as a fallback.
        requestSingleUpdate(singleUpdateListener, false)
        startFallbackTimer()
    }

    // Both this Single and the inner processor subscription use the same timeout, so a request
    // with no fix in time fails with a timeout error.
    @SuppressLint("CheckResult")
    override fun requestLocation(timeout: Long, maxLocationAge: Int): Single<Location> =
        Single.create { singleEmitter: SingleEmitter<Location> -> fetchLocation(timeout, maxLocationAge, singleEmitter)}
                .timeout(timeout, TimeUnit.MILLISECONDS)


    override fun getLastLocation(): Location? = previousLocation

    override fun observeLocation(): Flowable<Location> = locationProcessor

    override fun getCurrentLocation(): Location? = latestLocation

    private val locationCallback = object : LocationCallback() {
        override fun onLocationAvailability(locationAvailability: LocationAvailability) {

        }

        override fun onLocationResult(locationResult: LocationResult) {
            handleLocationResult(locationResult)
        }
    }

    private fun hasPermission(): Boolean = locationSettingsMonitor.hasLocationPermission()

    private fun fetchLocation(timeout: Long,
                              maxLocationAge: Int,
                              singleEmitter: SingleEmitter<Location>) {

        val hasPermission = hasPermission()
        val locationSettingInfo = locationSettingsMonitor.currentStatus()

        // The request fails when permission is missing, location is off, or the mode is anything
        // other than high accuracy. Because the elvis operator binds tighter than !=, a null mode
        // counts as high accuracy.
        if(!hasPermission || !locationSettingInfo.status
                || locationSettingInfo.mode ?: Settings.Secure.LOCATION_MODE_HIGH_ACCURACY != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY){

            singleEmitter.onError(LocationSettingsException(!hasPermission, locationSettingInfo))
            return
        }

        // Compares the fix's age in milliseconds with maxLocationAge. For example, with
        // maxLocationAge 30000, a fix 12000 ms old is fresh and one 45000 ms old is not.
        fun isLocationFresh(location: Location, maxLocationAge: Int): Boolean {
            val nowMilli = System.currentTimeMillis()
            val locationMilli = location.time
            val elapsedTime: Long = TimeUtils.elapsed(nowMilli, locationMilli, TimeUnit.MILLISECONDS) // in ms
            return elapsedTime <= maxLocationAge// millis
        }

        val currentCachedLocation = latestLocation
        if(currentCachedLocation != null
                && isLocationFresh(currentCachedLocation, maxLocationAge)){
            singleEmitter.onSuccess(currentCachedLocation)
            return
        }
        try {
            // Runs asynchronously and may race the processor path below. A Single emitter ignores
            // any onSuccess after the first, so whichever source answers first wins.
            fusedLocationProviderClient.lastLocation.addOnSuccessListener { location: Location? ->
                if (location != null && isLocationFresh(location, maxLocationAge)) {
                    singleEmitter.onSuccess(location)
                }
            }
        } catch (e: SecurityException) {
            logError(e)
        }

        // Waits for the next location that reaches the processor from any source, whether fused,
        // seed or GPS.
        locationProcessor
                .take(1)
                .timeout(timeout, TimeUnit.MILLISECONDS)
                .subscribeWith(object : LoggingSubscriber<Location>() {
                    override fun onNext(newLocation: Location) {
                        singleEmitter.onSuccess(newLocation)
                    }
                })

        // Asks GPS for a fix so that the processor path has something to deliver even when the
        // fused stream is idle.
        requestSingleUpdate(singleUpdateListener, false)
    }

    // Runs only for GPS single-update fixes. After onLocationUpdate shifts the fields,
    // previousLocation holds the fix that came before this one, which is the value the analytics
    // call receives.
    private fun handleLocation(location: Location?) {
        letSafely {

            val fetchTimeMillis = singleUpdateRequestedAt
                    ?.let { requestTimestamp -> System.currentTimeMillis() - requestTimestamp }

            if (location == null) {
                nativeAnalyticsTracker.trackNullLocationRetrieved(fallbackRequested, fetchTimeMillis)
            } else {
                onLocationUpdate(location)
                nativeAnalyticsTracker.recordLocationChange(
                    location,
                    previousLocation,
                    fallbackRequested,
                    fetchTimeMillis,
                )
            }
        }
    }

    // Only the newest location of a batch enters the stream. The whole batch goes to analytics
    // only when it has more than one entry and the remote flag is on.
    private fun handleLocationResult(result: LocationResult) {
        onLocationUpdate(result.lastLocation)

        letSafely {
            if(result.locations.size > 1
                    && firebaseRemoteConfig.isRecordMultipleLocationsEnabled()){
                nativeAnalyticsTracker.trackMultipleLocations(result.locations)
            }
        }
    }

    // Each live fix re-arms the timer, so the fallback fires only after a full quiet period.
    private fun onLocationUpdate(location: Location?) {
        receivedFirstLocation = true
        updateLocation(location)
        restartFallbackIfActive()
    }

    // A null location is dropped, leaving both stored fixes and the stream unchanged.
    private fun updateLocation(newLocation: Location?) {
        if(newLocation != null) {
            previousLocation = latestLocation
            latestLocation = newLocation
            locationProcessor.onNext(newLocation)
        }
    }

    // Without location permission this does nothing, leaving fallbackRequested and the request
    // timestamp unchanged. Exceptions from LocationManager are logged and swallowed.
    @SuppressLint("MissingPermission")
    private fun requestSingleUpdate(listener: LocationListener,
                                    isFallback: Boolean){
        try {
            if(hasPermission()) {
                locationManager.removeUpdates(listener)
                fallbackRequested = isFallback
                singleUpdateRequestedAt = System.currentTimeMillis()
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, context.mainLooper)
            }
        }catch (e: Throwable){
            logError(e)
        }
    }

    // The default wait is read from remote config on every call. Any running timer is disposed
    // first, so at most one timer is live at a time.
    private fun startFallbackTimer(timeoutSecs: Long = firebaseRemoteConfig.getLocationFallbackMaxWaitSecs()) {
        stopFallbackTimer()
        Timber.d("starting location fallback timer : $timeoutSecs")

        fallbackTimer = Completable.timer(timeoutSecs, TimeUnit.SECONDS)
                .subscribeOn(rxSchedulers.computation())
                .observeOn(rxSchedulers.mainThread())
                .subscribe(
                        {
                            // no location within the timeout: ask GPS for a single fix
                            onFallbackTimeout(timeoutSecs)
                        },
                        { error: Throwable -> Timber.e(error) }
                )
    }

    // The timer is re-armed after the GPS request, so while no fix arrives a fallback repeats
    // every timeoutSecs until refresh clears fetchActive.
    private fun onFallbackTimeout(timeoutSecs: Long) {
        requestSingleUpdate(singleUpdateListener, true)
        restartFallbackIfActive()

        nativeAnalyticsTracker.trackLocationFallback(
            waitTimeSecs = timeoutSecs,
            permissionsAvailable = hasPermission(),
            locationSettingInfo = locationSettingsMonitor.currentStatus(),
        )
    }

    // throttleFirst passes the first location in each window and drops the rest. For example, with
    // a 60-second window, fixes at 0 s, 20 s and 70 s produce heartbeats at 0 s and 70 s.
    private fun startLocationAnalytics() {
        if(firebaseRemoteConfig.isEnableLocationCapturedAnalytics()) {
            locationStreamDisposable = observeLocation()
                    .throttleFirst(firebaseRemoteConfig.locationCapturedAnalyticsThrottleSecs, TimeUnit.SECONDS)
                    .subscribeOn(rxSchedulers.computation())
                    .observeOn(rxSchedulers.mainThread())
                    .subscribe(
                            { location -> nativeAnalyticsTracker.trackLocationHeartbeat(location!!) },
                            { error -> Timber.e(error) }
                    )
        }
    }

    private fun stopLocationAnalytics() {
        val disposable = locationStreamDisposable
        if(disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    private fun stopFallbackTimer() {
        Timber.d("stopping location fallback timer")
        val disposable = fallbackTimer
        if(disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    // Called after each fix and each fallback timeout, so the timer restarts from zero while
    // fetching is active.
    private fun restartFallbackIfActive() {
        if (fetchActive) {
            startFallbackTimer()
        }
    }

    companion object {
        private val TAG = FusedLocationFetcher::class.java.simpleName
    }
}
