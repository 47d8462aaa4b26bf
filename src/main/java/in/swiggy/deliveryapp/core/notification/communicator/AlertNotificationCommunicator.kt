package `in`.swiggy.deliveryapp.core.notification.communicator

import `in`.swiggy.deliveryapp.core.services.alert.AlertService

/**
 * Each NotificationCommunicator call is passed to AlertService. resetAlerts and startAlerts each
 * make two calls, in the order written.
 */
class AlertNotificationCommunicator constructor(
    private val alertService: AlertService
) : NotificationCommunicator {

    override fun muteAlerts() {
        alertService.showDeNotMovingWarning()
    }

    override fun resetAlerts() {
        alertService.stopDeNotMovingWarning()
        alertService.showDeNotMovingAlert()
    }

    override fun startAlerts() {
        alertService.stopFoodPreparedAlert()
        alertService.showFoodPreparedAlert()
    }

    override fun pauseAlerts() = alertService.showNetworkOffWarning()

    override fun silenceAlerts() = alertService.showStopDutyAlert()

    override fun dismissAlerts() = alertService.showLocationUpdatedAlert()

    override fun playAlert() = alertService.showSlotEndedAlert()

    override fun clearAlerts() = alertService.stopNetworkOffWarning()

    override fun stopAlertAudio() = alertService.showAirplaneModeWarning()

    override fun cancelAlertSession() = alertService.stopAirplaneModeWarning()

    override fun notifyDutyStopped() = silenceAlerts()

    override fun notifySlotEnded() = playAlert()
}
