/*
 * Every write saves to the DAO first and then posts a SequencedEvent on the DAO's own update
 * stream. A subscription opened in the constructor forwards each of those events to the React
 * emitter. Reads go straight to the DAO and post nothing.
 */
package `in`.swiggy.deliveryapp.core.services.sync

import com.google.gson.Gson
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.data.entities.core.OrderStatusMessage
import `in`.swiggy.deliveryapp.core.data.storage.dao.assistance.AssistanceDao
import `in`.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateType
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.react.eventemitter.ReactEventEmitter
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage

/**
 * Stores assistance messages through the DAO. Every change is published on the DAO's update
 * stream, which goes on to JS through eventEmitter.
 */
class AssistanceSyncService(
    private val gson: Gson,
    private val assistanceDao: AssistanceDao,
    private val eventEmitter: ReactEventEmitter,
    private val notificationSyncService: NotificationSyncService,
    private val rxSchedulers: SchedulerProvider
) : AssistanceStore {

    /**
     * The subscription starts with the object, so writes made right after construction are already
     * forwarded.
     */
    init {
        // Delivery moves from the writing thread to rxSchedulers.single() before the emitter is
        // called.
        assistanceDao.observeUpdates()
            .observeOn(rxSchedulers.single())
            .subscribeWith(object : LoggingSubscriber<SequencedEvent<Any>>() {
                override fun onNext(event: SequencedEvent<Any>) {
                    // The event name is the UpdateType's name, e.g. "UPDATE" or "REMOVED". The
                    // data is passed on as it is: a list of messages for inserts, the order id
                    // string for deletes.
                    eventEmitter.onEvent(EventMessage(event.eventType.name, event.data))
                }
            })
    }

    override fun insertAssistance(assistance: OrderStatusMessage) {
        assistanceDao.saveOne(assistance)
        // A single insert is still sent as a one-element list, so listeners get the same shape as
        // for a bulk insert.
        assistanceDao.onUpdate(SequencedEvent(UpdateType.UPDATE, listOf(assistance)))
    }

    override fun insertAssistances(assistances: List<OrderStatusMessage>) {
        assistanceDao.saveAssistance(assistances)
        assistanceDao.onUpdate(SequencedEvent(UpdateType.UPDATE, assistances))
    }

    override fun fetchAssistances(orderId: String): List<OrderStatusMessage> =
        assistanceDao.getByOrderId(orderId)

    override fun deleteAssistances(orderId: String) {
        assistanceDao.deleteByOrderId(orderId)
        // REMOVED carries only the order id, not the messages that were deleted.
        assistanceDao.onUpdate(SequencedEvent(UpdateType.REMOVED, orderId))
    }
}
