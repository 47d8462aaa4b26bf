/*
 * Server-supplied settings for location capture after login, read by Gson; any interval missing
 * from the JSON falls back to 20, 15 or 60 seconds.
 */
package `in`.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin

import com.google.gson.annotations.SerializedName

data class LocationCaptureConfig(
        @SerializedName("isEnabled")
        val isEnabled: Boolean,
        @SerializedName("collectFrequencyIntervalSecs")
        val frequencyIntervalSecs: Long = 20,
        @SerializedName("collectFrequencyFastestIntervalSecs")
        val fastestIntervalSecs: Long = 15,
        @SerializedName("pushFrequencyIntervalSecs")
        val pushFrequencyIntervalSecs: Long = 60
)
