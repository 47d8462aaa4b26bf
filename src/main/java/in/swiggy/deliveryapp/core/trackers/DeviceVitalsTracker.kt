/*
 * Merges changes in device state (airplane mode, connectivity, bandwidth quality, battery,
 * location settings and, when remote config allows, mock-location) into DeviceVitals snapshots,
 * and records analytics impressions along the way. refresh starts the monitors and subscribes to
 * each stream. Each emission goes through updateAndOpenWindow, which stores the latest value in a
 * field and starts a 200 ms timer if none is pending. When the timer fires,
 * computeAndDispatchVitalsUpdate fills any unset fields from the monitors, builds one snapshot,
 * logs what differs from the previous one and pushes it through the emitter captured in subscribe.
 * The vitals property builds a snapshot on demand and skips the window.
 */
package `in`.swiggy.deliveryapp.core.trackers

import com.facebook.network.connectionclass.ConnectionQuality
import `in`.swiggy.deliveryapp.commons.battery.BatteryMonitor
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.commons.location.LocationSettingInfo
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.network.sampler.ConnectionQualitySampler
import `in`.swiggy.deliveryapp.commons.network.sampler.NetworkSampler
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker
import `in`.swiggy.deliveryapp.core.trackers.vitals.data.DeviceVitals
import `in`.swiggy.deliveryapp.core.trackers.vitals.data.create as createDeviceVitals
import `in`.swiggy.deliveryapp.core.trackers.vitals.data.MockLocationInfo
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * The class is its own FlowableOnSubscribe, so Flowable.create in init hands the emitter back to
 * subscribe below and publishVitals can push into it.
 */
