/*
 * Holds one location fix as a Gson-mapped JSON payload of coordinates, accuracy and timestamp,
 * where capturedTimestamp is optional and defaults to null.
 */
package `in`.swiggy.deliveryapp.network.api.request

import com.google.gson.annotations.SerializedName

data class DiscardedLocation(
    @SerializedName("lat")          val lat:               Double,
    @SerializedName("lng")          val lng:               Double,
    @SerializedName("accuracy")     val accuracy:          Float,
    @SerializedName("timestamp")    val timestamp:         Long,
    @SerializedName("capturedTimestamp")
    val capturedTimestamp: Long? = null,
)
