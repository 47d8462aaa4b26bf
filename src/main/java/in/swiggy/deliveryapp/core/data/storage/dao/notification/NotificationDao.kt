/*
 * Declares notification storage with filtered reads, counting and several ways to delete, and it
 * also takes update events and lets callers observe them.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.notification

import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.data.storage.dao.GenericDao
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateListener
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateSource

interface NotificationDao: GenericDao<NotificationData>, UpdateSource, UpdateListener{
    fun count(): Long
    /**
     * A null or empty map reads every notification.
     */
    fun getNotifications(queryMap: Map<String, Any?>?=null): List<NotificationData>
    fun deleteByIds(ids: List<Long>)
    fun deleteExpired()
    fun deleteNotifications(notifications: List<NotificationData>)

    fun deleteById(notificationId: Long)
}
