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
        alertService.clearAlerts()
    }

    override fun resetAlerts() {
        alertService.startVibration()
        alertService.dismissAlert()
    }

    override fun startAlerts() {
        alertService.onAlertExpired()
        alertService.stopVibration()
    }

    override fun pauseAlerts() = alertService.playAlertSound()

    override fun silenceAlerts() = alertService.resumeAlerts()

    override fun dismissAlerts() = alertService.startAlerts()

    override fun playAlert() = alertService.silenceAlerts()

    override fun clearAlerts() = alertService.releaseAlertResources()

    override fun stopAlertAudio() = alertService.pauseAlerts()

    override fun cancelAlertSession() = alertService.stopAlertSound()

    override fun notifyDutyStopped() = silenceAlerts()

    override fun notifySlotEnded() = playAlert()
}
