package `in`.swiggy.deliveryapp.core.services.alert

import `in`.swiggy.deliveryapp.core.services.alert.data.AlertType

interface AlertService {
    fun onAlertExpired()

    fun scheduleAlert(alertType: AlertType, entityId: Long)
    fun rescheduleAlert(alertType: AlertType, entityId: Long)

    fun startVibration()
    fun stopVibration()
    fun playAlertSound()
    fun stopAlertSound()
    fun startAlerts()
    /**
     * Callers may omit alertIds. The implementation then receives null and decides what that
     * stops.
     */
    fun stopAllAlerts(alertIds: Set<String>? = null)
    fun clearAlerts()
    fun pauseAlerts()
    fun resumeAlerts()
    fun snoozeAlerts(entityId: Long)
    fun silenceAlerts()
    fun pauseSoundingAlert(durationMillis: Long)
    fun dismissAlert()
    fun releaseAlertResources()
}
