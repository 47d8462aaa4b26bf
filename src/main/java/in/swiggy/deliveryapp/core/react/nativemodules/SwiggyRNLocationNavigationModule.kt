/*
 * Lets React Native JavaScript start map navigation, either for a delivery task identified by
 * number or for a free-form location string, by handing both requests to the injected
 * NavigationLauncher. Task navigation runs inside two nested try blocks and subscribes a logging
 * observer to the optional Single that the launcher returns. Neither call reports success or
 * failure back to JavaScript: errors are only logged, and the route status is only written to the
 * debug log.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.features.locationNavigation.navigator.NavigationLauncher
import timber.log.Timber
import io.reactivex.Single
import io.reactivex.observers.DisposableSingleObserver

class SwiggyRNLocationNavigationModule(context: ReactApplicationContext,
                                       private val navigationHelper: NavigationLauncher,
                                       private val firebaseRemoteConfig: FirebaseRemoteConfigApi) : ReactContextBaseJavaModule(context) {

    override fun getName(): String {
        return "SwiggyRNLocationNavigationModule"
    }

    /**
     * JavaScript numbers cross the bridge as Double, so the task id arrives in that type; any
     * Throwable is logged here and not passed back to the caller.
     */
    @ReactMethod
    fun startNavigation(taskId: Double) {
        try {
            startNavigationForTask(taskId)
        } catch (throwable: Throwable) {
            throwable.logError()
        }
    }

    @ReactMethod
    fun startNavigationToLocation(location: String) {
        navigationHelper.openInMaps(location)
    }

    private fun startNavigationForTask(taskId: Double) {
        try {
            // toLong() drops the fraction, so 42.9 becomes task 42; when navigate returns null, no
            // observer is subscribed and nothing is logged.
            val navigateSingle: Single<Boolean>? = navigationHelper.navigate(taskId.toLong(), isFullAddressReq = true, openInSplitScreen = true)
            navigateSingle?.subscribeWith(RouteStatusObserver())
        } catch (throwable: Throwable) {
            throwable.logError()
        }
    }

    /**
     * Handles the navigate result by writing it to the debug log only; the subscription it creates
     * is not kept or disposed by this module.
     */
    class RouteStatusObserver : DisposableSingleObserver<Boolean>() {
        override fun onError(e: Throwable) {
            Timber.d("$$$$ onRouteException: ${e.message}")
        }

        override fun onSuccess(isNavigationMode: Boolean) {
            onRouteStatus(isNavigationMode)
        }

        fun onRouteStatus(isNavigationMode: Boolean) {
            Timber.d("$$$$ onRouteStatus: $isNavigationMode")
        }
    }
}
