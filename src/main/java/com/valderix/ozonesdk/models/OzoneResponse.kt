package com.valderix.ozonesdk.models

import com.valderix.ozonesdk.exceptions.api.ApiException

/**
 * OzoneResponse - model class for the response after executing an api call
 *
 * It can only be in two states. [OzoneResponse.Success] or [OzoneResponse.Failure]
 */
sealed class OzoneResponse {
  /**
   * Success - object which signifies a successful execution of api call
   */
  object Success : OzoneResponse()

  /**
   * @param exception - The error which is thrown [ApiException] in case of failure of api call
   */
  data class Failure(val exception: ApiException) : OzoneResponse()
}
