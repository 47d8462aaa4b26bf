package com.valderix.ozonesdk.models

/**
 * This is the request object that the client application can use to call the ozone api
 * @property url - url of the api
 * @property action - [Action] of the request
 * @property method - [MethodType] to use for making the request
 */
data class OzoneRequest(
  val url: String,
  val action: Action,
  val method: MethodType = MethodType.GET,
) {
  /**
   * Declared in the body, so these are excluded from equals, hashCode and copy.
   */
  val headersMap: MutableMap<String, String> = HashMap()
  var body: String? = null
  var bodyContentType: String? = null
  val params: MutableMap<String, String> = HashMap()
}
