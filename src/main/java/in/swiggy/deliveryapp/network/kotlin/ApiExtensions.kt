/*
 * Maps a nullable Location to a DiscardedLocation with its fix data and capture timestamp; null
 * gives null.
 */
package `in`.swiggy.deliveryapp.network.kotlin

import android.location.Location
import `in`.swiggy.deliveryapp.network.api.request.DiscardedLocation

fun Location?.transform(): DiscardedLocation? {
  return this?.let {
    DiscardedLocation(it.latitude, it.longitude,
        it.accuracy, it.time,
        it.capturedTimestampMillis())
  }
}
