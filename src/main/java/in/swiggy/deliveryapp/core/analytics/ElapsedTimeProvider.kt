package `in`.swiggy.deliveryapp.core.analytics

import java.util.concurrent.TimeUnit

/** Time since the app process started, implemented by the Application. */
interface ElapsedTimeProvider {
    fun getElapsedTime(timeUnit: TimeUnit): Long
}
