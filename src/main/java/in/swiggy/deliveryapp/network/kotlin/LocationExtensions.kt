package `in`.swiggy.deliveryapp.network.kotlin

import android.location.Location
import `in`.swiggy.android.commons.truetime.TrueTimeClient
import java.util.concurrent.TimeUnit

/**
 * Computes the location's capture time from its elapsed realtime using TrueTime.
 */
fun Location.capturedTimestampMillis(): Long? {
  // elapsedRealtimeNanos counts from boot, so TrueTime turns it into wall-clock millis. The result
  // is nullable.
  return TrueTimeClient.trueTimeFromElapsed(this.elapsedRealtimeNanos, TimeUnit.NANOSECONDS)
}
