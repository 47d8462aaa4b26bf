/*
 * Holds the expiry_time that Gson reads from heatmap meta, which stays 0 when absent; equality,
 * hash and text all rest on that one field.
 */
package `in`.swiggy.deliveryapp.core.formatter.notification

import com.google.gson.annotations.SerializedName

class HeatMapMetaData {
    @SerializedName("expiry_time") var expiryTime : Long = 0L

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeatMapMetaData) return false
        return expiryTime == other.expiryTime
    }

    override fun hashCode(): Int = expiryTime.hashCode()

    override fun toString(): String ="HeatMapMetaData(expiry_time=$expiryTime)"

}
