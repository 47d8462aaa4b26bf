/*
 * Delivers a result and an error together in one call, both nullable.
 */
package `in`.swiggy.deliveryapp.core.data.storage

interface ResultCallback<R> {
    fun onResult(result: R?, throwable: Throwable?)
}
