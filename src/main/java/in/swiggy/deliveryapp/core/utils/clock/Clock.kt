/*
 * Supplies the current time in milliseconds through an interface, so implementations can vary.
 */
package `in`.swiggy.deliveryapp.core.utils.clock

interface Clock {
    fun currentTimeMillis(): Long
}
