/*
 * One update on a job's auto-reject stream; remaining seconds are null when the status carries no
 * countdown.
 */
package `in`.swiggy.deliveryapp.core.services.autoReject

data class AutoRejectionData(
        val status: AutoRejectStatus,
        val remainingTimeInSeconds: Int?
) {
    override fun toString(): String {
        return "EntityAutoRejectionData(status=$status, remainingTimeInSeconds=$remainingTimeInSeconds)"
    }
}
