/*
 * Clears a posted notification when the spiker bonus removal push arrives, without regard to the
 * push's contents.
 */
package `in`.swiggy.deliveryapp.core.notification.handlers

import android.content.Context
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationService

class SpikerBonusRemovalHandler constructor(
    private val context: Context,
    private val notificationUtil: NotificationService
) : NotificationHandler<NotificationData> {

    override fun handle(notificationData: NotificationData) {
        // Dismisses by a fixed id; the payload is not read.
        notificationUtil.dismiss(1842)
    }
}
