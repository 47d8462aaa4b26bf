/*
 * Fans each analytics call out to a list of trackers, so callers hold one AnalyticsTracker while
 * several backends receive the same data. Every method walks the list in order and wraps each
 * delegate call in its own try/catch. A backend that throws is logged through Timber and skipped,
 * the remaining ones still run, and the caller never sees the exception. Arguments are passed
 * through unchanged.
 */
package `in`.swiggy.deliveryapp.analytics

import android.content.Context
import `in`.swiggy.deliveryapp.analytics.data.AnalyticsUserInfo
import timber.log.Timber

/**
 * The list order fixes the order in which backends see each call, and an empty list makes every
 * method a no-op.
 */
internal class CompositeAnalytics(
    private val appContext: Context,
    private val listOfAnalyticsModules: List<AnalyticsTracker>
) : AnalyticsTracker {

    override fun recordMetric(metric: Metric) {
        listOfAnalyticsModules.forEach {
            try {
                it.recordMetric(metric)
            } catch (e: Throwable) {
                // Catching Throwable rather than Exception also absorbs Errors thrown inside a
                // backend SDK, so the loop still reaches the next tracker.
                Timber.e(e)
            }
        }
    }

    override fun trackScreen(name: String) {
        listOfAnalyticsModules.forEach {
            try {
                it.trackScreen(name)
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }
    }

    override fun setAttribute(attributeName: String, value: Any?) {
        listOfAnalyticsModules.forEach {
            try {
                it.setAttribute(attributeName, value)
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }
    }

    override fun setUserData(userInfo: AnalyticsUserInfo?) {
        listOfAnalyticsModules.forEach {
            try {
                it.setUserData(userInfo)
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }
    }

    override fun setDeviceData(deviceInfo: AnalyticsUserInfo?) {
        listOfAnalyticsModules.forEach {
            try {
                it.setDeviceData(deviceInfo)
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }
    }

    override fun trackCustomEvent(name: String, attributes: Map<String, Any?>?) {
        listOfAnalyticsModules.forEach {
            try {
                it.trackCustomEvent(name, attributes)
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }
    }

    /**
     * Both the source tag and the attributes, nulls included, go to every tracker, and each one
     * decides whether the event applies to it.
     */
    override fun trackEvent(eventName: String, event_param_source: String?, attributes: Map<String, Any?>?) {
        listOfAnalyticsModules.forEach {
            try {
                it.trackEvent(eventName,event_param_source, attributes)
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }
    }

    override fun removeAttribute(attributeName: String) {
        listOfAnalyticsModules.forEach {
            try {
                it.removeAttribute(attributeName)
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }
    }

    override fun removeUserProperty(name: String) {
        listOfAnalyticsModules.forEach {
            try {
                it.removeUserProperty(name)
            } catch (e: Throwable) {
                Timber.e(e)
            }
        }
    }
}
