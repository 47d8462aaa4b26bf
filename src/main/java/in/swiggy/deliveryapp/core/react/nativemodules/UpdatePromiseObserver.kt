/*
 * Adapts a Single<Boolean> to a React Native Promise: success resolves with the Boolean, and an
 * error rejects with the throwable.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.Promise
import io.reactivex.observers.DisposableSingleObserver

class UpdatePromiseObserver(private val promise: Promise) : DisposableSingleObserver<Boolean>() {

    override fun onSuccess(result: Boolean) {
        promise.resolve(result)
    }

    override fun onError(exception: Throwable) {
        promise.reject(exception)
    }
}
