/*
 * Holds one continuous idle period as its start time, the open cause window and the one before it.
 * A change of cause closes the open window at the switch time and opens a new one.
 */
package `in`.swiggy.deliveryapp.core.trackers.idle

class IdleSession(val startTime: Long, initialCause: IdleCause) {
    var previousWindow: IdleStateWindow? = null
    var currentWindow = IdleStateWindow(startTime, initialCause)

    fun setEndTime(endTime: Long) {
        currentWindow.endTime = endTime
    }

    fun getCurrentCause() = currentWindow.cause

    fun switchCause(newCause: IdleCause, timestamp: Long) {
        if (currentWindow.cause != newCause) {
            previousWindow = currentWindow
            currentWindow.endTime = timestamp
            currentWindow = IdleStateWindow(timestamp, newCause)
        }
    }
}
