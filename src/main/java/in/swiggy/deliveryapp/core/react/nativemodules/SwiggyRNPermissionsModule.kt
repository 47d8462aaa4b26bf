/*
 * Gives React Native runtime permission checks and requests through the AppPermissions singleton
 * and the overlay setting. Each request subscribes one of the nested LoggingSubscriber classes,
 * which turns stream events into the JavaScript promise result. The multi-permission subscriber
 * fills a shared map and resolves only when the stream completes. The single-result subscribers
 * resolve on each onNext. Failures reject with E_INVALID_ACTIVITY, or with an empty code for the
 * multi-permission request.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import android.content.Context
import android.provider.Settings
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableNativeMap
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.rxpermissions.PermissionResult
import `in`.swiggy.deliveryapp.core.rxpermissions.AppPermissions
import timber.log.Timber

class SwiggyRNPermissionsModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    /**
     * The nested subscribers also read this code through their module reference when they reject.
     */
    private val ERROR_INVALID_ACTIVITY = "E_INVALID_ACTIVITY"
    val applicationContext: Context = context.applicationContext

    override fun getName(): String {
        return "SwiggyRNPermissionsModule"
    }

    @ReactMethod
    fun checkPermission(permission: String, promise: Promise) {
        // Uses reactApplicationContext here, while the request methods pass applicationContext to
        // getInstance.
        promise.resolve(AppPermissions.getInstance(reactApplicationContext).isGranted(permission))
    }

    @ReactMethod
    fun requestMultiplePermissions(permissionsReadableArray: ReadableArray, promise: Promise) {
        val map = WritableNativeMap()
        // Copies the ReadableArray into a String array, one getString per index, so it can be
        // spread as varargs into request.
        val permissions: Array<String> = Array(permissionsReadableArray.size()) {
            permissionsReadableArray.getString(it)
        }
        try {
            // The subscriber fills map with one entry per result, for example
            // {"android.permission.CAMERA": status}, and resolves it on completion.
            AppPermissions.getInstance(applicationContext)
                    .request(*permissions)
                    .subscribeWith(PermissionResultsSubscriber(map, promise))
        } catch (throwable: Throwable) {
            throwable.logError()
            promise.reject("", throwable)
        }
    }

    @ReactMethod
    fun requestPermission(permission: String, promise: Promise) {
        try {
            AppPermissions.getInstance(applicationContext)
                    .request(permission)
                    .subscribeWith(PermissionRequestSubscriber(promise, this))
        } catch (throwable: Throwable) {
            throwable.logError()
            promise.reject(ERROR_INVALID_ACTIVITY, throwable)
        }
    }


    @ReactMethod
    fun isOverlayPermissionGranted(promise: Promise) {
        promise.resolve(Settings.canDrawOverlays(applicationContext))
    }


    @ReactMethod
    fun shouldShowRequestPermissionRationale(permission: String, promise: Promise) {
        try {
            // When currentActivity is null the let block is skipped, and the null check below
            // rejects the promise instead.
            currentActivity?.let {
                AppPermissions.getInstance(applicationContext)
                        .shouldShowRequestPermissionRationale(it, permission)
                        .subscribeWith(RationaleSubscriber(promise, this))
            }
            if (currentActivity == null) {
                promise.reject(ERROR_INVALID_ACTIVITY, Exception("Current activity is null to handle this request"))
            }
        } catch (exception: Throwable) {
            Timber.e(exception)
            promise.reject(ERROR_INVALID_ACTIVITY, exception)
        }
    }

    /**
     * Holds the caller's map and promise so that results emitted one by one can be collected and
     * returned once.
     */
    class PermissionResultsSubscriber(private val map: WritableNativeMap,
                                      private val promise: Promise) : LoggingSubscriber<PermissionResult>() {

        /**
         * A permission that is emitted more than once keeps only its last status.
         */
        override fun onNext(permissionResult: PermissionResult) {
            map.putString(permissionResult.permission, permissionResult.status)
        }

        /**
         * Resolves only on completion, so the caller receives the map after every emitted result
         * has been stored.
         */
        override fun onComplete() {
            super.onComplete()
            promise.resolve(map)
        }

        /**
         * On error the promise is rejected and any results gathered so far are not returned.
         */
        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            promise.reject("", throwable)
        }
    }

    class PermissionRequestSubscriber(private val promise: Promise,
                                      private val module: SwiggyRNPermissionsModule) : LoggingSubscriber<PermissionResult>() {
        /**
         * Resolves with the status string of the emitted result.
         */
        override fun onNext(result: PermissionResult) {
            promise.resolve(result.status)
        }

        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            promise.reject(module.ERROR_INVALID_ACTIVITY, throwable)
        }
    }

    class RationaleSubscriber(private val promise: Promise,
                              private val module: SwiggyRNPermissionsModule) : LoggingSubscriber<Boolean>() {
        /**
         * Resolves with the rationale flag that AppPermissions emits for the current activity.
         */
        override fun onNext(result: Boolean) {
            promise.resolve(result)
        }

        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            promise.reject(module.ERROR_INVALID_ACTIVITY, throwable)
        }
    }
}
