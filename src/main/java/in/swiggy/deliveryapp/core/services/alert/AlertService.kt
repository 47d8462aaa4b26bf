/*
 * Declares the alert operations: showing and stopping each named alert or warning, scheduling and
 * rescheduling by alert type for an entity id, snoozing by entity, pausing sound for a duration
 * and stopping all alerts.
 */
package `in`.swiggy.deliveryapp.core.services.alert

import `in`.swiggy.deliveryapp.core.services.alert.data.AlertType

interface AlertService {
    fun stopFoodPreparedAlert()

    fun scheduleAlert(alertType: AlertType, entityId: Long)
    fun rescheduleAlert(alertType: AlertType, entityId: Long)

    fun stopDeNotMovingWarning()
    fun showFoodPreparedAlert()
    fun showNetworkOffWarning()
    fun stopAirplaneModeWarning()
    fun showLocationUpdatedAlert()
    fun stopAllAlerts(alertIds: Set<String>? = null)
    fun showDeNotMovingWarning()
    fun showAirplaneModeWarning()
    fun showStopDutyAlert()
    fun snoozeAlerts(entityId: Long)
    fun showSlotEndedAlert()
    fun pauseSoundingAlert(durationMillis: Long)
    fun showDeNotMovingAlert()
    fun stopNetworkOffWarning()
}
