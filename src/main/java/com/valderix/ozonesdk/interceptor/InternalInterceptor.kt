/*
 * Contract for the logic that OzoneInterceptor delegates every intercepted call to.
 */
package com.valderix.ozonesdk.interceptor

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal interface InternalInterceptor {
    @Throws(IOException::class)
    fun intercept(chain: Interceptor.Chain): Response
}
