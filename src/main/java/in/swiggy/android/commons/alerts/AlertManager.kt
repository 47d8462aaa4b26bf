package `in`.swiggy.android.commons.alerts

import io.reactivex.Flowable

/**
 * Queues alerts and publishes their state transitions as AlertUpdate values.
 */
interface AlertManager {
    fun queueAlert(alert: Alert)

    fun removeAllAlerts(alertTagsToIgnore: ((String) -> Boolean)? = null)

    fun observeAlertUpdates(): Flowable<AlertUpdate>

    /** Silences the alert that is sounding for durationMillis, then sounds it again. */
    fun pauseSoundingAlert(durationMillis: Long)

}
