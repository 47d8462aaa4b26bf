/*
 * Forwards analytics calls from React Native to AnalyticsManager: events with their attributes,
 * metrics, and the start and end of named interactions.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import android.text.TextUtils
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import `in`.swiggy.deliveryapp.analytics.Metric
import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager

class SwiggyReactNativeAnalyticsModule(
    context: ReactApplicationContext?,
    private val analyticsManager: AnalyticsManager
) : ReactContextBaseJavaModule(context!!) {
    @ReactMethod
    fun endInteraction(interactionName: String) {
        // Empty names are dropped silently, so JS gets no error for them.
        if (TextUtils.isEmpty(interactionName)) return
        analyticsManager.endInteraction(interactionName)
    }

    override fun getName(): String {
        // The JS-visible module name is the class's simple name, so renaming the class renames the
        // module for JS.
        return SwiggyReactNativeAnalyticsModule::class.java.simpleName
    }

    @ReactMethod
    fun logEvent(eventName: String, readableAttributesMap: ReadableMap, eventType: String?) {
        // The attribute map is converted to a HashMap; eventType may be null and is passed through
        // as is.
        analyticsManager.trackEvent(
            eventName,
            eventType,
            readableAttributesMap.toHashMap()
        )
    }

    @ReactMethod
    fun recordMetric(metricName: String, categoryName: String) {
        // A metric needs both names; if either is empty nothing is recorded.
        if (TextUtils.isEmpty(metricName) || TextUtils.isEmpty(categoryName)) return
        analyticsManager.recordMetric(
            Metric(
                metricName,
                categoryName
            )
        )
    }

    @ReactMethod
    fun startInteraction(interactionName: String) {
        if (TextUtils.isEmpty(interactionName)) return
        analyticsManager.startInteraction(interactionName)
    }
}
