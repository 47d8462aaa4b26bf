/*
 * Declares how a NotificationData is mapped to the handler that acts on it, returning null for
 * unknown kinds.
 */
package `in`.swiggy.deliveryapp.core.notification

import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.notification.handlers.NotificationHandler

interface NotificationHandlerFactory {
    fun createHandler(notificationData: NotificationData): NotificationHandler<NotificationData>?
}
