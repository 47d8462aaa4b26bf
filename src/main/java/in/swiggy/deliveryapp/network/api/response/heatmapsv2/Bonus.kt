/*
 * Gson model for a zone bonus, exposed through IZoneItem so it can be handled like any other zone
 * item.
 */
package `in`.swiggy.deliveryapp.network.api.response.heatmapsv2

import com.google.gson.annotations.SerializedName

data class Bonus(@SerializedName("uid") val uid: String,
                 @SerializedName("amount") val amount: String,
                 @SerializedName("startTimestamp") val startTimestamp: Long,
                 @SerializedName("expiryTimestamp") val expiryTimestamp: Long,
                 @SerializedName("zoneId") val zoneId: String,
                 @SerializedName("metaData") val metaData: MetaData,
                 @SerializedName("name") var zoneName: String,
                 var isExpired: Boolean = false) : IZoneItem {

    override val id: String
        get() = uid
    /**
     * The position comes from metaData, since a bonus has no location field of its own.
     */
    override val location: Location
        get() = metaData.location
    override val name: String
        get() = zoneName
    /**
     * A bonus carries no order figures, so both order getters always return null.
     */
    override val orders: Double?
        get() = null
    override val orderDuration: String?
        get() = null
}
