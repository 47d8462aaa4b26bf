/*
 * Exposes a single accessor through which callers obtain an OrderCommunicator.
 */
package `in`.swiggy.deliveryapp.core.services.communication.orderRelated.providers

import `in`.swiggy.deliveryapp.core.services.communication.orderRelated.communicators.OrderCommunicator

interface OrderCommunicatorProvider {
    fun get(): OrderCommunicator
}
