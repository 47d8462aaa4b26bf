// Stand-in for com.newrelic.agent.android.metric.MetricUnit (New Relic agent, not served by the
// registry): the units a metric is recorded in.
package com.newrelic.agent.android.metric;

public enum MetricUnit {
    PERCENT,
    BYTES,
    SECONDS,
    BYTES_PER_SECOND,
    OPERATIONS
}
