/*
 * Contract for starting and resetting the chat background services.
 */
package `in`.swiggy.deliveryapp.core.features.chat

interface ChatServiceManager {
    fun init()
    fun reset()
}
