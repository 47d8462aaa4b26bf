/*
 * Public OkHttp interceptor that can be installed on a client before the SDK is set up. Until init
 * runs, it forwards each request unchanged. After init, every call is delegated to
 * InternalInterceptorImpl built from the given storage, logger, config and listener. Calling init
 * again replaces that delegate.
 */
package com.valderix.ozonesdk.interceptor

import com.valderix.ozonesdk.listeners.OzoneChangeListener
import com.valderix.ozonesdk.logger.Logger
import com.valderix.ozonesdk.models.OzoneConfig
import com.valderix.ozonesdk.storage.Storage
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class OzoneInterceptor : Interceptor {
    private var internalInterceptor: InternalInterceptor? = null

    fun init(
        storage: Storage,
        logger: Logger,
        config: OzoneConfig,
        changeListener: OzoneChangeListener
    ) {
        internalInterceptor = InternalInterceptorImpl(
            storage = storage,
            logger = logger,
            config = config,
            changeListener = changeListener
        )
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // With no delegate, the null check falls back to proceeding with the untouched request.
        return internalInterceptor?.intercept(chain) ?: chain.proceed(chain.request())
    }
}
