/*
 * Adapts NotificationCommunicator requests to AlertService, turning each into show or stop calls
 * on that service. notifyDutyStopped and notifySlotEnded go through this class's own show methods
 * rather than straight to the service, so a change to those show methods also changes the notify
 * paths.
 */
package `in`.swiggy.deliveryapp.core.notification.communicator

import `in`.swiggy.deliveryapp.core.services.alert.AlertService

/**
 * Each NotificationCommunicator call is passed to AlertService. showDeNotMovingAlert and
 * showFoodPreparedAlert each make two calls, in the order written.
 */
class AlertNotificationCommunicator constructor(
    private val alertService: AlertService
) : NotificationCommunicator {

    override fun showDeNotMovingWarning() {
        alertService.showDeNotMovingWarning()
    }

    override fun showDeNotMovingAlert() {
        // Any running not-moving warning is stopped first, then the alert is shown.
        alertService.stopDeNotMovingWarning()
        alertService.showDeNotMovingAlert()
    }

    override fun showFoodPreparedAlert() {
        // The food prepared alert is stopped before it is shown, so a repeated notification starts
        // it again from a stopped state.
        alertService.stopFoodPreparedAlert()
        alertService.showFoodPreparedAlert()
    }

    override fun showNetworkOffAlert() = alertService.showNetworkOffWarning()

    override fun showStopDutyAlert() = alertService.showStopDutyAlert()

    override fun showLocationUpdatedAlert() = alertService.showLocationUpdatedAlert()

    override fun showSlotEndedAlert() = alertService.showSlotEndedAlert()

    override fun dismissNetworkOffAlert() = alertService.stopNetworkOffWarning()

    override fun showAirplaneModeAlert() = alertService.showAirplaneModeWarning()

    override fun dismissAirplaneModeAlert() = alertService.stopAirplaneModeWarning()

    /**
     * Delegates to showStopDutyAlert, so both entry points share one path to AlertService.
     */
    override fun notifyDutyStopped() = showStopDutyAlert()

    override fun notifySlotEnded() = showSlotEndedAlert()
}
