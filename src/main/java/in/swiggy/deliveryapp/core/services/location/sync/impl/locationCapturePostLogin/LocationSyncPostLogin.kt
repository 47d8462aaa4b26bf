package `in`.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin

import android.location.Location
import com.google.firebase.crashlytics.FirebaseCrashlytics
import `in`.swiggy.android.commons.truetime.TrueTimeSource
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus
import `in`.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver
import `in`.swiggy.deliveryapp.core.services.location.LocationFetchConfig
import `in`.swiggy.deliveryapp.core.services.location.constraints.LocationConstraint
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher
import `in`.swiggy.deliveryapp.network.IDeliveryService
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.util.concurrent.TimeUnit

class LocationSyncPostLogin(
    private val locationTracker: LocationFetcher,
    private val rxSchedulers: SchedulerProvider,
    private val deliveryApiService: IDeliveryService,
    private val locationConfigSourceProvider: LocationConfigProvider,
    private val nativeAnalyticsTracker: AnalyticsManager,
    private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
    private val trueTimeModule: TrueTimeSource,
    private val deProfileManager: ProfileConfig,
    private val activityLifeCycleObserver: ActivityLifeCycleObserver
){
    private val crashlytics = FirebaseCrashlytics.getInstance()
    private var activityDeStateSubscription: Disposable? = null
    private var locationUpdatesSubscription: Disposable? = null
    private var syncTimerSubscription : Disposable? = null
    private var pingSubscription : Disposable? = null

    private lateinit var locationCaptureConfig: LocationCaptureConfig

    private var isStarted = false
    private var isCreated = false
    private var firstPingCaptured = false

    //Temp list used as a hold for pending location points that should be synced to backend
    // the sent points are removed from the mutable list once a sync call completes
    private val locations = mutableListOf<Location>()
    private var syncGeneration = 0

    companion object File {
        private const val TAG = "LocSyncPostLoginImpl"
        private const val MILLIS: Long = 1000L
    }

    /**
     * Decides whether location capture post login should be initialised or not.
     * If yes then listen to Activity, DE State to sync location
     */
    fun onCreate() {
        // Runs once per instance, since isCreated is never reset, even by onDestroy. Candidates
        // never start capture.
        if (!deProfileManager.isCandidate() && !isCreated) {
            isCreated = true
            Timber.tag(TAG).d("onCreate()")
            // The config is read only here. Every later call to isFeatureEnabled or
            // buildFetchConfig depends on this assignment, and the lifecycle callbacks can only
            // fire after it because they come from the subscription made in onCreate.
            this.locationCaptureConfig = firebaseRemoteConfig.locationCapturePostLoginConfig

            // When disabled, no state subscription is made, so onStart and onStop can never be
            // triggered for this instance.
            if (!isFeatureEnabled()) {
                Timber.tag(TAG).d("onCreate cancelled since firebase config is disabled")
                return
            }

            //Track capture config on just create
            nativeAnalyticsTracker.trackLocationCapturePostLoginEnabled(this.locationCaptureConfig, true)
            listenToActivityAndDeState()
        }
    }

    /**
     * Tracking that started before the permission was granted got no fixes: start it again.
     */
    fun onLocationPermissionGranted() {
        if (isStarted) {
            onStop()
            onStart()
        }
    }

    /**
     * Stops location capture and clean up all subscriptions
     */
    fun onDestroy() {
        // onStop runs before the state subscription is disposed, so tracking and the timer are
        // torn down even when no further state events arrive.
        onStop()
        Timber.tag(TAG).d("onDestroy()")
        activityDeStateSubscription?.dispose()
    }

    /**
     * Triggered on a new location fetched from lib.
     * location object will be added to list which will be sent to backend
     * after timer is triggered
     *
     * @param location the new location object
     */
    private fun onLocationResult(location: Location) {
        //Neglect any 'Mocked' / 'Fake' GPS locations
        if (!LocationConstraint.RealConstraint.checkConstraint(location)) {
            Timber.tag(TAG).d("onLocationResult() mock location found, blacklisted from synced list.")
            return
        }
        //If first location point, sync it to server immediately
        if (!firstPingCaptured) {
            firstPingCaptured = true
            Timber.tag(TAG).d("onLocationResult() first location ping captured.")
            syncLocation(listOf(location)) {
                Timber.tag(TAG).d("syncLocation() first location ping captured and synced.")
            }
            return
        }
        this.locations.add(location)
    }

    /**
     * Starts location tracking and the periodic sync if the app is not in background
     */
    private fun onStart() {
        Timber.tag(TAG).d("onStart()")
        if (!isFeatureEnabled()) {
            Timber.tag(TAG).d("onStart cancelled since firebase config is disabled")
            return
        }

        // The check is against true, so a null background state counts as foreground and capture
        // starts.
        if (activityLifeCycleObserver.isBackgrounded == true) {
            Timber.tag(TAG).d("onStart cancelled since app is in background")
            return
        }

        isStarted = true
        // Drops any points left over from an earlier session before tracking resumes.
        locations.clear()
        startLocationTracker()
        startListeningToLocationUpdates()
        startLocationSyncTimer()
    }

    /**
     * Stops location tracking and the periodic sync, discarding pending location pings
     */
    private fun onStop() {
        //SKip on stop execution if locationCapture has not ran
        if (!isStarted) {
            Timber.tag(TAG).d("onStop(): never ran so skipping onStop()")
            return
        }

        Timber.tag(TAG).d("onStop()")
        stopLocationTracker()
        stopSyncTimer()
        locationUpdatesSubscription?.dispose()
        // Disposing the pending request stops its completion callback from clearing the list after
        // a later restart has begun collecting new points.
        pingSubscription?.dispose()
        syncGeneration++
        locations.clear()
        isStarted = false
        // Resetting this makes the next onStart send its first point immediately again.
        firstPingCaptured = false
    }

    /**
     * Start listening to location updates in realtime
     */
    private fun startListeningToLocationUpdates() {
        Timber.tag(TAG).d("startListeningToLocationUpdates()")
        locationUpdatesSubscription = locationTracker.observeLocation()
            .subscribeOn(rxSchedulers.io())
            .observeOn(rxSchedulers.mainThread())
            .subscribe({ location ->
                Timber.tag(TAG).d("onNewLocation: $location")
                letSafely { onLocationResult(location) }
            }, {
                Timber.tag(TAG).e(it)
                crashlytics.recordException(it)
            })
    }

    /**
     * Start an indefinite timer that runs after every X seconds
     * in which the timer is triggered it sends all collected locations to the backend
     */
    private fun startLocationSyncTimer() {
        Timber.tag(TAG).d("startLocationSyncTimer()")
        syncTimerSubscription = Observable.interval(locationCaptureConfig.pushFrequencyIntervalSecs, TimeUnit.SECONDS)
            .observeOn(rxSchedulers.mainThread())
            .subscribe({
                Timber.tag(TAG).d("startLocationSyncTimer() interval: $it")
                // With nothing collected, a ping with count 0 is still recorded, and the tracker
                // is restarted in case it was stopped. startLocationTracker does nothing if it is
                // already fetching.
                if (locations.isEmpty()) {
                    Timber.tag(TAG).d("startLocationSyncTimer() no location object to send")
                    nativeAnalyticsTracker.trackLocationCapturePostLoginSync(locationCaptureConfig, deProfileManager.getStatus(), activityLifeCycleObserver.getCurrentStateName(), 0, "no location pings collected")
                    startLocationTracker()
                } else {
                    // A copy is sent so the request body is fixed while new points keep arriving
                    // in the shared list.
                    val batch = locations.toList()
                    syncLocation(batch) {
                        //Clearing sent points once the sync call completes
                        locations.removeAll(batch)
                    }

                }

            }, {
                Timber.tag(TAG).e(it,"Error in push interval")
                crashlytics.recordException(it)
            })
    }

    /**
     * Start the location tracker if it is not already running
     */
    private fun startLocationTracker() {
        // Skips reconfiguring a tracker that is already running, so the existing fetch settings
        // stay in force.
        if (locationTracker.isFetching) {
            Timber.tag(TAG).d("location tracker already running....")
            return
        }
        val locationFetchConfig = buildFetchConfig()
        Timber.tag(TAG).d("starting location tracker: $locationFetchConfig")
        locationTracker.setListener(locationFetchConfig)
    }

    /**
     * Clear the sync timer and cleanup resources
     */
    private fun stopSyncTimer() {
        syncTimerSubscription?.dispose()
        syncTimerSubscription = null
    }

    /**
     * Stop the location tracker if it is running and the DE is not on duty
     */
    private fun stopLocationTracker() {
        if (!locationTracker.isFetching) {
            Timber.tag(TAG).d("cannot stop location tracker since its not running")
            return
        }

        val deState = deProfileManager.getStatus()
        // While the DE is on duty the tracker is left running, and only the sync timer and
        // subscriptions stop.
        if (deState == ProfileStatus.ON_DUTY) {
            Timber.tag(TAG).d("cannot stop tracker, current de state: $deState")
            return
        }
        locationTracker.refresh()
        Timber.tag(TAG).d("location tracker stopped.")
    }

    /**
     * Makes the api call to send all collected location pings
     */
    private fun syncLocation(locationList: List<Location>, onSuccess: () -> Unit) {
        Timber.tag(TAG).d("syncLocation()")
        // An empty list returns without calling onSuccess, so the caller's cleanup does not run.
        if (locationList.isEmpty()) {
            Timber.tag(TAG).d("syncLocation() cancelled as location list is empty")
            return
        }

        val locListSize = locationList.size
        val generation = syncGeneration
        pingSubscription = deliveryApiService.sendLocationV2(
            LocationSyncRequestFactory.createSyncRequest(
                locationList,
                locationConfigSourceProvider,
                trueTimeModule.now(),
                trueTimeModule.currentTime()
            )
        )
            .subscribeOn(rxSchedulers.io())
            .observeOn(rxSchedulers.mainThread())
            .subscribe({
                // Both successful and unsuccessful responses fall through to onSuccess, so a
                // rejected batch is cleared and not resent.
                if (it.isSuccessful) {
                    Timber.tag(TAG).d("location ping sent")
                    nativeAnalyticsTracker.trackLocationCapturePostLoginSync(locationCaptureConfig, deProfileManager.getStatus(), activityLifeCycleObserver.getCurrentStateName(), locListSize, null)
                } else {
                    nativeAnalyticsTracker.trackLocationCapturePostLoginSync(locationCaptureConfig, deProfileManager.getStatus(), activityLifeCycleObserver.getCurrentStateName(), locListSize, "Api request failed from server")
                }

                if (generation == syncGeneration) onSuccess()
            }, {
                Timber.tag(TAG).e(it,"Error sending location ping")
                //Even if location ping fails
                if (generation == syncGeneration) onSuccess()
                nativeAnalyticsTracker.trackLocationCapturePostLoginSync(locationCaptureConfig, deProfileManager.getStatus(), activityLifeCycleObserver.getCurrentStateName(), locListSize, it.message ?: "Api request failed from client")
            })
    }

    /**
     * Checks if the location sync after login  feature is enabled or not in the remote config
     *
     * @return True if enabled, else false
     */
    private fun isFeatureEnabled() = this.locationCaptureConfig.isEnabled

    /**
     * Builds a location fetch config from the remote config response.
     *
     * @return LocationFetchConfig instance
     */
    private fun buildFetchConfig(): LocationFetchConfig {
        // Remote config gives seconds and the fetch config takes milliseconds, so 10 s becomes 10
        // × 1000 = 10000 ms.
        val frequency = this.locationCaptureConfig.frequencyIntervalSecs * MILLIS
        val fastestInterval = locationCaptureConfig.fastestIntervalSecs * MILLIS
        return LocationFetchConfig(frequency, fastestInterval, 0f, 100, 240000)
    }

    /**
     * Observer for activity and DE State stream to decide when to stop / start tracking location
     */
    private fun listenToActivityAndDeState() {
        Timber.tag(TAG).d("listenToActivityAndDeState()")

        val activityState = activityLifeCycleObserver.eventStream
            .map { evt -> activityLifeCycleObserver.normalizeEvent(evt) }
            .distinctUntilChanged()
        val deState = deProfileManager.observeStatus()

        // Each emission pairs the latest activity state with the latest DE state, so a change in
        // either stream re-resolves the trigger.
        activityDeStateSubscription = Flowable.combineLatest(activityState, deState, { t1, t2 ->
            Pair(t1, t2)
        })
            .distinctUntilChanged()
            .subscribeOn(rxSchedulers.io())
            .observeOn(rxSchedulers.mainThread())
            .subscribe({
                Timber.tag(TAG).d("activity state: ${it.first}, deState: ${it.second}")

                // Candidate status is re-read on every emission, and a candidate tears down
                // capture entirely instead of resolving a trigger.
                if (deProfileManager.isCandidate()) {
                    onDestroy()
                } else {
                    // Triggers outside the three handled values are ignored and leave the current
                    // state unchanged.
                    when (LocationSyncTriggerResolver.resolveTrigger(it.first, it.second)) {
                        LocationSyncTrigger.ON_START -> onStart()
                        LocationSyncTrigger.ON_STOP -> onStop()
                        LocationSyncTrigger.ON_DESTROY -> onDestroy()
                        else -> {}
                    }
                }
            }, {
                Timber.tag(TAG).d("Error getting activity / DE state")
                crashlytics.recordException(it)
            })

    }
}
