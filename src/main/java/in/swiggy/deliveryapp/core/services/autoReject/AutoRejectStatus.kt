/*
 * Stages of one auto-rejection; CANCELLED and FAILED end a job's stream.
 */
package `in`.swiggy.deliveryapp.core.services.autoReject

enum class AutoRejectStatus {
    SCHEDULED, ATTEMPTING_TO_REJECT, FAILED, CANCELLED
}
