/*
 * Holds an HTTP failure's status code, server message and server status code, all included in the
 * IOException message.
 */
package `in`.swiggy.deliveryapp.network.exceptions

import java.io.IOException

class NetworkFailureException(val httpStatusCode: Int,
                              val failureMessage: String,
                              val statusCode: String) :
        IOException("httpStatus: $httpStatusCode, failureMessage: $failureMessage, statusCode : $statusCode")
