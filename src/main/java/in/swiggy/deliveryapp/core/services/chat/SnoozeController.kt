/*
 * Contract for a timed snooze: start or cancel it, query isSnoozing, and observe start and end
 * events.
 */
package `in`.swiggy.deliveryapp.core.services.chat

import `in`.swiggy.deliveryapp.core.data.storage.updates.EventEnvelope

interface SnoozeController {

    val snoozeUpdates: io.reactivex.processors.PublishProcessor<EventEnvelope<Any?>>

    fun cancelSnooze()

    fun startSnooze()

    val isSnoozing: Boolean

    fun init()
}
