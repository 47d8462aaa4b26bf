/*
 * Adds RxJava CompositeDisposable helpers: addTo adds and returns the container so calls can be
 * chained, and += adds through operator syntax.
 */
package `in`.swiggy.deliveryapp.core.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun CompositeDisposable.addTo(disposable: Disposable): CompositeDisposable {
    add(disposable)
    return this
}

operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}
