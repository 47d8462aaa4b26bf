/*
 * Runs every wrapped formatter, in the order given, on the same value, which is cast without a
 * runtime check to T before each call.
 */
package `in`.swiggy.deliveryapp.core.formatter

import org.json.JSONException

open class ChainedFormatter<T>(vararg inputFormatters: Formatter<T>) : Formatter<Any?> {
    val formatters = inputFormatters

    @Throws(JSONException::class)
    override fun format(value: Any?) {
        for(formatter in formatters) {
            formatter.format(value as T)
        }
    }
}
