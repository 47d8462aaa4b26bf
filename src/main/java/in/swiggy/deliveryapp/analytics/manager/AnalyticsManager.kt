package `in`.swiggy.deliveryapp.analytics.manager

import `in`.swiggy.deliveryapp.analytics.AnalyticsTracker

/**
 * The tracker type handed to callers; it adds no members.
 */
interface AnalyticsManager : AnalyticsTracker
