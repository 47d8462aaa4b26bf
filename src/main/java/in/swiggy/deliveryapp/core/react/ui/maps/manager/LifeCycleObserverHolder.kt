/*
 * Holds one ActivityLifeCycleObserver in a read-only property so it can be passed around as a
 * single object.
 */
package `in`.swiggy.deliveryapp.core.react.ui.maps.manager

import `in`.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver

class LifeCycleObserverHolder(
    val activityLifeCycleObserver: ActivityLifeCycleObserver
)
