package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.Promise
import io.reactivex.observers.a_2

/**
 * Settles the promise: success resolves it with the result, error rejects it.
 */
class UpdatePromiseObserver(private val promise: Promise) : a_2<Boolean>() {

    override fun onSuccess(result: Boolean) {
        promise.resolve(result)
    }

    override fun onError(exception: Throwable) {
        promise.reject(exception)
    }
}
