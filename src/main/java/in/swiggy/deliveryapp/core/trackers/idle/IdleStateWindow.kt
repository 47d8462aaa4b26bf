/*
 * One stretch of idle time under a single cause; endTime stays null while open.
 */
package `in`.swiggy.deliveryapp.core.trackers.idle

data class IdleStateWindow(
    val startTime: Long,
    val cause: IdleCause,
    var endTime: Long? = null
)
