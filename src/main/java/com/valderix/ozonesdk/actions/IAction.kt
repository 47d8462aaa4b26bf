package com.valderix.ozonesdk.actions

/**
 * interface for an operation that needs to be performed in the sdk.
 * @param T [IActionResult] a generic type that holds IActionResult type which sdk usecase actions
 * @see ActionResult operation result types introduces by the action in the sdk [BaseAction]
 */
interface IAction<T: IActionResult> {

    /**
     * executes the synchronous calls based on the interface [IAction]
     * override operator is responsible for operator type of action that needs to tobe done in
     * implementation class
     * @return [T] operator type
     */
    fun execute(): T

    /**
     * executes the Asynchronous calls based on the interface [IAction]
     * populates the result from executed request
     * back to the UI via [ActionResultListener]
     * @see ActionResultListener
     */
    fun executeAsync(listener: ActionResultListener<T>)
}
