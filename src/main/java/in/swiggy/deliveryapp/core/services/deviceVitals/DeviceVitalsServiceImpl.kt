/*
 * Watches device vitals and turns airplane mode and network loss into repeated notification
 * alerts, dismissing those alerts when the condition ends. init subscribes to the tracker's stream
 * on the computation scheduler, and each emission passes through handleVital. handleVital starts
 * or cancels two bounded interval polls that run on the single scheduler. Each poll's Disposable
 * is kept both in a field and in the shared CompositeDisposable. The field lets a running poll be
 * detected and cancelled on its own, and the composite lets clear() stop everything. Remote config
 * flags switch each alert on and supply its timing.
 */
package `in`.swiggy.deliveryapp.core.services.deviceVitals

import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker
import `in`.swiggy.deliveryapp.core.trackers.vitals.data.DeviceVitals

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable

import java.util.concurrent.TimeUnit

class DeviceVitalsServiceImpl(
    private val deviceVitalsTracker: VitalsTracker,
    private val notificationCommunicatorProvider: CommunicatorProvider,
    private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
    private val rxSchedulers: SchedulerProvider
) : DeviceVitalsService {

    private val disposables = CompositeDisposable()

    /**
     * Kept separately so handleVital can cancel just this poll and startAirplaneModePolling can
     * tell whether one is still live.
     */
    private var airplaneModePollSubscription: Disposable? = null

    private var connectionPollSubscription: Disposable? = null

    override fun init() {
        // Clearing first disposes any previous vitals subscription and running polls, so repeated
        // init calls never stack duplicate subscriptions.
        clear()
        disposables.add(
            deviceVitalsTracker.observeVitals()
                .subscribeOn(rxSchedulers.computation())
                .observeOn(rxSchedulers.computation())
                .subscribeWith(object : LoggingSubscriber<DeviceVitals>() {
                    override fun onNext(deviceVital: DeviceVitals) {
                        handleVital(deviceVital)
                    }
                })
        )
    }

    private fun handleVital(deviceVital: DeviceVitals) {
        // When airplaneModeInfo is null, the airplane branch is skipped and only network state is
        // considered.
        deviceVital.airplaneModeInfo?.let {
            // Any state other than "airplaneModeOn" counts as off, which cancels the poll and
            // dismisses the alert.
            if (it.state == "airplaneModeOn") {
                // With the flag off, airplane mode on falls through to the network handling below.
                if (firebaseRemoteConfig.isEnableAirplaneModeOnAlert()) {
                    startAirplaneModePolling()
                    // While the airplane mode alert runs, network state is not handled
                    return
                }
            } else {
                airplaneModePollSubscription?.dispose()
                notificationCommunicatorProvider.get().dismissAirplaneModeAlert()
            }
        }
        deviceVital.networkVitalInfo?.let {
            // "connected" cancels polling and dismisses the alert, "disconnected" may start
            // polling, and any other status is ignored.
            if (it.networkStatus == "connected") {
                connectionPollSubscription?.dispose()
                notificationCommunicatorProvider.get().dismissNetworkOffAlert()
            } else if (it.networkStatus == "disconnected") {
                if (firebaseRemoteConfig.isEnableNetworkOffAlert()) {
                    startConnectionPolling()
                }
            }
        }
    }

    private fun startAirplaneModePolling() {
        // Skips starting while an undisposed poll exists; a poll disposed by clear() or by the off
        // state can be started again.
        if (airplaneModePollSubscription != null && airplaneModePollSubscription?.isDisposed() == false) return
        // Emits values 0 to 4 on the single scheduler, the first after 10 seconds and then one per
        // configured period; a period of 30 gives alerts at 10, 40, 70, 100 and 130 seconds, then
        // the poll stops.
        airplaneModePollSubscription = Flowable.intervalRange(0, 5, 10, firebaseRemoteConfig.airplaneModeOnWarningIntervalSecs, TimeUnit.SECONDS, rxSchedulers.single())
                .subscribeOn(rxSchedulers.single())
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<Long>() {
                    override fun onNext(t: Long) {
                        notificationCommunicatorProvider.get().showAirplaneModeAlert()
                    }
                })
        // Also registered in the composite so that clear() cancels this poll.
        disposables.add(airplaneModePollSubscription as Disposable)
    }

    private fun startConnectionPolling() {
        if (connectionPollSubscription != null && connectionPollSubscription?.isDisposed == false) return
        // The first alert comes after the configured threshold, then one every 60 seconds, five in
        // all; a threshold of 120 gives alerts at 120, 180, 240, 300 and 360 seconds.
        connectionPollSubscription = Flowable.intervalRange(0, 5, firebaseRemoteConfig.networkOffWarningThresholdSecs, 60, TimeUnit.SECONDS, rxSchedulers.single())
                .subscribeOn(rxSchedulers.single())
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<Long>() {
                    override fun onNext(t: Long) {
                        notificationCommunicatorProvider.get().showNetworkOffAlert()
                    }
                })
        disposables.add(connectionPollSubscription as Disposable)
    }

    /**
     * Disposes the vitals subscription and both polls; the composite stays usable, so init can
     * subscribe again afterward.
     */
    override fun clear() {
        disposables.clear()
    }
}
