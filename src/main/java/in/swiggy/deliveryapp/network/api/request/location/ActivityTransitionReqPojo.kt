/*
 * One activity transition sample holding the activity name, a confidence value and a timestamp in
 * seconds, sent as timeStampInSecs.
 */
package `in`.swiggy.deliveryapp.network.api.request.location

import com.google.gson.annotations.SerializedName

data class ActivityTransitionReqPojo(@SerializedName("activity") val activity: String,
                                     @SerializedName("confidence") val confidence: Int,
                                     @SerializedName("timeStampInSecs") val timestampInSecs: Long)
