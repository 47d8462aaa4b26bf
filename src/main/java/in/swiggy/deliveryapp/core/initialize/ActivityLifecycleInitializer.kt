/*
 * Init step that only holds the activity lifecycle observer; its initialize does nothing.
 */
package `in`.swiggy.deliveryapp.core.initialize

import `in`.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver

class ActivityLifecycleInitializer(
    val activityLifeCycleObserver: ActivityLifeCycleObserver
) : InitStep {

    override fun initialize(onDependencyInjected: (() -> Unit)?) {}
}
