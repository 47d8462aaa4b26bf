package com.valderix.ozonesdk.network

import java.io.IOException

/**
 * Non-2xx replies arrive through onResponse, and onFailure receives transport I/O errors.
 */
interface ApiCallback {
    fun onFailure(exception: IOException)
    // called with response from remote server
    fun onResponse(response: ApiResponse)
}
