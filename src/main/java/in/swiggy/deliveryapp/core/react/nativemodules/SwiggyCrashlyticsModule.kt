/*
 * Turns a JavaScript error report into a native exception and records it with Firebase
 * Crashlytics. getNativeException picks UnhandledPromiseRejection or JavaScriptError from the
 * isUnhandledRejection flag. It builds a stack trace from the "frames" array, taking each frame's
 * "fn" and "file". reportException records the result and logs anything thrown along the way
 * instead of letting it reach the bridge.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.firebase.crashlytics.FirebaseCrashlytics
import `in`.swiggy.deliveryapp.core.logging.crashlytics.JavaScriptError
import `in`.swiggy.deliveryapp.core.logging.crashlytics.UnhandledPromiseRejection
import timber.log.Timber

class SwiggyCrashlyticsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return SwiggyCrashlyticsModule::class.java.simpleName
    }

    /**
     * Create an exception that contains the stack trace information.
     */
    private fun getNativeException(jsErrorMap: ReadableMap): Exception {
        val message = jsErrorMap.getString("message").orEmpty()
        val frames = jsErrorMap.getArray("frames")
        // Read without a presence check; if this read throws, reportException's catch logs the
        // failure.
        val isUnhandledRejection = jsErrorMap.getBoolean("isUnhandledRejection")

        var exception = if (isUnhandledRejection) UnhandledPromiseRejection(message) else JavaScriptError(message)
        // Sized to the frame count, so an absent frames array gives an empty stack trace.
        val stackTrace = arrayOfNulls<StackTraceElement>(frames?.size() ?: 0)
        for (index in 0 until (frames?.size() ?: 0)) {
            val frameMap = frames?.getMap(index)
            val methodName = frameMap?.getString("fn") ?: ""
            val fileName = frameMap?.getString("file") ?: ""
            // Do no use frameMap.getInt here.
            val lineNumber = -1
            // The declaring class is left empty, and a missing "fn" or "file" becomes an empty
            // string.
            stackTrace[index] = StackTraceElement("", methodName, fileName, lineNumber)
        }
        exception.stackTrace = stackTrace
        return exception
    }

    @ReactMethod
    fun reportException(jsErrorMap: ReadableMap) {
        try {
            FirebaseCrashlytics.getInstance().recordException(getNativeException(jsErrorMap))
        } catch (e: Exception) {
            Timber.e(e, e.localizedMessage)
        }
    }


}
