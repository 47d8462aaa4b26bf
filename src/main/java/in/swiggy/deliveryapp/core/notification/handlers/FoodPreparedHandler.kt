/*
 * Raises the food prepared alert through the shared communicator when a FOOD_PREPARED or
 * food_prepared notification arrives and DeliveryUtils reports the tracked trip as busy.
 */
package `in`.swiggy.deliveryapp.core.notification.handlers

import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import `in`.swiggy.deliveryapp.core.utils.DeliveryUtils

class FoodPreparedHandler constructor(
    private val communicatorProvider: CommunicatorProvider,
    private val entityStatusTracker: TripStatusTracker
) : NotificationHandler<NotificationData> {

    /**
     * Only trip state is checked here, not the profile. showFoodPreparedAlert runs only while
     * DeliveryUtils.isBusy is true.
     */
    override fun handle(notificationData: NotificationData) {
        // Unlike LocationUpdatedHandler, this does not check deepLinkUrl again, so either casing
        // of the key reaches the alert.
        if (DeliveryUtils.isBusy(entityStatusTracker).not()) return
        communicatorProvider.get().showFoodPreparedAlert()
    }
}
