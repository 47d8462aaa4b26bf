/*
 * Turns a server location sync response into a LocationFetchConfig and a push frequency, and
 * applies both through the base class setters. updateConfig compares the incoming version with the
 * stored one, ignoring case. Only when they differ does it rebuild and push both values and log an
 * impression. It stores the new data in every case, and getConfigVersion reports that stored
 * version.
 */
package `in`.swiggy.deliveryapp.core.configs.location.fetch

import com.google.android.gms.location.LocationRequest

import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.services.location.LocationFetchConfig
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker
import `in`.swiggy.deliveryapp.network.api.response.location.LocationSyncResponseData

class LocationConfigFetcher(
    firebaseRemoteConfig: FirebaseRemoteConfigApi,
    deviceVitalsTracker: VitalsTracker,
    rxSchedulers: SchedulerProvider,
    nativeAnalyticsTracker: AnalyticsManager
) : BaseLocationConfigSource(firebaseRemoteConfig, deviceVitalsTracker, rxSchedulers, nativeAnalyticsTracker
) {

    /**
     * The sync push frequency is used only when it is present and not below the collect interval
     * in seconds. With a 10 s collect interval, a push value of 30 gives 30, while 5 or a missing
     * value gives 10.
     */
    fun computePushFrequency(locationSyncData: LocationSyncResponseData?): Int {
        val collectFrequencyIntervalSeconds = buildFetchConfig(locationSyncData).frequencyIntervalMillis.toInt() / 1000
        val pushFrequencyFromSync = locationSyncData?.locationSyncConfigResp?.pushFrequencySecs?.toInt()
        val pushFrequency = when {
            pushFrequencyFromSync != null && pushFrequencyFromSync >= collectFrequencyIntervalSeconds -> pushFrequencyFromSync
            else -> collectFrequencyIntervalSeconds
        }
        return pushFrequency
    }

    fun buildFetchConfig(locationSyncData: LocationSyncResponseData?): LocationFetchConfig {
        return when {
            locationSyncData != null -> {
                // The match is case-sensitive, and any string other than the three listed gives
                // high accuracy.
                val priority = when(locationSyncData.locationSyncConfigResp.accuracyPriority) {
                    "HIGH" -> LocationRequest.PRIORITY_HIGH_ACCURACY
                    "MEDIUM" -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                    "LOW" -> LocationRequest.PRIORITY_LOW_POWER
                    else -> {
                        // for unknown scenario
                        LocationRequest.PRIORITY_HIGH_ACCURACY
                    }
                }
                // Both intervals come from collectFrequencySecs times 1000. A result under 2000 ms
                // falls back to the default, so collectFrequencySecs of 1 gives 1000 ms and the
                // default config is used.
                return LocationFetchConfig(
                    locationSyncData.locationSyncConfigResp.collectFrequencySecs * 1000L,
                    locationSyncData.locationSyncConfigResp.collectFrequencySecs * 1000L,
                    0.0F,
                    priority,
                    240000L
                ).takeIf {
                    when {
                        it.frequencyIntervalMillis >= 2000 -> true
                        else -> false
                    }
                } ?: getDefaultLocationConfig()
            }
            else -> {
                getDefaultLocationConfig()
            }
        }
    }

    /**
     * The last sync response received, kept even when its version did not change.
     */
    var syncData: LocationSyncResponseData? = null

    override fun getConfigVersion(): String? {
        return syncData?.version
    }

    override fun updateConfig(data: LocationSyncResponseData) {
        if(!data.version.equals(this.syncData?.version, ignoreCase = true)) {
            setLocationConfig(buildFetchConfig(data))
            setPushFrequency(computePushFrequency(data))
            logAndRecordImpression()
        }
        // Stored after the comparison, so the check above compares against the previous response.
        this.syncData = data
    }

    companion object
}
