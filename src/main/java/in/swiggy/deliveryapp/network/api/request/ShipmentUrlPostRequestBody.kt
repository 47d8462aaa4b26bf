/*
 * Gson request body pairing a shipment image URL with an order id and a creation time in seconds.
 */
package `in`.swiggy.deliveryapp.network.api.request

import com.google.gson.annotations.SerializedName

data class ShipmentUrlPostRequestBody(
        @SerializedName("orderId")
        val clientOrderId: String,
        @SerializedName("shipmentImageUrl")
        val shipmentImageUrl: String,
        @SerializedName("createdTimeInSec")
        val timestampSeconds: Long)
