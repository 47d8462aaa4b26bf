/*
 * Gson fills this outlet record from JSON, and it serves the IZoneItem contract by adapting its
 * raw numeric fields to the interface's nullable properties.
 */
package `in`.swiggy.deliveryapp.network.api.response.heatmapsv2

import com.google.gson.annotations.SerializedName

data class Outlet(
        @SerializedName("id")
        override val id: String,
        @SerializedName("name")
        override val name: String,
        @SerializedName("location")
        override val location: Location?,
        @SerializedName("distance")
        val distance: Double,
        @SerializedName("zoneId")
        val zoneId: Int,
        @SerializedName("type")
        val type: String,
        @SerializedName("orderDuration")
        val orderDurationValue: Long,
        @SerializedName("orders")
        val ordersValue: Double
) : IZoneItem {
    /**
     * Converts the Long duration to its decimal text, for example 90 becomes "90"; it is never
     * null despite the nullable type.
     */
    override val orderDuration: String?
        get() = orderDurationValue.toString()
    /**
     * Passes the raw order value through unchanged, so it is never null either.
     */
    override val orders: Double?
        get() = ordersValue

    // Uses the JSON field names for the raw order values
    override fun toString(): String =
        "Outlet(id=$id, name=$name, location=$location, distance=$distance, zoneId=$zoneId, type=$type, orderDuration=$orderDurationValue, orders=$ordersValue)"
}
