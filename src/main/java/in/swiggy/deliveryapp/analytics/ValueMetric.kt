/*
 * Metric with one double, built when value is set but the detailed fields are not all set.
 */
package `in`.swiggy.deliveryapp.analytics

class ValueMetric internal constructor(
    name: String,
    category: String,
    internal val value: Double
) : Metric(name, category)
