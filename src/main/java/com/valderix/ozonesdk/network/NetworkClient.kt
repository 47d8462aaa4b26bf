/*
 * Builds the OkHttpClient and Gson instances used by the SDK's network layer. Write, connect and
 * read timeouts come from OzoneConfig and are applied in seconds.
 */
package com.valderix.ozonesdk.network

import com.google.gson.Gson
import com.valderix.ozonesdk.models.OzoneConfig
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

internal class NetworkClient(config: OzoneConfig) {

    /**
     * Redirects are not followed, so 3xx responses reach callers unchanged and can be detected
     * through ApiResponse.isRedirect.
     */
    val instance: OkHttpClient = OkHttpClient.Builder()
        .followRedirects(false)
        .followSslRedirects(false)
        .writeTimeout(config.timeouts.writeTimeoutInSecs, TimeUnit.SECONDS)
        .connectTimeout(config.timeouts.connectTimeoutInSecs, TimeUnit.SECONDS)
        .readTimeout(config.timeouts.readTimeoutInSecs, TimeUnit.SECONDS)
        .addInterceptor(loggingInterceptor)
        .build()

    val gson: Gson = Gson()

    /**
     * Computed getter with no backing field, so instance's initializer can use it even though it
     * is declared later; each access creates a new interceptor.
     */
    private val loggingInterceptor: Interceptor
        get() {
            val interceptor = HttpLoggingInterceptor()
            // bodies carry access and refresh tokens, so only request/response lines are logged
            interceptor.level = HttpLoggingInterceptor.Level.BASIC

            return interceptor
        }

}
