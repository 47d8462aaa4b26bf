package `in`.swiggy.deliveryapp.core.network.interceptors

import com.valderix.ozonesdk.OzoneSdk
import `in`.swiggy.deliveryapp.core.auth.OzoneAuthManager
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * After each call of a logged-in partner, copies a legacy Authorization header that the Ozone SDK
 * renewed into the profile, so later requests carry the new one.
 */
class OzoneProfileInterceptor(
    private val deProfileManager: ProfileConfig,
    private val ozoneAuthPreference: OzoneAuthManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (deProfileManager.isLoggedIn()) {
            val legacyHeader = OzoneSdk.getLegacyAuthHeader()
            if (!legacyHeader.isNullOrEmpty() && legacyHeader != deProfileManager.getAuthorization()) {
                ozoneAuthPreference.updateBasicAuthorization(legacyHeader)
            }
        }
        return response
    }
}
