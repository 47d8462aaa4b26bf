package com.valderix.ozonesdk.actions

import com.valderix.ozonesdk.models.OzoneRequest
import com.valderix.ozonesdk.network.ApiResponse
import java.io.IOException

/**
 * internal methods and features required to execute an action which needs to be
 * implemented by the Action class chooses to extend [BaseAction].
 * [BaseAction] holds the basic structure of the action performed by the sdk
 * @see BaseAction
 * @param T [IActionResult] a generic type that holds IActionResult type which sdk usecase actions
 * @see ActionResult operation result types introduces by the action in the sdk [BaseAction]
 */
interface IActionInternal<T: IActionResult> {

    /**
     * fetches the [OzoneRequest] request which needs to be executed by the action
     * @return [OzoneRequest]
     */
    fun getOzoneRequest(): OzoneRequest

    /**
     * checks the validations for the request that needs to be passed to execute a certain type of
     * action
     * @return [Pair] success vs failure of the checks with the failure result
     */
    fun checkPreConditionFailure(): Pair<Boolean, T?>

    /**
     * extracts the required exception mechanics from the thrown exception type from the [ApiInterface]
     * request, identifies and populates the result fetched exception result. error states are fetched
     * as the message object
     * exception is thrown when an error is encountered while executing request.
     * error may be of sdk initiated or may not be
     * @param exception [IOException] is thrown for any internal exceptions
     * @return [T] action result type
     */
    fun getExceptionResult(exception: IOException): T

    /**
     * used to process the [ApiResponse] and convert them to [IActionResult]
     * @param response [ApiResponse] request's response which holds the data
     * @return [T]
     */
    fun processResponse(response: ApiResponse): T
}
