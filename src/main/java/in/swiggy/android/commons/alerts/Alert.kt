/*
 * Describes one alert to queue: its media and vibration data, its timing and its retry limit.
 * Alerts are ordered by priority alone.
 */
package `in`.swiggy.android.commons.alerts

import `in`.swiggy.android.commons.mediaPlayer.MediaData
import `in`.swiggy.android.commons.vibrator.VibrationData

open class Alert(val tag: String,
                 val priority: Int,
                 val mediaPlayer: MediaData<Any>?,
                 val vibrator: VibrationData?,
                 val durationInSeconds: Long,
                 val interval: Long,
                 val retryLimit: Int) : Comparable<Alert> {

    /**
     * Higher priority sorts first: priority 5 against 2 gives -1. Equal priorities compare as 0
     * whatever their tags.
     */
    override fun compareTo(other: Alert): Int {
        return when {
            priority == other.priority -> 0
            priority > other.priority -> -1 //high priority
            else -> 1
        }
    }

    override fun toString(): String {
        return "tag: $tag, priority: $priority, durationInSeconds: $durationInSeconds"
    }
}
