/*
 * Maps the two not-moving notification keys to either a warning or an escalated alert, after
 * DeliveryUtils confirms duty and busy state from the profile and trip tracker.
 */
package `in`.swiggy.deliveryapp.core.notification.handlers

import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import `in`.swiggy.deliveryapp.core.utils.DeliveryUtils

class NotMovingHandler constructor(
    private val communicatorProvider: CommunicatorProvider,
    private val deProfileManager: ProfileConfig,
    private val entityStatusTracker: TripStatusTracker
) : NotificationHandler<NotificationData> {

    override fun handle(notificationData: NotificationData) {
        // Gates on isOnDutyBusyStatus, a different DeliveryUtils check from the isOnDutyAndBusy
        // used by LocationUpdatedHandler.
        if (DeliveryUtils.isOnDutyBusyStatus(
                deProfileManager,
                entityStatusTracker
            ).not()
        ) return

        // Example: DE_NOT_MOVING_WARN shows only the warning and returns, while
        // DE_NOT_MOVING_ALERT skips this branch and reaches the alert.
        if (notificationData.deepLinkUrl == "DE_NOT_MOVING_WARN") {
            communicatorProvider.get().showDeNotMovingWarning()
            return
        }

        // Any other deepLinkUrl falls through with no call.
        if (notificationData.deepLinkUrl == "DE_NOT_MOVING_ALERT") {
            communicatorProvider.get().showDeNotMovingAlert()
        }
    }
}
