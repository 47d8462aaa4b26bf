/*
 * Relays device vitals to React Native as two events: "deviceVitalsUpdate" carries a status
 * derived from the vitals and the remote-config low-battery flag, and "weakInternetUpdate" carries
 * the network connection quality name. start publishes the tracker's current snapshot at once,
 * then subscribes to the tracker's stream. Every snapshot passes through publishVitals, which
 * feeds both emitters. Each emitter keeps the last status it sent and skips repeats. stop disposes
 * the stream and forgets the last device status.
 */
package `in`.swiggy.deliveryapp.core.react.eventemitter.deviceVitals

import com.facebook.react.bridge.Arguments
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.kotlin.extensions.resolveVitalsStatus
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker
import `in`.swiggy.deliveryapp.core.trackers.vitals.data.DeviceVitals
import io.reactivex.disposables.Disposable
import timber.log.Timber

class DeviceVitalsEmitter(
        private val reactInstanceWrapper: ReactInstanceWrapper,
        private val deviceVitalsTracker: VitalsTracker,
        private val rxSchedulers: SchedulerProvider,
        private val remoteConfig: FirebaseRemoteConfigApi
) : DeviceVitalsSource {
    /**
     * Live while started; start checks it so that a second call does not subscribe twice.
     */
    private var subscription: Disposable? = null
    /**
     * Last status sent per event and compared case-insensitively. Null means the next status is
     * always sent.
     */
    private var lastStatus: String? = null
    private var lastInternetStatus: String? = null
    private val tag = DeviceVitalsEmitter::class.java.simpleName

    override fun stop() {
        // Only lastStatus is reset, so after a restart the device status is sent again even if
        // unchanged, while an unchanged network status is still held back.
        subscription?.dispose()
        lastStatus = null
    }

    override fun start() {
        // A null subscription gives null here, not false, so the first start proceeds; only a live
        // subscription returns early.
        if (subscription?.isDisposed == false) {
            return
        }
        // Publishes the present snapshot right away, if there is one, so React does not wait for
        // the stream's next emission.
        deviceVitalsTracker.vitals?.let { publishVitals(it) }
        subscription = deviceVitalsTracker.observeVitals()
                .subscribeOn(rxSchedulers.computation())
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<DeviceVitals>() {
                    override fun onNext(updatedDeviceVitals: DeviceVitals) {
                        publishVitals(updatedDeviceVitals)
                    }
                })
    }

    private fun publishVitals(vitals: DeviceVitals) {
        withBlock {
            Timber.tag(tag).d("emitting device vitals info : $vitals")
        }
        emitDeviceVitals(vitals)
        publishNetworkStatus(vitals)
    }

    private fun emitDeviceVitals(vitals: DeviceVitals) {
        val status = resolveVitalsStatus(vitals, remoteConfig.canShowLowBatteryNudge())
        // Case-insensitive, so "LOW" following "low" is treated as a repeat and not sent.
        if (lastStatus != null && lastStatus.equals(status, true)) {
            return
        }
        val params = Arguments.createMap()
        params.putString("status", status)
        if (reactInstanceWrapper.isReactContextAvailable()) {
            reactInstanceWrapper.emitEvent("deviceVitalsUpdate", params)
            // Recorded only once sent, so a status seen before the React context exists is sent
            // with the next update after it appears.
            lastStatus = status
        }
    }

    private fun publishNetworkStatus(vitals: DeviceVitals) {
        // No network info or quality means no network event; the device event above has already
        // gone out.
        val status = vitals.networkVitalInfo?.networkConnectionQuality?.name ?: return
        if (lastInternetStatus != null && lastInternetStatus.equals(status, true)) {
            return
        }
        val params = Arguments.createMap()
        params.putString("status", status)
        if (reactInstanceWrapper.isReactContextAvailable()) {
            reactInstanceWrapper.emitEvent("weakInternetUpdate", params)
            lastInternetStatus = status
        }
    }
}
