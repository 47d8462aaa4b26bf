/*
 * Supplies a LifecycleListenerGroup by passing a NotificationDataListener and a TripStatusListener
 * to NotificationModule.provideListeners. get() hands the stored providers to
 * proxyProvideListenerBundle, which resolves them and calls provideListenerBundle. There the
 * module runs, and a null result becomes a NullPointerException with a fixed message. Each call
 * asks the module for a new group.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.listeners.LifecycleListenerGroup;
import in.swiggy.deliveryapp.core.listeners.NotificationDataListener;
import in.swiggy.deliveryapp.core.listeners.TripStatusListener;

import javax.inject.Provider;

public final class ListenerBundleFactory implements Provider<LifecycleListenerGroup> {
  public final NotificationModule module;

  /**
   * Yields the NotificationDataListener that goes first to the module; entityListenerProvider
   * yields the TripStatusListener that goes second.
   */
  public final Provider<NotificationDataListener> eventListenerProvider;

  public final Provider<TripStatusListener> entityListenerProvider;

  public ListenerBundleFactory(
      NotificationModule module,
      Provider<NotificationDataListener> eventListenerProvider,
      Provider<TripStatusListener> entityListenerProvider) {
    this.module = module;
    this.eventListenerProvider = eventListenerProvider;
    this.entityListenerProvider = entityListenerProvider;
  }

  public static ListenerBundleFactory create(
      NotificationModule module,
      Provider<NotificationDataListener> eventListenerProvider,
      Provider<TripStatusListener> entityListenerProvider) {
    return new ListenerBundleFactory(module, eventListenerProvider, entityListenerProvider);
  }

  public static LifecycleListenerGroup proxyProvideListenerBundle(NotificationModule instance,
      Provider<NotificationDataListener> eventListenerProvider,
      Provider<TripStatusListener> entityListenerProvider) {
    // Both listeners are resolved on every call before the module sees them.
    return provideListenerBundle(instance, eventListenerProvider.get(), entityListenerProvider.get());
  }

  public static LifecycleListenerGroup provideListenerBundle(NotificationModule instance,
      NotificationDataListener eventListener,
      TripStatusListener entityListener) {
    return Preconditions.checkNotNull(
        instance.provideListeners(eventListener, entityListener),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LifecycleListenerGroup get() {
    return proxyProvideListenerBundle(module, eventListenerProvider, entityListenerProvider);
  }
}
