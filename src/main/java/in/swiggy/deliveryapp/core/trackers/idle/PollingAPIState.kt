/*
 * One poll outcome: its time in milliseconds, with either the HTTP response or the error.
 */
package `in`.swiggy.deliveryapp.core.trackers.idle

import `in`.swiggy.deliveryapp.commons.utils.Either
import okhttp3.Response

internal data class PollingAPIState(
    val timeStamp: Long,
    val result: Either<Response, Throwable>
)
