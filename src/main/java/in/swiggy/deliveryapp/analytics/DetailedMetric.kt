/*
 * Metric carrying a count, two doubles and up to two units, which MetricBuilder fills from count,
 * min, max and its units.
 */
package `in`.swiggy.deliveryapp.analytics

import com.newrelic.agent.android.metric.MetricUnit

class DetailedMetric internal constructor(
    name: String,
    category: String,
    internal val count: Int,
    internal val value: Double,
    internal val total: Double,
    internal val unit: MetricUnit?,
    internal val secondaryUnit: MetricUnit?
) : Metric(name, category)
