/*
 * Tracks the runtime state of one queued alert. Each update passed to applyAlertUpdate closes the
 * running timer and sets whether the alert should be active. STARTED also opens a new timer.
 * Active time is the sum of closed intervals plus the open one, so it keeps growing while the
 * alert is started.
 */
package `in`.swiggy.android.commons.alerts

import `in`.swiggy.android.commons.mediaPlayer.PlayerState

internal class AlertState(val alert: Alert) {
    var isExpectedToBeActive: Boolean = false
    var currentAlertUpdate: AlertUpdateType = AlertUpdateType.QUEUING
    var mediaPlayerState: PlayerState? = null
    val queuedAtTimestamp = System.currentTimeMillis()
    private var accumulatedDurationMillis = 0L
    var retryAttempts = 0
        private set

    private var startedTimeMillis: Long? = null
    val totalActiveDurationMillis: Long
        get() {
            val runningDuration = startedTimeMillis?.takeIf {
                it > 0L
            }?.let {
                System.currentTimeMillis() - it
            } ?: 0L

            return accumulatedDurationMillis + runningDuration
        }

    fun incrementRetryAttempts() {
        retryAttempts++
    }

    fun applyAlertUpdate(alertUpdateType: AlertUpdateType) {
        // Closing the open interval first means only time spent in STARTED is counted; for
        // example, STARTED at 1000 then PAUSED at 4000 adds 3000 ms.
        accumulateActiveDuration(startedTimeMillis)
        startedTimeMillis = null
        when (alertUpdateType) {
            AlertUpdateType.STARTING -> {
                isExpectedToBeActive = true
            }
            AlertUpdateType.STARTED -> {
                isExpectedToBeActive = true
                startedTimeMillis = System.currentTimeMillis()
            }
            AlertUpdateType.RETRYING -> {
                isExpectedToBeActive = true
                incrementRetryAttempts()
            }
            // An exception leaves the active flag unchanged and only records the update type.
            AlertUpdateType.EXCEPTION -> {

            }
            else -> {
                // QUEUING, PAUSING, PAUSED, STOPPING, STOPPING_PRIORITY_CHANGED and STOPPED all
                // end up here.
                isExpectedToBeActive = false
                //discontinue current update cycle
            }
        }

        currentAlertUpdate = alertUpdateType

    }

    fun updateMediaPlayerState(newMediaPlayerState: PlayerState) {
        mediaPlayerState = newMediaPlayerState
    }

    /**
     * Adds the time elapsed since the given start; a null start adds nothing.
     */
    fun accumulateActiveDuration(startedTimeMillis: Long?) {
        startedTimeMillis?.let {
            accumulatedDurationMillis += System.currentTimeMillis() - startedTimeMillis
        }
    }

    override fun toString(): String {
        return "queuedAtTimestamp = $queuedAtTimestamp, " +
                "expectedToBeActive = $isExpectedToBeActive, " +
                "currentMediaPlayerState = $mediaPlayerState, " +
                "totalActiveDurationInMillis=${totalActiveDurationMillis}" +
                "retryAttemptsTillNow = $retryAttempts, " +
                "currenAlertUpdate = $currentAlertUpdate, " +
                "startedTimeMillis = $startedTimeMillis"
    }
}
