/*
 * Wraps one value of type T, possibly null, in a read-only property.
 */
package `in`.swiggy.deliveryapp.commons.utils

class ValueHolder<T>(val value: T)
