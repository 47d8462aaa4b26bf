/*
 * Logs a failed db snapshot fetch with Timber, as the snapshot subscription's error handler.
 */
package `in`.swiggy.deliveryapp.core.services.trip.statusTracker

import timber.log.Timber

internal object SnapshotErrorLogger : (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    Timber.e(error, "Unable to get db snapshot")
  }
}
