/*
 * Base subscriber whose subclasses supply onNext; completion is ignored and errors are only
 * logged.
 */
package `in`.swiggy.deliveryapp.core.kotlin.subscribers

import io.reactivex.subscribers.DisposableSubscriber
import timber.log.Timber

abstract class LoggingSubscriber<T : Any> : DisposableSubscriber<T>() {

    override fun onComplete() {
        // no-op
    }

    override fun onError(e: Throwable) {
        Timber.e(e)
    }
}
