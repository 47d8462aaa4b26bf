/*
 * Lets the foreground service build its notifications and, once added as a lifecycle observer,
 * react to create, start and destroy events.
 */
package `in`.swiggy.deliveryapp.core.services.foreground

import android.app.Notification
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import `in`.swiggy.deliveryapp.core.misc.ServiceLifecycleObserver

/**
 * Interface for handling state and handling of [Notification]
 * for [BaseDeliveryForegroundService]
 */
interface ForegroundNotificationManager : ServiceLifecycleObserver {

    /**
     * Called in onCreate before the lifecycle is set up, with the same id that is then passed to
     * startForeground.
     */
    fun createNotification(notificationId: Int): Notification

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreated()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroyed()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onStarted()
    fun createCustomNotification(id: Int, title: String, message: String) : Notification
}
