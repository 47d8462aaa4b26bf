package `in`.swiggy.deliveryapp.core.utils

import java.util.concurrent.TimeUnit

/**
 * Elapsed-time helpers for location freshness checks.
 */
object TimeUtils {
    /** now minus then, both and the result in [unit]. */
    fun elapsed(now: Long, then: Long, unit: TimeUnit): Long = now - then
}

/** Whole minutes from [then] to this time, both given in [unit]; truncated. */
fun Long.toMinutes(then: Long, unit: TimeUnit): Long = unit.toMinutes(this - then)
