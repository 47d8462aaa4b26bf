package com.valderix.ozonesdk.actions

import com.valderix.ozonesdk.exceptions.api.ApiException

/**
 * result introduces by the action in the sdk [BaseAction]
 * [Success] success representation of the result
 * [Failure] failure representation of the result
 */
sealed class ActionResult : IActionResult {

    data class Failure(val exception: ApiException) : ActionResult()
    /**
     * Success carries no data and is a single instance, so it is matched without is.
     */
    object Success : ActionResult()
}
