/*
 * Splits a Retrofit Single of ApiResponse into three subclass callbacks. A 2xx gives the body to
 * onNetworkSuccess. Any other status becomes a NetworkFailureException built from the code and the
 * extracted error message and code. A stream error is logged and passed on raw. Each terminal
 * event runs through letSafely, and then the observer disposes itself.
 */
package `in`.swiggy.deliveryapp.network.rx

import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.network.api.extensions.getErrorCodeIfAny
import `in`.swiggy.deliveryapp.network.api.extensions.getErrorMessageIfAny
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import io.reactivex.observers.DisposableSingleObserver
import retrofit2.Response

abstract class NetworkDisposableSingleObserver<T> : DisposableSingleObserver<Response<ApiResponse<T>>>() {

    abstract fun onHttpError(exception: NetworkFailureException)

    abstract fun onNetworkError(error: Throwable)

    abstract fun onNetworkSuccess(t: ApiResponse<T>?)

    override fun onError(e: Throwable) {
        letSafely {
            e.logError()
            onNetworkError(e)
        }
        dispose()
    }

    override fun onSuccess(t: Response<ApiResponse<T>>) {
        letSafely {
            if (t.isSuccessful) {
                // Retrofit's body() may be null even on success, so subclasses must accept null.
                onNetworkSuccess(t.body())
            } else {
                // Nothing is thrown here; the exception only carries details to onHttpError.
                val exception =
                        NetworkFailureException(t.code(), t.getErrorMessageIfAny(), t.getErrorCodeIfAny())
                onHttpError(exception)
            }
        }
        dispose()
    }
}
