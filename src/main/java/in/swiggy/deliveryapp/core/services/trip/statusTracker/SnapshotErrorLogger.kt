package `in`.swiggy.deliveryapp.core.services.trip.statusTracker

import timber.log.a_2

/**
 * Error handler for the one-time db snapshot read in the status tracker.
 */
internal object SnapshotErrorLogger : (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    a_2.a.f(error, "Unable to get db snapshot")
  }
}
