/*
 * Carries one status message for an order. The JSON keys "id" and "isFromServer" map to serverId
 * and fromServer.
 */
package `in`.swiggy.deliveryapp.core.data.entities.core

import com.google.gson.annotations.SerializedName

class OrderStatusMessage(
    @SerializedName("id") var serverId: Long?,
    @SerializedName("isFromServer") var fromServer: Boolean,
    @SerializedName("message") var message: String,
    @SerializedName("orderId") var orderId: String,
    @SerializedName("status") var status: String
)
