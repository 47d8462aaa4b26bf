package com.valderix.ozonesdk.actions

/**
 * result listener introduces by the action in the sdk [BaseAction], particularly used when
 * asynchronous calls are made within [BaseAction]
 * @param T generic type that confirms that it is a type of [IActionResult]
 */
fun interface ActionResultListener<T: IActionResult> {

    /**
     * listener method for the result
     * @param result [T] populate the result based on the request made and closes with this call
     * @return Unit
     */
    fun onResponse(result: T)
}
