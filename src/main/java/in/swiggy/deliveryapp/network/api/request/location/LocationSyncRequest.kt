/*
 * Gson body for one location sync push, bundling regular and throttled location fixes with regular
 * and throttled activity transitions, plus config details.
 */
package `in`.swiggy.deliveryapp.network.api.request.location

import com.google.gson.annotations.SerializedName

/**
 * configVersion may be null, and Gson leaves null fields out of the JSON unless serializeNulls is
 * enabled.
 */
data class LocationSyncRequest(
        @SerializedName("configVersion")
        val configVersion: String?,
        @SerializedName("configOverrideReason")
        val configOverrideReason: String,
        @SerializedName("pushTimeStampInSecs")
        val pushTimestampInMilliseconds: Long,
        @SerializedName("locations")
        val locations: List<LocationReqPojo>,
        @SerializedName("throttledLocations")
        val throttledLocations: List<LocationReqPojo>,
        @SerializedName("transitions")
        val transitions: List<ActivityTransitionReqPojo>,
        @SerializedName("throttledTransitions")
        val throttledTransitions: List<ActivityTransitionReqPojo>)
