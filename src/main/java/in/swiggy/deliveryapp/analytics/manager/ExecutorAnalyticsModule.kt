/*
 * Puts every tracker call onto the given executor and runs it there against the wrapped tracker,
 * so callers return before the work is done and the order of runs follows that executor. It also
 * times named interactions itself. startInteraction stores a start time, and endInteraction turns
 * the elapsed time into a metric that goes through the same queued recordMetric path.
 */
package `in`.swiggy.deliveryapp.analytics.manager

import android.content.Context
import `in`.swiggy.deliveryapp.analytics.AnalyticsTracker
import `in`.swiggy.deliveryapp.analytics.Metric
import `in`.swiggy.deliveryapp.analytics.MetricBuilder
import `in`.swiggy.deliveryapp.analytics.data.AnalyticsUserInfo
import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

class ExecutorAnalyticsModule(private val appContext: Context,
                              private val compositeAnalyticsModule: AnalyticsTracker,
                              private val backgroundThreadExecutor: Executor) : AnalyticsManager {

	/**
	 * Start times from SystemClock.elapsedRealtime, keyed by interaction name; there is one slot
	 * per name, so starting a name again replaces its earlier start.
	 */
	private val interactionStarts = ConcurrentHashMap<String, Long>()

	override fun startInteraction(name: String) {
		interactionStarts[name] = SystemClock.elapsedRealtime()
	}

	/** An interaction that was never started records nothing. */
	override fun endInteraction(name: String) {
		// remove makes each start usable once, so a second endInteraction for the same name also
		// records nothing.
		val start = interactionStarts.remove(name) ?: return
		// An interaction started at 1000 ms and ended at 1350 ms gives 350.0.
		val duration = (SystemClock.elapsedRealtime() - start).toDouble()
		recordMetric(MetricBuilder(name, "Interaction", value = duration).build())
	}

	override fun setUserData(userInfo: AnalyticsUserInfo?) {
		backgroundThreadExecutor.execute {
			compositeAnalyticsModule.setUserData(userInfo)
		}
	}

	override fun setDeviceData(userInfo: AnalyticsUserInfo?) {
		backgroundThreadExecutor.execute {
			compositeAnalyticsModule.setDeviceData(userInfo)
		}
	}

	override fun trackEvent(eventName: String, category: String?, map: Map<String, Any?>?) {
		backgroundThreadExecutor.execute {
			compositeAnalyticsModule.trackEvent(eventName, category, map)
		}
	}

	override fun recordMetric(metric: Metric) {
		backgroundThreadExecutor.execute {
			compositeAnalyticsModule.recordMetric(metric)
		}
	}

	override fun trackScreen(name: String) {
		backgroundThreadExecutor.execute {
			compositeAnalyticsModule.trackScreen(name)
		}
	}

	override fun setAttribute(attributeName: String, value: Any?) {
		backgroundThreadExecutor.execute {
			compositeAnalyticsModule.setAttribute(attributeName, value)
		}
	}

	override fun trackCustomEvent(name: String, map: Map<String, Any?>?) {
		backgroundThreadExecutor.execute {
			compositeAnalyticsModule.trackCustomEvent(name, map)
		}
	}

	override fun removeAttribute(attributeName: String) {
		backgroundThreadExecutor.execute {
			compositeAnalyticsModule.removeAttribute(attributeName)
		}
	}

	override fun removeUserProperty(name: String) {
		backgroundThreadExecutor.execute {
			compositeAnalyticsModule.removeUserProperty(name)
		}
	}
}
