/*
 * Two-call lifecycle contract; ChatPollingScheduler uses init to start polling and dispose to stop
 * it.
 */
package `in`.swiggy.deliveryapp.core.services.chat

interface ChatPollingLifecycle {

    fun dispose()

    fun init()
}
