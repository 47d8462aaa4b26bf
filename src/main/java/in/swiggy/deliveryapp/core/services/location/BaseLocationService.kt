/*
 * Drives location tracking across a service lifecycle. onCreated subscribes to fetch-config
 * changes, location fixes and location-setting status, then starts sync. Each fix must pass the
 * REAL constraint to be synced and aggregated; failures are reported to analytics as mocked
 * locations. All subscriptions share one CompositeDisposable, which onDestroyed disposes after
 * refreshing the fetcher, clearing the aggregator and stopping sync.
 */
package `in`.swiggy.deliveryapp.core.services.location

import android.location.Location
import `in`.swiggy.android.commons.truetime.TrueTimeClient
import `in`.swiggy.deliveryapp.commons.location.LocationSettingInfo
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.misc.ServiceLifecycleObserver
import `in`.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator
import `in`.swiggy.deliveryapp.core.services.location.constraints.ConstraintType
import `in`.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker
import `in`.swiggy.deliveryapp.core.services.location.constraints.LocationConstraint
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher
import `in`.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import timber.log.Timber

open class BaseLocationService(
        private val locationConfigSourceProvider: LocationConfigProvider,
        private val locationTracker: LocationFetcher,
        private val locationSyncServiceProvider: SyncServiceProvider,
        private val constraintManager: ConstraintTypeChecker,
        private val distanceAggregator: LocationAggregator,
        private val nativeAnalyticsTracker: AnalyticsManager,
        private val locationSettingsMonitor: LocationSettingMonitor,
        private val rxSchedulers: SchedulerProvider
) : LocationServiceContract, ServiceLifecycleObserver {
    /**
     * Created fresh in onCreated and nulled on disposal; the subscribe helpers use ?. so they add
     * nothing while it is null.
     */
    private var subscription: CompositeDisposable? = null

    override fun onCreated() {
        // Disposes any leftover subscriptions first, so a repeated onCreated does not leave
        // duplicate streams running.
        disposeSubscription()
        subscription = CompositeDisposable()
        subscribeToConfig()
        subscribeToLocationUpdates()
        subscribeToLocationSettings()
        val syncService = locationSyncServiceProvider.get()
        syncService.start()
    }

    override fun onStarted() {}

    override fun onDestroyed() {
        locationTracker.refresh()
        distanceAggregator.clear()
        locationSyncServiceProvider.get().onStop()
        // Disposal comes last, after the fetcher, aggregator and sync service have been told to
        // stop.
        disposeSubscription()
    }

    private fun disposeSubscription() {
        // Only a live container is disposed and cleared; one that is already disposed is left in
        // the field as is.
        if (subscription != null && !subscription!!.isDisposed) {
            subscription!!.dispose()
            subscription = null
        }
    }

    /**
     * Open hook: by default each emitted config goes straight to the fetcher's setListener;
     * subclasses can override it.
     */
    open fun applyFetchConfig(config: LocationFetchConfig) {
        locationTracker.setListener(config)
    }

    /**
     * Only the REAL constraint triggers analytics, reporting the location as mocked; any other
     * constraint is ignored by default.
     */
    open fun handleConstraintViolation(constraint: LocationConstraint, location: Location) {
        if (constraint == LocationConstraint.RealConstraint) {
            nativeAnalyticsTracker.trackMockedLocation(location)
        }
    }

    open fun onLocationUpdate(newLocation: Location) {
        // Logs wall time from TrueTimeClient beside the fix's elapsed-realtime converted to true
        // time, so the two can be compared in the logs.
        val currentTimeInMilli = TrueTimeClient.now()
        val trueTime = TrueTimeClient.trueTimeFromElapsed(newLocation.elapsedRealtimeNanos, TimeUnit.NANOSECONDS)
        val elapsedRealtimeNanos = newLocation.elapsedRealtimeNanos
        Timber.tag(TAG).d("on newLocation tracked at current time : $currentTimeInMilli, true time: $trueTime and elapsed time of location in Nanosecs : $elapsedRealtimeNanos")
        // Only locations that pass the REAL constraint are synced and aggregated
        if (!constraintManager.checkConstraintType(ConstraintType.REAL, newLocation)) {
            handleConstraintViolation(LocationConstraint.RealConstraint, newLocation)
            return
        }
        // Sync runs before aggregation for each accepted fix; a rejected fix reaches neither.
        locationSyncServiceProvider.get().syncLocation(newLocation)
        distanceAggregator.updateLocation(newLocation)
    }

    private fun subscribeToConfig() {
        subscription?.add(locationConfigSourceProvider.get().observeLocationConfig()
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<LocationFetchConfig>() {
                    override fun onNext(locationFetchConfig: LocationFetchConfig) {
                        applyFetchConfig(locationFetchConfig)
                    }
                }))
    }

    private fun subscribeToLocationUpdates() {
        subscription?.add(locationTracker.observeLocation()
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<Location>() {
                    override fun onNext(newLocation: Location) {
                        onLocationUpdate(newLocation)
                    }
                }))
    }

    private fun subscribeToLocationSettings() {
        subscription?.add(locationSettingsMonitor.observeStatus()
                .observeOn(rxSchedulers.computation())
                .subscribeWith(object : LoggingSubscriber<LocationSettingInfo>() {
                    override fun onNext(locationSettingInfo: LocationSettingInfo) {
                        trackLocationSettings(locationSettingInfo)
                    }
                }))
    }

    private fun trackLocationSettings(locationSettingInfo: LocationSettingInfo) {
        nativeAnalyticsTracker.trackLocationSettingChanged(locationSettingInfo)
    }

    companion object {
        /**
         * Log tag used by onLocationUpdate; it stays BaseLocationService even when a subclass is
         * running.
         */
        private val TAG = BaseLocationService::class.java.simpleName
    }
}
