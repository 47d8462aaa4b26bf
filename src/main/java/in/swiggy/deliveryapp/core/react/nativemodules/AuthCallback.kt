/*
 * Turns a KNOW SDK authentication result into one analytics event: each instance carries the sn
 * value from the JS call, and success or error records a custom event through the owning module's
 * nativeAnalyticsTracker.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import `in`.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper

class AuthCallback(private val sn:String, private val module: SwiggyRNKnowNuggetsModule): KnowSdkHelper.AuthListener{

    override fun onAuthSuccess() {
        val attrs = mapOf(
                "sn" to sn,
                "on" to "knowAuthenticationSuccess"
        )
        module.nativeAnalyticsTracker.recordCustomEvent("knowAuthenticationSuccessImpression","super_de_general_events",attrs)
    }

    override fun onError() {
        val attrs = mapOf(
                "sn" to sn,
                "on" to "knowAuthenticationFailure"
        )
        module.nativeAnalyticsTracker.recordCustomEvent("knowAuthenticationErrorImpression","super_de_general_events",attrs)
    }
}
