/*
 * Derived flags and values on JobEntity, read from status, type, jobData and extraFields. Status
 * checks ignore case against OrderStatus values, while type checks are exact. isPendingAssignment
 * combines the assigned status, present metadata and a missing acknowledged time.
 */
package `in`.swiggy.deliveryapp.core.kotlin

import `in`.swiggy.deliveryapp.core.data.entities.OrderStatus
import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity

fun JobEntity.hasNoMetadata(): Boolean = jobData.isNullOrEmpty()

// The locally stored update time differs from the server's one.
fun JobEntity.hasPendingUpdate(): Boolean = clientLastUpdatedTimeMillis != lastUpdatedTimeMillis

/**
 * Whole seconds since client creation, truncated; for example 2500 ms gives 2. It gives 0 when no
 * creation time is stored.
 */
val JobEntity.elapsedSeconds: Int
    get() = clientCreatedTimeMillis?.let { ((System.currentTimeMillis() - it) / 1000).toInt() } ?: 0

/**
 * This is null when jobData is missing or the value is not a Boolean, so the string "true" gives
 * null.
 */
val JobEntity.canReject: Boolean?
    get() = jobData?.let { it["canReject"] as? Boolean }

// Falls back to 90 seconds when the timer is missing or not a number.
val JobEntity.rejectTimerSeconds: Int
    get() = jobData?.let { data ->
        when (val timer = data["rejectTimerInSec"]) {
            is Number -> timer.toInt()
            is String -> timer.toIntOrNull() ?: 90
            else -> 90
        }
    } ?: 90

/**
 * Any value is stringified, so the number 123 becomes "123".
 */
val JobEntity.clientOrderId: String?
    get() = extraFields?.get("clientOrderId")?.toString()

val JobEntity.serviceLineId: String?
    get() = extraFields?.get("serviceLineId")?.toString()

val JobEntity.isCompleted get() = OrderStatus.COMPLETED.statusValue.equals(status, ignoreCase = true)
val JobEntity.isAssigned get() = OrderStatus.ASSIGNED.statusValue.equals(status, ignoreCase = true)
val JobEntity.isUnassigned get() = OrderStatus.UNASSIGNED.statusValue.equals(status, ignoreCase = true)
val JobEntity.isConfirmed get() = OrderStatus.CONFIRMED.statusValue.equals(status, ignoreCase = true)
val JobEntity.isReport get() = type == "REPORT"
val JobEntity.isReturnToHub get() = type == "RTH"
/**
 * This is false without jobData; otherwise any one of the three keys with a non-null value
 * suffices.
 */
val JobEntity.hasIncentiveData get() = jobData?.let { it["incentiveMetadata"] != null || it["incentiveData"] != null || it["orderEarning"] != null } ?: false
val JobEntity.isAssignedWithMetaData get() = isAssigned && !hasNoMetadata()
val JobEntity.hasAssigneeId get() = clientAcknowledgedTimeMillis != null
val JobEntity.isPendingAssignment get() = isAssigned && !hasNoMetadata() && !hasAssigneeId

/**
 * For duplicate jobIds, the last entry wins.
 */
fun List<JobEntity>.mapJobLegsById(): Map<Long, JobEntity> = associateBy { it.jobId }
