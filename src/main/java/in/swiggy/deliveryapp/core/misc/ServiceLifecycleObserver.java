/*
 * Lifecycle observer contract whose three annotated methods receive create, start and destroy
 * events; pause, resume and stop are not observed.
 */
package in.swiggy.deliveryapp.core.misc;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public interface ServiceLifecycleObserver extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START) void onStarted();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) void onDestroyed();

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE) void onCreated();

}
