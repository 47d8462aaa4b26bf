/*
 * Contract that each notification handler implements; handle always receives NotificationData,
 * whatever T is.
 */
package `in`.swiggy.deliveryapp.core.notification.handlers

import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData

interface NotificationHandler<T> {
    fun handle(notificationData: NotificationData)
}
