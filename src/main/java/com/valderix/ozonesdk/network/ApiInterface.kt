/*
 * Contract for sending an OzoneRequest synchronously, where I/O errors are thrown, or
 * asynchronously through an ApiCallback.
 */
package com.valderix.ozonesdk.network

import com.valderix.ozonesdk.models.OzoneRequest
import java.io.IOException

interface ApiInterface {
    @Throws(IOException::class)
    fun execute(request: OzoneRequest): ApiResponse
    fun executeAsync(request: OzoneRequest, callback: ApiCallback)
}
