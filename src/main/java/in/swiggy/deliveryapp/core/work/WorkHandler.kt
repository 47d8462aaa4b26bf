/*
 * Handles one item of type T and returns a WorkOutcome. cancel does nothing by default.
 */
package `in`.swiggy.deliveryapp.core.work

interface WorkHandler<T> {
    fun enqueue(item: T): WorkOutcome
    fun cancel(item: T) {}
}
