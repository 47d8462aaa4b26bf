/*
 * Handles the BLOCK_DUTY notification kind chosen by NotificationHandlerFactoryImpl, holding a
 * communicator provider and profile config.
 */
package `in`.swiggy.deliveryapp.core.notification.handlers

import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider

class BlockDutyHandler constructor(
    private val communicatorProvider: CommunicatorProvider,
    private val deProfileManager: ProfileConfig
) : NotificationHandler<NotificationData> {

    /**
     * Returns without acting, so a BLOCK_DUTY notification produces no alert or state change here.
     */
    override fun handle(notificationData: NotificationData) {
    }
}