class DeviceVitalsTracker(private val networkMonitor: NetworkSampler,
                          private val networkSampler: ConnectionQualitySampler,
                          private val batteryMonitor: BatteryMonitor,
                          private val locationSettingsMonitor: LocationSettingMonitor,
                          private val analyticsTracker: AnalyticsManager,
                          private val locationDataSource: LocationDataSource,
                          private val rxSchedulers: SchedulerProvider,
                          private val swiggyFirebaseRemoteConfig: FirebaseRemoteConfigApi
    ) : VitalsTracker, FlowableOnSubscribe<DeviceVitals> {
    /**
     * Stays null until the shared flowable gets its first subscriber. Until then publishVitals
     * still updates lastVitals, but the emit is a no-op.
     */
    private var emitter: FlowableEmitter<DeviceVitals>? = null
    /**
     * Every caller of observeVitals receives this same instance.
     */
    private val observable: Flowable<DeviceVitals>
    private var started = false
    /**
     * Holds the pending 200 ms timer. While it is not disposed, incoming changes only update
     * fields and do not start a second timer.
     */
    private var windowDisposable: Disposable? = null

    init {
        // publish().autoConnect() runs subscribe(emitter) once, at the first subscriber, and
        // shares that emitter with later subscribers, who see only vitals emitted after they join.
        // BUFFER queues snapshots if downstream is slow.
        observable = Flowable.create(this, BackpressureStrategy.BUFFER).publish().autoConnect()
    }

    companion object {
        val TAG = DeviceVitalsTracker::class.java.simpleName
        /**
         * Sent as "sn" in every impression this class records.
         */
        val SOURCE_NAME = "device-vitals"
    }

    /**
     * Previous published snapshot. It is null before the first publish, so any field that is
     * non-null in the first snapshot counts as changed in logVitalsChanges.
     */
    private var lastVitals : DeviceVitals? = null

    // Temporary variables. Keep the window open for 200ms and collapse all the changes in single
    // update.
    private var airplaneMode : String? = null
    private var networkStatus : String? = null
    private var connectionQuality : ConnectionQuality? = null
    private var batteryHealth : String? = null
    private var locationSettingInfo : LocationSettingInfo? = null

    /**
     * updateAndOpenWindow writes this before observeMockLocation reads it for its impression, so
     * that read sees the new flag. createDeviceVitals does not take it; the snapshot reads the
     * flag live through currentLocationData.
     */
    private var locationMocked : Boolean? = null

    /**
     * Keeps every stream subscription made in refresh.
     */
    private val disposables = CompositeDisposable()

    /**
     * The started flag makes repeat calls no-ops, and it is set only after every subscription is
     * made. Monitors are started or registered before their streams are observed. The
     * remote-config flag is read once here, so enabling it later does not add the mock-location
     * stream.
     */
    override fun refresh() {
        if (started) return

        networkMonitor.start()
        batteryMonitor.register()
        locationSettingsMonitor.start()
        observeAirplaneMode()
        observeNetworkStatus()
        observeConnectionQuality()
        observeBatteryHealth()
        observeLocationSettings()

        if (swiggyFirebaseRemoteConfig.isMockLocationCheckEnabled())
            observeMockLocation()

        started = true
    }

    /**
     * Called by Flowable.create when autoConnect connects, which is at the first subscriber.
     */
    override fun subscribe(emitter: FlowableEmitter<DeviceVitals>) {
        this.emitter = emitter
    }

    override fun observeVitals(): Flowable<DeviceVitals> {
        return observable
    }

    /**
     * Reads each monitor live on every access, except airplaneMode. That value comes only from the
     * last airplane-mode emission and is null until the stream emits.
     */
    override val vitals: DeviceVitals get() {
        return createDeviceVitals(networkMonitor.getNetworkStatus(), networkSampler.getBandwidthQuality(),
                batteryMonitor.getCurrentBatteryStatus(),
                locationSettingsMonitor.currentStatus(), airplaneMode, networkMonitor.isMobileDataOn(),
                currentLocationData())
    }

    /**
     * Runs when the window timer fires. A field is null only if its stream has not emitted yet. It
     * is then filled from the monitor's current value, and that value stays cached for later
     * windows until the stream sends a newer one. airplaneMode has no such fallback. Mobile data
     * and mock location are read live at dispatch time.
     */
    private fun computeAndDispatchVitalsUpdate() {
        Timber.tag(TAG).d("computeAndDispatchVitalsUpdate")

        if (networkStatus == null)
            networkStatus = networkMonitor.getNetworkStatus()

        if (connectionQuality == null)
            connectionQuality = networkSampler.getBandwidthQuality()

        if (batteryHealth == null)
            batteryHealth = batteryMonitor.getCurrentBatteryStatus()

        if (locationSettingInfo == null)
            locationSettingInfo = locationSettingsMonitor.currentStatus()

        val vitals = createDeviceVitals(networkStatus, connectionQuality, batteryHealth,
                locationSettingInfo, airplaneMode, networkMonitor.isMobileDataOn(), currentLocationData())

        logVitalsChanges(vitals)
        publishVitals(vitals)
    }

    /**
     * Returns null when the check is disabled. Otherwise it wraps the current location's mock
     * flag, which is itself null when there is no current location.
     */
    private fun currentLocationData(): MockLocationInfo? {
        return if (swiggyFirebaseRemoteConfig.isMockLocationCheckEnabled())
            MockLocationInfo(locationDataSource.getCurrentLocation()?.isFromMockProvider)
        else null
    }

    /**
     * Every observe method follows the same pattern. distinctUntilChanged drops repeated values,
     * and observeOn(single) delivers handlers on the same scheduler as the window timer, so window
     * fields are written from one place. This handler also records an impression for each
     * airplane-mode change, outside the window.
     */
    private fun observeAirplaneMode() {
        disposables.add(networkMonitor.getAirplaneModeStream().distinctUntilChanged().subscribeOn(rxSchedulers.computation())
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<String>() {
                    public override fun onNext(airplaneMode: String) {
                        updateAndOpenWindow(newAirplaneMode = airplaneMode)
                        recordImpression(airplaneMode)
                    }
                }))
    }

    private fun observeBatteryHealth() {
        // The stream result is force-unwrapped. If it is null, refresh throws here, before started
        // is set.
        disposables.add(batteryMonitor.getBatteryStatusStream()!!.distinctUntilChanged().subscribeOn(rxSchedulers.computation())
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<String>() {
                    public override fun onNext(newBatteryHealth: String) {
                        updateAndOpenWindow(newBatteryHealth = newBatteryHealth)
                    }

                }))
    }

    private fun observeLocationSettings() {
        disposables.add(locationSettingsMonitor.observeStatus().distinctUntilChanged().subscribeOn(rxSchedulers.computation())
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<LocationSettingInfo>() {
                    public override fun onNext(locationSettingInfo: LocationSettingInfo) {
                        updateAndOpenWindow(newLocationSettingInfo = locationSettingInfo)
                    }
                }))
    }

    /**
     * Maps each location to its mock flag, so an impression and a window update happen only when
     * the flag flips. Repeated fixes with the same flag are dropped.
     */
    private fun observeMockLocation() {
        disposables.add(locationDataSource.observeLocation()
                .map { it.isFromMockProvider }
                .distinctUntilChanged()
                .subscribeOn(rxSchedulers.computation())
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<Boolean>() {
                    override fun onNext(locationMocked: Boolean) {
                        updateAndOpenWindow(newLocationMocked = locationMocked)
                        recordImpression(this@DeviceVitalsTracker.locationMocked.toString(),
                                f3 = locationMocked.toString())
                    }
                }))
    }

    private fun observeConnectionQuality() {
        disposables.add(networkSampler.getQualityStream().distinctUntilChanged().subscribeOn(rxSchedulers.computation())
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<ConnectionQuality>() {
                    // Connection quality changes update the window but record no impression of
                    // their own.
                    override fun onNext(connectionQuality: ConnectionQuality) {
                        Timber.d(connectionQuality.toString())
                        updateAndOpenWindow(newNetworkConnection = connectionQuality)
                    }
                }))
    }

    private fun observeNetworkStatus() {
        disposables.add(networkMonitor.getConnectivityStream().distinctUntilChanged().subscribeOn(rxSchedulers.computation())
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<String>() {
                    // The impression, with the mobile-data flag as f2, is recorded immediately for
                    // each status change. Only the vitals update is collapsed into the window.
                    public override fun onNext(newNetworkStatus: String) {
                        recordImpression(newNetworkStatus, f2 = networkMonitor.isMobileDataOn()?.toString())
                        updateAndOpenWindow(newNetworkStatus = newNetworkStatus)
                    }
                }))
    }

    /**
     * Compares five fields with lastVitals, and the builder serves only as a "something changed"
     * flag. Example: battery goes from "ok" to "low" with nothing else changed, so the builder is
     * non-empty and one impression carries the full current state with f1="low". A change only in
     * connection quality or airplane mode records nothing here.
     */
    private fun logVitalsChanges(vitals: DeviceVitals) {
        val stringBuilder = StringBuilder()
        if (lastVitals?.networkVitalInfo?.networkStatus != vitals.networkVitalInfo?.networkStatus) {
            stringBuilder.append("NETWORK_STATUS_CHANGED, ")
        }

        if (lastVitals?.batteryVitalInfo?.batteryHealth != vitals.batteryVitalInfo?.batteryHealth) {
            stringBuilder.append("BATTERY_HEALTH_CHANGED, ")
        }

        if (lastVitals?.locationSettingInfo?.status != vitals.locationSettingInfo?.status) {
            stringBuilder.append("LOCATION_SETTING_CHANGED, ")
        }

        if (lastVitals?.locationSettingInfo?.mode != vitals.locationSettingInfo?.mode) {
            stringBuilder.append("LOCATION_MODE_CHANGED ")
        }

        if (lastVitals?.mockLocationInfo?.isLocationMocked != vitals.mockLocationInfo?.isLocationMocked) {
            stringBuilder.append("LOCATION_MOCK_CHANGED")
        }

        if (stringBuilder.isNotEmpty()) {
            val event = HashMap<String, String?>()
            event["sn"] = SOURCE_NAME
            event["on"] = "vital-info"
            event["ov"] = "vitals-change"
            event["f1"] = vitals.batteryVitalInfo?.batteryHealth
            event["f2"] = vitals.networkVitalInfo?.networkStatus
            // If locationSettingInfo is null, the safe call yields null and toString gives the
            // string "null", not a Kotlin null.
            event["f3"] = vitals.locationSettingInfo?.status.toString()
            event["f4"] = vitals.locationSettingInfo?.mode.toString()
            event["f5"] = batteryMonitor.getBrightness()
            event["f6"] = batteryMonitor.getBrightnessMode()
            // Unlike f3 and f4, a missing quality becomes an empty string.
            event["f7"] = vitals.networkVitalInfo?.networkConnectionQuality?.name ?: ""

            analyticsTracker.recordEvent("impression", event)
        }
    }


    private fun publishVitals(vitals: DeviceVitals) {
        withBlock {
            Timber.tag(TAG).d("device vitals : ${JsonUtils.helper.gson.toJson(vitals)}")
        }
        // Set before emitting, so the next window compares against this snapshot even when no
        // subscriber exists yet.
        lastVitals = vitals
        emitter?.onNext(vitals)
    }

    /**
     * Generic impression with fixed sn/on. f1 defaults to an empty string and cannot be null,
     * while f2 and f3 accept null.
     */
    internal fun recordImpression(ov: String?, f1: String = "", f2: String? = "", f3: String? = "") {
        val event = HashMap<String, String?>()
        event["sn"] = SOURCE_NAME
        event["on"] = "vital-info"
        event["ov"] = ov
        event["f1"] = f1
        event["f2"] = f2
        event["f3"] = f3
        analyticsTracker.recordEvent("impression", event)
    }

    /**
     * Each non-null argument overwrites its field. A null argument means "unchanged", so no stream
     * can clear a field back to null.
     */
    private fun updateAndOpenWindow(newNetworkStatus: String? = null,
                                    newNetworkConnection: ConnectionQuality? = null,
                                    newBatteryHealth: String? = null,
                                    newLocationSettingInfo: LocationSettingInfo? = null,
                                    newAirplaneMode: String? = null,
                                    newLocationMocked: Boolean? = null) {
        withBlock {
            Timber.tag(TAG).d("network status : $newNetworkStatus, connection : ${newNetworkConnection.toString()}," +
                    " newBatteryHealth : $newBatteryHealth, locationSettingInfo : $locationSettingInfo,  locationMocked$newLocationMocked")
        }

        // Fields are assigned before the window check, so a change arriving while a timer is
        // pending is still included when it fires.
        newNetworkStatus?.let { networkStatus = it }
        newNetworkConnection?.let { connectionQuality = it }
        newBatteryHealth?.let { batteryHealth = it }
        newLocationSettingInfo?.let { locationSettingInfo = it }
        newAirplaneMode?.let { airplaneMode = it }
        newLocationMocked?.let { locationMocked = it }

        // If window is already active, do nothing
        if (windowDisposable != null && !windowDisposable!!.isDisposed) {
            Timber.tag(TAG).d("Window already active")
            return
        }

        // Start a window. Keep updated vitals and collapse all the changes to one window
        Timber.tag(TAG).d("Starting a window for 200 ms")
        // The timer emits once and then completes. onNext builds and publishes the snapshot.
        // Disposing on completion marks the window closed, so the next change opens a new one.
        // Disposing on error keeps a failed timer from blocking later windows.
        windowDisposable = Flowable.timer(200, TimeUnit.MILLISECONDS)  // Window time
                .subscribeOn(rxSchedulers.computation())
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : LoggingSubscriber<Long>() {
                    override fun onNext(t: Long) = computeAndDispatchVitalsUpdate()
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dispose()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        dispose()
                    }
                })
    }
}
