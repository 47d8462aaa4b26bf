/*
 * Declares the notification store: reads and removals filtered by a map plus a list of predicates,
 * single updates, expiry cleanup, and handling of storage events.
 */
package `in`.swiggy.deliveryapp.core.services.sync

import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent
import `in`.swiggy.deliveryapp.core.filter.NotificationPredicate
import `in`.swiggy.deliveryapp.core.react.eventemitter.EventMessage
import io.reactivex.Flowable

/**
 * The notification store: pulled notifications, their updates and the event stream.
 */
interface NotificationSyncService {
    fun observeEvents(): Flowable<EventMessage<Any>>
    fun deleteNotifications(ids: List<Long>)
    fun updateNotification(notification: NotificationData, callback: SyncErrorCallback? = null)
    fun clearNotifications()
    fun getNotificationCount(): Long
    /**
     * getNotifications and removeNotifications take the same map-and-predicates pair, so one
     * filter can be used to read and then remove.
     */
    fun getNotifications(map: Map<String, Any?>?, criteriaList: List<NotificationPredicate<NotificationData>>): List<NotificationData>
    fun deleteExpiredNotifications()
    fun removeNotifications(map: Map<String, Any?>?, criteriaList: List<NotificationPredicate<NotificationData>>)
    /**
     * Receives the storage layer's SequencedEvent rather than an EventMessage.
     */
    fun handleStorageUpdate(dbUpdateEvent: SequencedEvent<Any>)
}
