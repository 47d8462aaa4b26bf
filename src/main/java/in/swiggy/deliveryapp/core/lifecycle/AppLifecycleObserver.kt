/*
 * Forwards application-level lifecycle callbacks to the analytics manager under the fixed
 * component name App, using the annotation-based LifecycleObserver API. Create, start, resume,
 * pause and stop are tracked, and destroy has no handler. Only the analytics manager is read by
 * the shown code.
 */
package `in`.swiggy.deliveryapp.core.lifecycle

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig

class AppLifecycleObserver(
        context: Context,
        deProfileManager: ProfileConfig,
        private val nativeAnalyticsTracker: AnalyticsManager,
        private val firebaseRemoteConfig: FirebaseRemoteConfigApi
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() = trackState(Lifecycle.Event.ON_CREATE)

    /**
     * The handler names give the app-level meaning, but the event passed on is the raw ON_STOP or
     * ON_START constant.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() = trackState(Lifecycle.Event.ON_STOP)

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() = trackState(Lifecycle.Event.ON_START)

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() = trackState(Lifecycle.Event.ON_PAUSE)

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() = trackState(Lifecycle.Event.ON_RESUME)

    private fun trackState(event: Lifecycle.Event) = nativeAnalyticsTracker.trackLifecycleChange("App", event)
}
