/*
 * Declares the analytics calls that every backend implements and that CompositeAnalytics forwards
 * to each backend in its list.
 */
package `in`.swiggy.deliveryapp.analytics

import `in`.swiggy.deliveryapp.analytics.data.AnalyticsUserInfo

interface AnalyticsTracker {
    fun recordMetric(metric: Metric)
    fun trackScreen(name: String)
    fun setAttribute(attributeName: String, value: Any?)
    fun setUserData(userInfo: AnalyticsUserInfo?)
    fun setDeviceData(deviceInfo: AnalyticsUserInfo?)
    fun trackCustomEvent(name: String, attributes: Map<String, Any?>?)
    /**
     * Backends may filter on event_param_source; CleverTapAnalytics drops events whose source is
     * not its one accepted value.
     */
    fun trackEvent(eventName: String, event_param_source: String?, attributes: Map<String, Any?>?)
    fun removeAttribute(attributeName: String)
    fun removeUserProperty(name: String)
}
