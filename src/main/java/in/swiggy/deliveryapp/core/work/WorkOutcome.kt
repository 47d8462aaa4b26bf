/*
 * Result of handling a work item: succeeded, failed, or should be retried.
 */
package `in`.swiggy.deliveryapp.core.work

enum class WorkOutcome {
    SUCCESS,
    FAILURE,
    RETRY,
}
