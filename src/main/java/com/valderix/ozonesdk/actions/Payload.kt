package com.valderix.ozonesdk.actions

/**
 * request component required to execute any action in [BaseAction]
 * @param headersMap [Map<String, String>] header params of the payload to be sent to server
 * @param params [Map<String, String>] body values params attached ot the payload
 * @param requestBody [Map<String, Any>] body value of the payload
 */
data class Payload(
    val headersMap: Map<String, String>? = null,
    val params: Map<String, String>? = null,
    val requestBody: Map<String, Any>? = null,
)
