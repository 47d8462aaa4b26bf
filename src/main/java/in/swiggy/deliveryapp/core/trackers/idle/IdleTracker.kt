/*
 * Lifecycle and poll-result entry points for idle tracking; each poll result holds a response or a
 * throwable.
 */
package `in`.swiggy.deliveryapp.core.trackers.idle

import `in`.swiggy.deliveryapp.commons.utils.Either
import okhttp3.Response

interface IdleTracker {
    fun start()
    fun stop()

    fun onPollResult(timeStamp: Long, result: Either<Response, Throwable>)
}
