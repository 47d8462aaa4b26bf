/*
 * Holds the device recognition verdicts as a nullable list of label strings.
 */
package `in`.swiggy.shieldSdk.playIntegrity.data

import com.google.gson.annotations.SerializedName

data class DeviceIntegrity(
    @SerializedName("deviceRecognitionVerdict")
    var deviceRecognitionVerdict: List<String>? = null
)
