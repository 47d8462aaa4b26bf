/*
 * Shows the location updated alert when a LOCATION_UPDATED notification arrives and DeliveryUtils
 * confirms the profile and trip state.
 */
package `in`.swiggy.deliveryapp.core.notification.handlers

import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import `in`.swiggy.deliveryapp.core.utils.DeliveryUtils

class LocationUpdatedHandler constructor(
    private val communicatorProvider: CommunicatorProvider,
    private val deProfileManager: ProfileConfig,
    private val entityStatusTracker: TripStatusTracker
) : NotificationHandler<NotificationData> {

    override fun handle(notificationData: NotificationData) {
        // Both guards must pass: isOnDutyAndBusy must be true and deepLinkUrl must be exactly
        // LOCATION_UPDATED. If either fails, the method returns without any call.
        if (DeliveryUtils.isOnDutyAndBusy(
                deProfileManager,
                entityStatusTracker
            ).not() || notificationData.deepLinkUrl != "LOCATION_UPDATED"
        ) {
            return
        }
        // The communicator is fetched from the provider at call time.
        communicatorProvider.get().showLocationUpdatedAlert()
    }
}
