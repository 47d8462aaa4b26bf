/*
 * Declares what a location-settings provider offers: streams and current values for the fetch
 * config and push frequency, the activity-transition settings, a way to apply server sync data,
 * and the key and version used for reporting.
 */
package `in`.swiggy.deliveryapp.core.configs.location.fetch

import `in`.swiggy.deliveryapp.core.services.activityTransition.data.ActivityTransitionConfig
import `in`.swiggy.deliveryapp.core.services.location.LocationFetchConfig
import `in`.swiggy.deliveryapp.network.api.response.location.LocationSyncResponseData

import io.reactivex.Flowable

interface LocationConfigSource {
    fun observeLocationConfig(): Flowable<LocationFetchConfig>
    fun observePushFrequency(): Flowable<Int>
    fun getPushFrequency(): Int
    fun getActivityTransitionConfig(): ActivityTransitionConfig
    fun updateConfig(data: LocationSyncResponseData)
    fun getConfigKey(): String?
    fun getConfigVersion(): String?
}
