/*
 * Collects optional metric fields and, on build, returns the most detailed Metric subtype whose
 * fields are set.
 */
package `in`.swiggy.deliveryapp.analytics

import com.newrelic.agent.android.metric.MetricUnit

class MetricBuilder(
    private val name: String,
    private val category: String,
    var value: Double? = null,
    var valueUnit: MetricUnit? = null,
    var count: Int? = null,
    var countUnit: MetricUnit? = null,
    var min: Double? = null,
    var max: Double? = null
) {

    fun build(): Metric {
        return when {
            // Requires count, min and max to all be non-null. Min becomes value and max becomes
            // total, so count 3, min 1.0, max 5.0 and value 2.0 give a DetailedMetric with value
            // 1.0 and total 5.0.
            count != null && min != null && max != null -> {
                // The !! operators are needed because public var properties cannot be smart-cast
                // after a null check.
                DetailedMetric(name, category, count!!, min!!, max!!, countUnit, valueUnit)
            }
            value != null -> {
                ValueMetric(name, category, value!!)
            }
            else -> {
                Metric(name, category)
            }
        }
    }
}
