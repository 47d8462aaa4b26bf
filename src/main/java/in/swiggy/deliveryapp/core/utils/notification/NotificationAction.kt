/*
 * Pairs a notification id and action type with a payload of type T.
 */
package `in`.swiggy.deliveryapp.core.utils.notification

data class NotificationAction<T>(
    val notificationId: Int,
    val type: NotificationActionType,
    val data: T
)
