/*
 * Binds the service callbacks to AndroidX lifecycle events through @OnLifecycleEvent, so an
 * observed owner's create, start and destroy drive polling.
 */
package `in`.swiggy.deliveryapp.core.services.trip

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import `in`.swiggy.deliveryapp.core.misc.ServiceLifecycleObserver

interface TripPollingLifecycle : ServiceLifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreated()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onStarted()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroyed()
}
