/*
 * Tracks network state for both sampler contracts. Once start() runs, the broadcast receivers push
 * "connected"/"disconnected" and airplane-mode strings into processors. A connectivity change can
 * also push a quality guessed from the network type. A second path starts device bandwidth
 * sampling on every second tick, and refreshBandwidth stops it and stores the measured quality.
 * Both paths overwrite the same bandwidthQuality through setBandwidthQuality. PublishProcessors do
 * not replay, so subscribers see only values emitted after they subscribe.
 */
package `in`.swiggy.deliveryapp.commons.network.sampler

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.TrafficStats
import android.provider.Settings
import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.ConnectionQuality
import com.facebook.network.connectionclass.DeviceBandwidthSampler
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class NetworkSamplerImpl(private val context: Context, private val contextUtils: ContextUtils)
    : ConnectionQualitySampler, NetworkSampler {

    /**
     * With 2, ticks 2, 4, 6 and so on start sampling, and odd ticks do nothing.
     */
    private val sampleInterval = 2
    private val connectionClassManager = DeviceBandwidthSampler.getInstance()
    private var sampleCount = 0L
    /**
     * Guards start() so each receiver is registered at most once, however often start() is called.
     */
    private var started = false
    private var bandwidthQuality: ConnectionQuality = ConnectionQuality.UNKNOWN
    private val qualitySubject = PublishProcessor.create<ConnectionQuality>()

    /**
     * Starts as the unknown type, so the first change is compared against it.
     */
    private var currentNetworkType: String = NetworkTypes.getTypeUnknown()
    private var previousNetworkType: String? = null
    private val connectivitySubject = PublishProcessor.create<String>()
    private val airplaneModeSubject = PublishProcessor.create<String>()


    private val networkStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    handleConnectivityChange()
                }
            }
        }
    }

    private val airplaneModeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                if (action == "android.intent.action.AIRPLANE_MODE") {
                    handleAirplaneModeChange()
                }
            }
        }
    }

    private fun handleAirplaneModeChange() {
        emitAirplaneMode()
    }

    /**
     * Status is emitted before the type is recorded. Quality is pushed only when the type differs
     * from the last one: LTE to LTE emits nothing, while LTE to 3G emits MODERATE.
     */
    private fun handleConnectivityChange() {
        emitConnectivity()
        setNetworkType(contextUtils.getNetworkType())
        if (previousNetworkType != currentNetworkType) {
            setBandwidthQuality(toQuality(currentNetworkType))
        }
    }

    override fun start() {
        // Repeated calls return here without registering again.
        if (started) return

        context.registerReceiver(networkStatusReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        context.registerReceiver(airplaneModeReceiver, IntentFilter("android.intent.action.AIRPLANE_MODE"))

        started = true
    }

    override fun getNetworkStatus(): String {
        return if (contextUtils.isNetworkConnected()) "connected" else "disconnected"
    }

    override fun isMobileDataOn(): Boolean? {
        return contextUtils.isMobileDataEnabled()
    }

    override fun getConnectivityStream(): Flowable<String> {
        return connectivitySubject
    }

    override fun getQualityStream(): Flowable<ConnectionQuality> {
        return qualitySubject
    }

    override fun getDataUsageMb(): Long? {
        return try {
            val pm = context.packageManager
            val appList = pm.getInstalledApplications(0)

            // Finds this app's uid by matching its package name among installed apps. No match
            // gives null, and any exception thrown on the way also gives null.
            appList.firstOrNull { context.applicationContext.packageName == it.packageName }?.uid?.let {
                (TrafficStats.getUidRxBytes(it) + TrafficStats.getUidTxBytes(it)) / (1000 * 1000)
            }
        } catch (e: Exception) {
            null
        }
    }

    override fun refreshBandwidth() {
        // stopSampling() runs only while the sampler reports sampling; otherwise the stored quality stays as
        // it was.
        if (connectionClassManager.isSampling()) {
            // Sampling must be stopped before the manager's current quality is read. Otherwise it
            // would not reflect the sample just taken.
            connectionClassManager.stopSampling()
            val quality = ConnectionClassManager.getInstance().getCurrentBandwidthQuality()
            setBandwidthQuality(quality)
        }
    }

    override fun onSampleTick() {
        // Counts every tick, including ones that start nothing. isSampleDue takes this count
        // modulo sampleInterval.
        sampleCount += 1
        if (isSampleDue()) {
            connectionClassManager.startSampling()
        }
    }

    override fun getBandwidthQuality(): ConnectionQuality {
        return bandwidthQuality
    }

    private fun isSampleDue(): Boolean {
        return sampleCount % sampleInterval == 0L
    }

    private fun emitConnectivity() {
        val networkStatus = getNetworkStatus()
        connectivitySubject.onNext(networkStatus)
    }

    private fun airplaneModeState(state: Boolean): String {
        return if (state) "airplaneModeOn" else "airplaneModeOff"
    }

    /**
     * Returns the concrete processor type, which is narrower than the interface's Flowable.
     */
    override fun getAirplaneModeStream(): PublishProcessor<String> {
        return airplaneModeSubject
    }

    private fun toQuality(networkType: String): ConnectionQuality {
        return when {
            networkType == NetworkTypes.getType2G() -> ConnectionQuality.POOR
            networkType == NetworkTypes.getType3G() -> ConnectionQuality.MODERATE
            // Wi-Fi is matched by the literal "WIFI" and not a NetworkTypes constant. Both it and
            // LTE map to GOOD.
            networkType == NetworkTypes.getTypeLte() || networkType == "WIFI" -> ConnectionQuality.GOOD
            // The unknown type and any unmatched string both map to UNKNOWN.
            networkType == NetworkTypes.getTypeUnknown() -> ConnectionQuality.UNKNOWN
            else -> ConnectionQuality.UNKNOWN
        }
    }

    private fun setBandwidthQuality(quality: ConnectionQuality) {
        bandwidthQuality = quality
        // Emits even when the quality equals the stored one, so subscribers may see repeats.
        qualitySubject.onNext(quality)
    }

    private fun emitAirplaneMode() {
        // A setting of 0, or the default 0 when the setting is absent, means off. Any other value
        // means on.
        val airPlaneMode = Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
        airplaneModeSubject.onNext(airplaneModeState(airPlaneMode))
    }

    private fun setNetworkType(networkType: String) {
        // The old current type is saved first so handleConnectivityChange can detect a change.
        previousNetworkType = currentNetworkType
        currentNetworkType = networkType
    }
}
