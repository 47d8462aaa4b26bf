/*
 * Exposes device-level helpers to React Native JavaScript. It reports the network type through a
 * callback, starts and stops a vitals event source, and returns a fixed version string. It also
 * opens system settings screens for location, overlay permission and this app's details, logging
 * instead of throwing when a launch fails.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.react.eventemitter.deviceVitals.DeviceVitalsSource
import `in`.swiggy.deliveryapp.core.utils.NetworkUtils

class SwiggyRNDeviceVitalsModule(
    context: ReactApplicationContext,
    private val deviceVitalsRNEmitter: DeviceVitalsSource,
    private val contextUtils: ContextUtils,
) : ReactContextBaseJavaModule(context) {

    override fun getName(): String {
        return SwiggyRNDeviceVitalsModule::class.java.simpleName
    }

    @ReactMethod
    fun getNetworkConnectionType(callBack: Callback) {
        // Uses the callback style, so JS receives the type name as a callback argument rather than
        // through a promise.
        callBack.invoke(NetworkUtils.getNetworkTypeName(reactApplicationContext))
    }

    @ReactMethod
    fun getDeviceVitalUpdates() {
        deviceVitalsRNEmitter.start()
    }

    @ReactMethod
    fun stopDeviceVitalUpdates() {
        deviceVitalsRNEmitter.stop()
    }

    @ReactMethod
    fun getVersionDetails(promise: Promise) {
        // The promise resolves with this literal, not with a value read from the package or from
        // contextUtils.
        val versionNAme = "4.66.1(4661)"
        promise.resolve(versionNAme)
    }

    @ReactMethod
    fun askToChangeLocationSettings() {
        try {
            val intent =
                Intent("android.settings.LOCATION_SOURCE_SETTINGS")
            // These activities are started from the application context, which Android allows only
            // with FLAG_ACTIVITY_NEW_TASK; without the flag startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            reactApplicationContext.startActivity(intent)
        } catch (e: Throwable) {
            e.logError()
        }
    }

    @ReactMethod
    fun askToEnableOverlayPermissions() {
        try {
            val intent =
                Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse("package:" + reactApplicationContext.packageName)
            // Checking for a handling activity first means that, with no handler, nothing is
            // launched and nothing is logged, whereas the other two launchers rely on the catch
            // block.
            if (intent.resolveActivity(reactApplicationContext.packageManager) != null) {
                reactApplicationContext.startActivity(intent)
            }
        } catch (e: Throwable) {
            e.logError()
        }
    }

    @ReactMethod
    fun askToChangeApplicationSettings() {
        try {
            // The package URI points the details screen at this app's own entry.
            val uri = Uri.fromParts("package", reactApplicationContext.packageName, null)
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = uri
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            reactApplicationContext.startActivity(intent)
        } catch (e: Throwable) {
            e.logError()
        }
    }
}
