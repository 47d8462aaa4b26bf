/*
 * Base metric holding only a name and a category.
 */
package `in`.swiggy.deliveryapp.analytics

open class Metric internal constructor(internal val name: String, internal val category: String)
