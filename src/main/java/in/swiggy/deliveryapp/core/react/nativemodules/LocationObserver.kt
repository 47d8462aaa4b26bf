/*
 * Bridges a single Rx location request to a React Native promise: success resolves it with the
 * module's location map, and any error rejects it through ReactJsonConverter.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import android.location.Location
import com.facebook.react.bridge.Promise
import `in`.swiggy.deliveryapp.core.react.ReactJsonConverter
import io.reactivex.observers.DisposableSingleObserver

class LocationObserver(private val promise: Promise, private val module: SwiggyRNLocationModule) : DisposableSingleObserver<Location>() {
    override fun onSuccess(location: Location) {
        promise.resolve(module.getWritableMap(location));
    }

    override fun onError(throwable: Throwable) {
        ReactJsonConverter.rejectWithError(throwable, promise)
    }
}
