/*
 * Converts an assistance message in both directions between its Gson-named record form and the
 * core OrderStatusMessage.
 */
package `in`.swiggy.deliveryapp.core.data.entities.room

import com.google.gson.annotations.SerializedName
import `in`.swiggy.deliveryapp.core.data.entities.core.OrderStatusMessage

data class Assistance(
    @SerializedName("id") val id: Long?,
    @SerializedName("isFromServer") val isFromServer: Boolean,
    @SerializedName("message") val message: String,
    @SerializedName("orderId") val orderId: String,
    @SerializedName("status") val status: String,
) {
    /**
     * Arguments go by position, so the property order must line up with the OrderStatusMessage
     * constructor. fromCore reads the id back from serverId.
     */
    fun toCore() = OrderStatusMessage(
        id, isFromServer, message, orderId, status
    )

    companion object mapper {
        fun fromCore(item: OrderStatusMessage) = Assistance(
            item.serverId, item.fromServer, item.message, item.orderId, item.status
        )
    }
}
