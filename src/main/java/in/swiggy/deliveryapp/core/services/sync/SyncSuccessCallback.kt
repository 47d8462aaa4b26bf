/*
 * Callback with no arguments for signalling that a sync succeeded.
 */
package `in`.swiggy.deliveryapp.core.services.sync

interface SyncSuccessCallback {
    fun onSuccess()
}
