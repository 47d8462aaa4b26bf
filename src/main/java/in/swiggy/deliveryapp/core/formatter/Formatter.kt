/*
 * Declares one operation that changes a value in place, returns nothing and may throw
 * JSONException.
 */
package `in`.swiggy.deliveryapp.core.formatter

import org.json.JSONException

interface Formatter<T> {
    @Throws(JSONException::class)
    fun format(value: T)
}
