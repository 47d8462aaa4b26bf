package `in`.swiggy.deliveryapp.core.notification.communicator

/**
 * The alert actions that notification handlers and device-vitals checks trigger.
 */
interface NotificationCommunicator {
    fun muteAlerts()
    fun resetAlerts()
    fun startAlerts()
    fun pauseAlerts()
    fun silenceAlerts()
    fun dismissAlerts()
    fun playAlert()
    fun clearAlerts()
    fun stopAlertAudio()
    fun cancelAlertSession()
    fun notifyDutyStopped()
    fun notifySlotEnded()
}
