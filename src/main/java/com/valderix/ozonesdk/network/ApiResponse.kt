/*
 * Plain HTTP result holding the status code, optional body, content type and headers, with
 * status-range checks for success and redirects.
 */
package com.valderix.ozonesdk.network

data class ApiResponse(
    val code: Int,
    val body: String?=null,
    val contentType: String?=null,
    val headers: Map<String, String>?=null) {
    val isSuccessful: Boolean
        get() = code in (200..299)
    val isRedirect: Boolean
        get() = code in (300..308)
}
