package `in`.swiggy.deliveryapp.core.services.sync

import `in`.swiggy.deliveryapp.core.data.entities.core.OrderStatusMessage

/**
 * Assistance messages of an order, kept by order id.
 */
interface AssistanceStore {
    fun insertAssistance(assistance: OrderStatusMessage)
    fun insertAssistances(assistances: List<OrderStatusMessage>)
    fun fetchAssistances(orderId: String): List<OrderStatusMessage>
    fun deleteAssistances(orderId: String)
}
