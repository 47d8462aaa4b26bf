/*
 * Reports the lifecycle events of whatever owner it is attached to, tagged with the componentName
 * given at construction, so one class can serve many components. Each of the six handlers passes
 * its own event constant to trackLifecycle, which wraps the tracker call in letSafely.
 */
package `in`.swiggy.deliveryapp.core.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager

class LifecycleObserverAnalytics(
    private val componentName: String,
    private val nativeAnalyticsTracker: AnalyticsManager,
    private val enableOnBackground: Boolean
) : LifecycleObserver {

    /**
     * No filtering or deduplication is applied here, so repeated callbacks are reported each time
     * they arrive.
     */
    private fun trackLifecycle(state: Lifecycle.Event) {
        letSafely {
            nativeAnalyticsTracker.trackLifecycleChange(componentName, state)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreated() = trackLifecycle(Lifecycle.Event.ON_CREATE)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroyed() = trackLifecycle(Lifecycle.Event.ON_DESTROY)

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() = trackLifecycle(Lifecycle.Event.ON_PAUSE)

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResumed() = trackLifecycle(Lifecycle.Event.ON_RESUME)

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStarted() = trackLifecycle(Lifecycle.Event.ON_START)

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() = trackLifecycle(Lifecycle.Event.ON_STOP)

}
