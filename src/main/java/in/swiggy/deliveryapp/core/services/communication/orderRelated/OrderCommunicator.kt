package `in`.swiggy.deliveryapp.core.services.communication.orderRelated

/**
 * Responsible for receiving events related to an order and sending messages and data related to that order.
 */
interface OrderCommunicator {
    /**
     * Initialize the order communication.
     */
    fun init()
}
