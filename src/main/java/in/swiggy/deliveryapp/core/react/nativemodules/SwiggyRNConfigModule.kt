/*
 * Exposes two fixed string constants to JavaScript through getConstants under this module's name,
 * without reading any configuration.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class SwiggyRNConfigModule constructor(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "SwiggyRNConfigModule"
    }

    /**
     * Builds a new map on every call, so changes a caller makes to the returned map do not affect
     * later results.
     */
    override fun getConstants(): MutableMap<String, Any>? {
        val constants = mutableMapOf<String, Any>("APPSFLYER_DEV_KEY" to "APPSFLYER_DEV_KEY_PLACEHOLDER")
        constants["RELIANCE_INSURANCE_KEY"] = "RELIANCE_INSURANCE_KEY_PLACEHOLDER"
        return constants
    }
}
