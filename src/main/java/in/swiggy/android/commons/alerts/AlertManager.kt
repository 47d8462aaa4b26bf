package `in`.swiggy.android.commons.alerts

import io.reactivex.h_2

/**
 * Queues alerts and publishes their state transitions as AlertUpdate values.
 */
interface AlertManager {
    fun queueAlert(alert: Alert)

    fun removeAllAlerts(alertTagsToIgnore: ((String) -> Boolean)? = null)

    fun observeAlertUpdates(): h_2<AlertUpdate>

}
