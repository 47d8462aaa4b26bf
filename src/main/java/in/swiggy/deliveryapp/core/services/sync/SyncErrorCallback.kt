/*
 * Callback through which a sync reports a failure message and an optional cause.
 */
package `in`.swiggy.deliveryapp.core.services.sync

interface SyncErrorCallback {
    fun onError(message: String, error: Throwable?)
}
