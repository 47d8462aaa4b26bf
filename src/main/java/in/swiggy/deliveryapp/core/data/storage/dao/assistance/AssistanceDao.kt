/*
 * Stores order status messages keyed by order id. It adds order-scoped reads, deletes and saves to
 * the generic Long-keyed contract, and takes on the update listener and source roles for change
 * events.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.assistance

import `in`.swiggy.deliveryapp.core.data.entities.core.OrderStatusMessage
import `in`.swiggy.deliveryapp.core.data.storage.dao.GenericDao
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateListener
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateSource

interface AssistanceDao : UpdateListener, UpdateSource, GenericDao<OrderStatusMessage> {
    fun deleteByOrderId(orderId: String)
    fun getByOrderId(orderId: String): List<OrderStatusMessage>
    fun saveAssistance(assistance: List<OrderStatusMessage>)
    fun saveOne(assistanceData: OrderStatusMessage)
}
