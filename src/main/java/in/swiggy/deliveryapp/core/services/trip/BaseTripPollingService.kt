/*
 * Keeps trips synced by calling syncTrips once at creation, on a repeating timer, and whenever the
 * device network becomes connected. onCreated clears earlier subscriptions, then listens for
 * interval values from the order config, each of which restarts the timer, and watches device
 * vitals for reconnects. Every subscription goes into one CompositeDisposable that onDestroyed
 * disposes, while startPolling also keeps a handle to its own timer so it can replace it.
 */
package `in`.swiggy.deliveryapp.core.services.trip

import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.configs.order.OrderConfig
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.misc.ServiceLifecycleObserver
import `in`.swiggy.deliveryapp.core.services.sync.JobSyncService
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker
import `in`.swiggy.deliveryapp.core.trackers.vitals.data.DeviceVitals
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.TimeUnit

open class BaseTripPollingService(
    private val entitySyncService: JobSyncService
    , private val orderConfigManager: OrderConfig
    , private val deviceVitalsTracker: VitalsTracker
    , private val rxSchedulers: SchedulerProvider) : TripPollingLifecycle, ServiceLifecycleObserver {
    /**
     * Timer period in seconds, 120 by default. startPolling overwrites it, and the config filter
     * compares against it so a repeated value does not restart the timer.
     */
    private var pollingIntervalSeconds = 2 * 60L
    private var disposables: CompositeDisposable? = null
    private var pollingSubscriber: DisposableSubscriber<Long>? = null

    override fun onCreated() {
        // Clearing first keeps a second onCreated from stacking duplicate subscriptions.
        disposePolling()
        CompositeDisposable().also { disposables = it }.apply {
            add(orderConfigManager.observeOrderFast()
                .filter { pollingIntervalSeconds != it }
                .subscribeWith(object : LoggingSubscriber<Long>() {
                    override fun onNext(aboutToBeEmittedValue: Long?) {
                        aboutToBeEmittedValue?.let { startPolling(it) }
                    }
                }))
        }
        syncEntities()
        startPolling(pollingIntervalSeconds)
        disposables?.add(this.deviceVitalsTracker
            .observeVitals()
            // Only a transition to "connected" counts as a distinct emission
            .distinctUntilChanged { previous, current ->
                !(previous?.networkVitalInfo?.networkStatus != "connected"
                        && current?.networkVitalInfo?.networkStatus == "connected")
            }
            .subscribeWith(object : LoggingSubscriber<DeviceVitals>() {
                override fun onNext(newVital: DeviceVitals) {
                    // distinctUntilChanged always lets the first vital through, so this check
                    // stops a first reading that is not connected from triggering a sync.
                    if (newVital.networkVitalInfo?.networkStatus == "connected") {
                        syncEntities()
                    }
                }
            }))
    }

    override fun onStarted() {}

    override fun onDestroyed() {
        disposePolling()
    }

    fun disposePolling() {
        if (disposables != null && !disposables!!.isDisposed) {
            disposables!!.dispose()
            disposables = null
        }
    }

    fun startPolling(interval: Long) {
        // Disposing the old timer keeps at most one running; switching from 120 to 60 cancels the
        // pending 120-second tick.
        pollingSubscriber?.let {
            if (!it.isDisposed) it.dispose()
        }
        // The initial delay equals the period, so with 60 the first sync fires after 60 seconds,
        // not immediately.
        pollingIntervalSeconds = interval
        // Flowable.interval emits repeatedly, so each call schedules a sync after every interval
        // until the timer is cancelled.
        val pollingSubscriber = Flowable
            .interval(interval, interval, TimeUnit.SECONDS, rxSchedulers.mainThread())
            .subscribeOn(rxSchedulers.mainThread())
            .observeOn(rxSchedulers.io())
            .subscribeWith(object : DisposableSubscriber<Long>() {
                override fun onComplete() {
                }

                override fun onNext(t: Long?) {
                    syncEntities()
                }

                // An error ends the interval stream, so this runs one last sync and the timer
                // stays stopped until startPolling is called again.
                override fun onError(t: Throwable?) {
                    syncEntities()
                }
            })
        // Tracked in the container so onDestroyed also stops the timer.
        disposables?.add(pollingSubscriber)
        this.pollingSubscriber = pollingSubscriber
    }

    fun syncEntities() {
        entitySyncService.syncTrips()
    }

    companion object {
        val TAG: String = BaseTripPollingService::class.java.simpleName
    }
}
