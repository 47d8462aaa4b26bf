/*
 * Provides a ManagedListenerGroup built by AppServicesModule.provideEventListenerWrapper from a
 * ChatNotificationListener and a TripStatusListener. get() goes through
 * proxyProvideListenerRegistry, which resolves both providers in that order, to
 * provideListenerRegistry. That method invokes the module and throws NullPointerException with a
 * fixed message if it gets null. Nothing is cached, so repeated get() calls reach the module each
 * time.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.listeners.ChatNotificationListener;
import in.swiggy.deliveryapp.core.listeners.ManagedListenerGroup;
import in.swiggy.deliveryapp.core.listeners.TripStatusListener;

import javax.inject.Provider;

public final class ListenerRegistryFactory implements Provider<ManagedListenerGroup> {
  public final AppServicesModule module;

  /**
   * Yields the ChatNotificationListener passed first to the module; entityListenerProvider yields
   * the TripStatusListener passed second.
   */
  public final Provider<ChatNotificationListener> eventListenerProvider;

  public final Provider<TripStatusListener> entityListenerProvider;

  public ListenerRegistryFactory(
      AppServicesModule module,
      Provider<ChatNotificationListener> eventListenerProvider,
      Provider<TripStatusListener> entityListenerProvider) {
    this.module = module;
    this.eventListenerProvider = eventListenerProvider;
    this.entityListenerProvider = entityListenerProvider;
  }

  public static ListenerRegistryFactory create(
      AppServicesModule module,
      Provider<ChatNotificationListener> eventListenerProvider,
      Provider<TripStatusListener> entityListenerProvider) {
    return new ListenerRegistryFactory(module, eventListenerProvider, entityListenerProvider);
  }

  public static ManagedListenerGroup proxyProvideListenerRegistry(
      AppServicesModule instance,
      Provider<ChatNotificationListener> eventListenerProvider,
      Provider<TripStatusListener> entityListenerProvider) {
    return provideListenerRegistry(instance, eventListenerProvider.get(), entityListenerProvider.get());
  }

  /**
   * Can be called directly with resolved listeners; the result is returned unchanged once it
   * passes the null check.
   */
  public static ManagedListenerGroup provideListenerRegistry(
      AppServicesModule instance,
      ChatNotificationListener eventListener,
      TripStatusListener entityListener) {
    return Preconditions.checkNotNull(
        instance.provideEventListenerWrapper(eventListener, entityListener),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ManagedListenerGroup get() {
    return proxyProvideListenerRegistry(module, eventListenerProvider, entityListenerProvider);
  }
}
