/*
 * Bridges a sync error callback to a React Native promise, rejecting it with the thrown error
 * through ReactJsonConverter; the message argument is not used.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.Promise
import `in`.swiggy.deliveryapp.core.react.ReactJsonConverter
import `in`.swiggy.deliveryapp.core.services.sync.SyncErrorCallback

internal class SyncFailureCallback(private val promise: Promise) : SyncErrorCallback {
    override fun onError(message: String, throwable: Throwable?) {
        ReactJsonConverter.rejectWithError(throwable!!, promise)
    }
}
