/*
 * Bridges a sync success callback to a React Native promise, resolving it with null once the sync
 * succeeds.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.Promise
import `in`.swiggy.deliveryapp.core.services.sync.SyncSuccessCallback

internal class PromiseSyncSuccessCallback(private val promise: Promise) : SyncSuccessCallback {
    override fun onSuccess() {
        promise.resolve(null)
    }
}
