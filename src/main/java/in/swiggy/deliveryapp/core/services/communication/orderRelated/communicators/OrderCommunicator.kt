/*
 * Declares the operations for raising, reacting to, dismissing and pausing alerts tied to an order
 * or job. Each operation is keyed by either an order id or a job entity, and clear releases
 * whatever state the implementation holds.
 */
package `in`.swiggy.deliveryapp.core.services.communication.orderRelated.communicators

import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity
import `in`.swiggy.deliveryapp.core.services.autoReject.AutoRejectionData
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationActionType

interface OrderCommunicator {

    fun clear()

    fun dismissOrderAlert(orderId: Long)

    fun showAssignAlert(jobLegEntity: JobEntity)

    /**
     * jobLegStatusEvent arrives as a raw status string, so each implementation decides which
     * string values lead to an alert.
     */
    fun handleJobLegStatus(
        notificationAction: NotificationActionType,
        orderId: Long,
        jobLegStatusEvent: String
    )

    fun showUnassignAlert(orderId:Long)

    fun handleAutoReject(
        orderId: Long,
        autoRejectionData: AutoRejectionData
        )

    fun dismissJobLegAlert(jobLegEntity: JobEntity)

    fun dismissUnassignAlert(orderId:Long)

    /** Pauses the alerts for duration milliseconds, then resumes them. */
    fun stopAlert(duration: Long)
}
