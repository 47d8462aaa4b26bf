package `in`.swiggy.deliveryapp.analytics.manager

import `in`.swiggy.deliveryapp.analytics.AnalyticsTracker

/**
 * The tracker type handed to callers; it adds the timing of named interactions.
 */
interface AnalyticsManager : AnalyticsTracker {
    /** Starts timing the interaction; endInteraction records its duration in ms as a metric. */
    fun startInteraction(name: String)
    fun endInteraction(name: String)
}
