/*
 * Translates each order-alert request into an AlertService call with a chosen alert type and key.
 * Assign alerts are keyed by the job's jobId, while unassign and auto-reject alerts are keyed by
 * the order id. Every dismissal goes through snoozeAlerts, so it must be given the same id that
 * was used when scheduling. Auto-reject handling checks a remote config threshold before starting
 * the beep alert.
 */
package `in`.swiggy.deliveryapp.core.services.communication.orderRelated.communicators

import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity
import `in`.swiggy.deliveryapp.core.services.alert.AlertService
import `in`.swiggy.deliveryapp.core.services.alert.data.AlertType
import `in`.swiggy.deliveryapp.core.services.autoReject.AutoRejectStatus
import `in`.swiggy.deliveryapp.core.services.autoReject.AutoRejectionData
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationActionType
import io.reactivex.disposables.CompositeDisposable

internal class OrderCommunicatorImpl(
    private val alertService: AlertService,
    private val rxSchedulers: SchedulerProvider,
    private val firebaseRemoteConfig: FirebaseRemoteConfigApi
    ) : OrderCommunicator {

    private val disposables = CompositeDisposable()

    /**
     * CompositeDisposable.clear disposes whatever it contains and leaves the container reusable.
     */
    override fun clear() {
        disposables.clear()
    }

    override fun dismissOrderAlert(orderId: Long) {
        alertService.snoozeAlerts(orderId)
    }

    override fun showAssignAlert(jobLegEntity: JobEntity) {
        // Keyed by jobId, so calling dismissJobLegAlert with the same entity snoozes this alert.
        alertService.scheduleAlert(AlertType.ORDER_ASSIGN_ALERT, jobLegEntity.jobId)
    }

    override fun handleJobLegStatus(
        notificationAction: NotificationActionType,
        orderId: Long,
        jobLegStatusEvent: String
    ) {
        // Only the exact string "UNASSIGNED" has an effect; any other event string falls through
        // without touching any alert.
        when (jobLegStatusEvent) {
            "UNASSIGNED" -> {
                alertService.rescheduleAlert(AlertType.ORDER_UNASSIGN_ALERT, orderId)
            }
        }
    }

    override fun showUnassignAlert(orderId: Long) {
        alertService.scheduleAlert(AlertType.ORDER_UNASSIGN_ALERT, orderId)
    }

    override fun handleAutoReject(orderId: Long, autoRejectionData: AutoRejectionData) {
        // SCHEDULED may start the beep alert, and every other status goes to rescheduleAlert for
        // the same beep alert type.
        when (autoRejectionData.status) {
            AutoRejectStatus.SCHEDULED -> {
                // Beeps only when the remaining time is known and at or below the configured
                // threshold; with a threshold of 30, a remaining time of 25 schedules the alert,
                // while 45 or null does nothing.
                if (autoRejectionData.remainingTimeInSeconds != null &&
                    autoRejectionData.remainingTimeInSeconds.toInt() <= firebaseRemoteConfig.autoRejectRemainingTimeNotificationSeconds) {
                    alertService.scheduleAlert(AlertType.ORDER_AUTO_REJECT_BEEP_ALERT, orderId)
                }
            }
            else -> alertService.rescheduleAlert(AlertType.ORDER_AUTO_REJECT_BEEP_ALERT, orderId)
        }
    }

    override fun dismissJobLegAlert(jobLegEntity: JobEntity) {
        alertService.snoozeAlerts(jobLegEntity.jobId)
    }

    /**
     * Makes the same snoozeAlerts call as dismissOrderAlert, so the two are interchangeable for a
     * given order id.
     */
    override fun dismissUnassignAlert(orderId: Long) {
        alertService.snoozeAlerts(orderId)
    }

    /**
     * duration is passed through unchanged, in milliseconds as the interface states.
     */
    override fun stopAlert(duration: Long) {
        alertService.pauseSoundingAlert(duration)
    }
}
