/*
 * Declares twelve alert calls, each taking no arguments and returning nothing, so every
 * implementer decides how each one is shown. Only the network-off and airplane-mode alerts have
 * both a show call and a dismiss call.
 */
package `in`.swiggy.deliveryapp.core.notification.communicator

/**
 * The alert actions that notification handlers and device-vitals checks trigger.
 */
interface NotificationCommunicator {
    fun showDeNotMovingWarning()
    fun showDeNotMovingAlert()
    fun showFoodPreparedAlert()
    fun showNetworkOffAlert()
    fun showStopDutyAlert()
    fun showLocationUpdatedAlert()
    fun showSlotEndedAlert()
    fun dismissNetworkOffAlert()
    fun showAirplaneModeAlert()
    fun dismissAirplaneModeAlert()
    fun notifyDutyStopped()
    fun notifySlotEnded()
}
