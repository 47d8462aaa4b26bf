/*
 * Looks up the platform's default X509 trust manager, logging and returning null on failure, and
 * exposes a builder hook for TLS 1.2.
 */
package `in`.swiggy.deliveryapp.network.tls

import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import java.security.KeyStore
import java.util.Arrays
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

object TLSEnabler {

    private const val TLSV12 = "TLSv1.2"

    private fun getTrustManager(): X509TrustManager? {

        try {
            // finding the default X509 trust manager
            val factory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the default system trust store.
            factory.init(null as KeyStore?)
            val trustManager = factory.trustManagers
            // Only the first trust manager is checked. Anything else throws, and the catch below
            // logs it before null is returned.
            if (trustManager.size > 0 && trustManager[0] is X509TrustManager) {
                return trustManager[0] as X509TrustManager
            } else {
                throw IllegalStateException(
                        "Unexpected default trust managers:" +
                                Arrays.toString(trustManager))
            }
        } catch (ex: Throwable) {
            ex.logError()
        }
        return null
    }

    /**
     * Returns the given builder unchanged, with no TLS or socket settings applied.
     */
    fun enableTls12OnPreLollipop(client: OkHttpClient.Builder): OkHttpClient.Builder {
        return client
    }
}
