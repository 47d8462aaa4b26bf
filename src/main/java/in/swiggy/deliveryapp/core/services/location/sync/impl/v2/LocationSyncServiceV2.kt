/*
 * Batches device locations and activity-recognition events and uploads them to the delivery API.
 * Incoming items land in locationBuffer. flushLocations runs either at once from syncLocation or
 * on an interval timer started by saveLocation or by push-frequency changes. It swaps that buffer
 * out under its lock and sends it with pendingBuffer, which holds batches whose upload failed.
 * start subscribes to trip status and push frequency, and onStop drops every subscription.
 */
package `in`.swiggy.deliveryapp.core.services.location.sync.impl.v2

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.location.Location
import android.os.Build
import `in`.swiggy.android.commons.truetime.TrueTimeClient
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.services.activityTransition.data.ActivityRecognitionData
import `in`.swiggy.deliveryapp.core.services.activityTransition.recognition.ActivityRecognitionSource
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider
import `in`.swiggy.deliveryapp.core.services.location.sync.LocationSync
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import `in`.swiggy.deliveryapp.network.IDeliveryService
import `in`.swiggy.deliveryapp.network.api.request.location.ActivityTransitionReqPojo
import `in`.swiggy.deliveryapp.network.api.request.location.LocationReqPojo
import `in`.swiggy.deliveryapp.network.api.request.location.LocationSyncRequest
import `in`.swiggy.deliveryapp.network.api.response.location.LocationSyncResponseData
import `in`.swiggy.deliveryapp.network.kotlin.capturedTimestampMillis
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import retrofit2.Response
import timber.log.Timber
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class LocationSyncServiceV2(
        private val deliveryApiService: IDeliveryService,
        private val transitionClient: ActivityRecognitionSource,
        private val locationConfigSourceProvider: LocationConfigProvider,
        private val entityStatusTracker: TripStatusTracker,
        private val rxSchedulers: SchedulerProvider,
        private val sharedPreferences: SharedPreferences
) : LocationSync {


    /**
     * Also serves as the lock for every access from the Rx callbacks and callers.
     */
    private val locationBuffer = LocationBuffer()
    /**
     * Failed batches waiting for resend. It is read and written only inside flushLocations, where
     * the syncInProgress flag keeps it to one flush at a time.
     */
    private val pendingBuffer = LocationBuffer()

    /**
     * Set with compareAndSet so a flush that overlaps another returns at once instead of sending
     * the same pending data twice.
     */
    private val syncInProgress = AtomicBoolean(false)
    private val disposables = CompositeDisposable()
    /**
     * Frequency of the running timer; 0 until the first scheduleSync, so any real frequency starts
     * a timer.
     */
    private var currentFrequencySecs = 0
    private var frequencyDisposable: Disposable? = null
    private var transitionDisposable: Disposable? = null
    /**
     * SharedPreferences key for the wall-clock time of the last successful upload.
     */
    private val lastLocationSyncTimestamp = "last_location_sync_timestamp"

    /**
     * Flushes on the caller's thread, and the upload blocks, so this waits for the network unless
     * a flush is already running.
     */
    override fun syncLocation(location: Location) {
        synchronized(locationBuffer) { locationBuffer.addLocation(location) }
        flushLocations()
    }

    /**
     * Only buffers the location and makes sure the periodic timer runs at the configured push
     * frequency; it does not send anything itself.
     */
    override fun saveLocation(location: Location) {
        synchronized(locationBuffer) { locationBuffer.addLocation(location) }
        scheduleSync(locationConfigSourceProvider.get().getPushFrequency())
    }

    override fun start() {
        disposables.add(entityStatusTracker
                .observeStatus()
                .subscribeOn(rxSchedulers.single())
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<String>() {
                    // "busy" starts or refreshes activity-transition collection; any other status
                    // stops the recognition client, which ends collection.
                    override fun onNext(status: String) {
                        if (status == "busy") {
                            observeActivityTransitions()
                        } else {
                            transitionClient.stop()
                        }
                    }
                })
        )

        // distinctUntilChanged drops repeated values, and scheduleSync also ignores a frequency
        // equal to the running one.
        disposables.add(locationConfigSourceProvider.get()
                .observePushFrequency()
                .distinctUntilChanged()
                .subscribeOn(rxSchedulers.single())
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<Int>() {
                    override fun onNext(frequencySecs: Int) {
                        scheduleSync(frequencySecs)
                    }
                })
        )
    }

    private fun scheduleSync(frequencySecs: Int) {
        // Restarts the timer only when none exists, the old one was disposed (for example by
        // onStop clearing disposables), or the frequency differs. Example: running at 30 s, a call
        // with 30 does nothing; a call with 60 disposes the old timer and starts a new one.
        if (frequencyDisposable == null || frequencyDisposable?.isDisposed == true || currentFrequencySecs != frequencySecs) {
            withBlock { Timber.tag(TAG).d("rescheduling to new sync frequency secs : $frequencySecs") }

            frequencyDisposable?.dispose()

            // interval emits its first tick after one full period, so after a reschedule to 60 s
            // the next flush is about 60 s away. Flushes then run on the io scheduler.
            val disposable = Flowable.interval(frequencySecs.toLong(), TimeUnit.SECONDS, rxSchedulers.mainThread())
                    .subscribeOn(rxSchedulers.mainThread())
                    .observeOn(rxSchedulers.io())
                    .subscribe({
                        flushLocations()
                    }, {
                        Timber.e(it)
                    })
            disposables.add(disposable)
            frequencyDisposable = disposable

            currentFrequencySecs = frequencySecs
        }
    }

    private fun observeActivityTransitions() {
        // The interval is pushed to the client on every "busy" status, while the subscription
        // below is created only once per live subscription.
        transitionClient.onIntervalChanged(locationConfigSourceProvider.get().getActivityTransitionConfig().frequencySecs.toLong())
        if (transitionDisposable == null || transitionDisposable?.isDisposed == true) {
            val disposable = transitionClient
                    .getActivities()
                    .subscribeWith(object : LoggingSubscriber<ActivityRecognitionData>() {
                        override fun onNext(activityRecognitionData: ActivityRecognitionData) {
                            synchronized(locationBuffer) { locationBuffer.addActivityTransition(activityRecognitionData) }
                        }
                    })
            disposables.add(disposable)
            transitionDisposable = disposable
        }
    }

    @SuppressLint("ApplySharedPref")
    private fun flushLocations() {
        // Leaves when there are no locations or another flush holds the flag. The empty check runs
        // before the flag is taken, so an empty buffer never sets it.
        if (synchronized(locationBuffer) { locationBuffer.isEmpty() } || !syncInProgress.compareAndSet(false, true)) return

        // The copy and clear happen under one lock, so locations added during the network call go
        // into the now-empty buffer for the next flush instead of being lost or sent twice.
        val bufferToSend = synchronized(locationBuffer) {
            val copy = locationBuffer.copy()
            locationBuffer.clear()
            copy
        }
        val pendingBufferToSend = pendingBuffer.copy()
        try {
            // On success the pending data has been delivered, so it is cleared. commit writes the
            // timestamp synchronously on this thread, which the lint suppression allows.
            if (sendLocationBatch(bufferToSend, pendingBufferToSend)) {
                pendingBuffer.clear()
                sharedPreferences.edit().putLong(lastLocationSyncTimestamp, System.currentTimeMillis()).commit()
            } else restorePending(bufferToSend)
        } catch (t: Throwable) {
            logError(t)
            restorePending(bufferToSend)
        } finally {
            // Runs after every outcome, so a failed send never leaves the flag stuck and blocking
            // later flushes.
            syncInProgress.set(false)
        }
    }


    private fun sendLocationBatch(bufferToSend: LocationBuffer, pendingBufferToSend: LocationBuffer): Boolean {
        // A location with no captured time is stamped with the current time at send, not at
        // capture.
        val locations = bufferToSend.locations.map { location ->
            LocationReqPojo(
                    location.latitude,                                                                              // latitude
                    location.longitude,                                                                             // longitude
                    location.accuracy.toDouble(),                                                                           // accuracy
                    location.capturedTimestampMillis() ?: System.currentTimeMillis(),                      // captureTimeStamp
                    location.speed,                                                                                 // speed
                    location.bearing,                                                                               // bearing
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) 0f else location.bearingAccuracyDegrees,              // bearingAccuracy
                    location.altitude                                                                               // altitude
            )
        }

        // Transition timestamps go from milliseconds to whole seconds with truncation, e.g.
        // 1,700,000,000,999 ms becomes 1,700,000,000 s. Confidence is cut to an Int.
        val activityTransitions = bufferToSend.activityTransitions.map {
            ActivityTransitionReqPojo(
                    it.type,
                    it.confidence.toInt(),
                    TimeUnit.MILLISECONDS.toSeconds(it.timestamp)
            )
        }

        val pendingLocations = pendingBufferToSend.locations.map { location ->
            LocationReqPojo(
                    location.latitude,                                                                              // latitude
                    location.longitude,                                                                             // longitude
                    location.accuracy.toDouble(),                                                                           // accuracy
                    location.capturedTimestampMillis() ?: System.currentTimeMillis(),                      // captureTimeStamp
                    location.speed,                                                                                 // speed
                    location.bearing,                                                                               // bearing
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) 0f else location.bearingAccuracyDegrees,              // bearingAccuracy
                    location.altitude                                                                               // altitude
            )
        }

        val pendingActivityTransitions = pendingBufferToSend.activityTransitions.map {
            ActivityTransitionReqPojo(
                    it.type,
                    it.confidence.toInt(),
                    TimeUnit.MILLISECONDS.toSeconds(it.timestamp)
            )
        }

        // Argument order is version, key, timestamp, current locations, pending locations, current
        // transitions, pending transitions. A missing config key is sent as an empty string, and
        // the request time prefers TrueTime over the device clock.
        val request = LocationSyncRequest(
                locationConfigSourceProvider.get().getConfigVersion(),
                locationConfigSourceProvider.get().getConfigKey() ?: "",
                TrueTimeClient.now()
                        ?: System.currentTimeMillis(),
                locations,
                pendingLocations,
                activityTransitions,
                pendingActivityTransitions
        )
        try {
            // blockingGet waits on the calling thread for the response. Errors, including network
            // failures, go to the catch block and are reported as false.
            val response: Response<LocationSyncResponseData> = deliveryApiService.sendLocationV2(request).blockingGet()
            val responsePojo = response.body()
            // A config sent back in the response body is applied before success is checked. The
            // sync interval can change later through observePushFrequency.
            if (responsePojo?.locationSyncConfigResp != null) setSyncConfigBasedOnConfig(responsePojo)

            return response.isSuccessful
        } catch (t: Throwable) {
            logError(t)
            return false
        }
    }


    /**
     * clear disposes each subscription but keeps the container usable, so start can subscribe
     * again. The disposed frequencyDisposable and transitionDisposable are recreated by their
     * isDisposed checks.
     */
    override fun onStop() {
        disposables.clear()
        transitionClient.stop()
    }

    /**
     * Merging rather than replacing keeps older failed batches, so pending data piles up across
     * repeated failures until a send succeeds.
     */
    private fun restorePending(bufferToSend: LocationBuffer) {
        pendingBuffer.merge(bufferToSend)
    }

    private fun setSyncConfigBasedOnConfig(locationSyncResponseData: LocationSyncResponseData) {
        locationConfigSourceProvider.get().updateConfig(locationSyncResponseData)
    }

    companion object {
        private const val TAG = "LocationSyncServiceV2"
    }
}
