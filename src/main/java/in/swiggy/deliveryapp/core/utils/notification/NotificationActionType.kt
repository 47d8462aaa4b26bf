/*
 * Lists the notification events reported as actions: shown, dismissed or clicked.
 */
package `in`.swiggy.deliveryapp.core.utils.notification

enum class NotificationActionType {
    SHOW,
    DISMISSED,
    CLICKED
}
