/*
 * Builds a NotificationDataListener by calling NotificationModule.provideEventListener with a
 * NotificationSyncService, a NotificationHandlerFactory and a SchedulerProvider. get() hands the
 * three stored providers to provideListener, which resolves them in that order. It then passes the
 * instances to provideListenerChecked, the only place where the module is called and its result
 * checked for null.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.listeners.NotificationDataListener;
import in.swiggy.deliveryapp.core.notification.NotificationHandlerFactory;
import in.swiggy.deliveryapp.core.services.sync.NotificationSyncService;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotificationDataListenerFactory implements Provider<NotificationDataListener> {
  public final NotificationModule module;

  public final Provider<NotificationSyncService> serviceProvider;

  // Supplies a NotificationHandlerFactory. In provideListenerChecked, the parameter named
  // handlerProvider holds the resolved factory itself, not a provider.
  public final Provider<NotificationHandlerFactory> handlerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public NotificationDataListenerFactory(NotificationModule module,
      Provider<NotificationSyncService> serviceProvider,
      Provider<NotificationHandlerFactory> handlerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.handlerProvider = handlerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  @Override
  public NotificationDataListener get() {
    // Every call resolves the providers again and asks the module for a new listener, and nothing
    // is cached here.
    return provideListener(module, serviceProvider, handlerProvider, rxSchedulersProvider);
  }

  public static NotificationDataListenerFactory create(NotificationModule module,
      Provider<NotificationSyncService> serviceProvider,
      Provider<NotificationHandlerFactory> handlerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return new NotificationDataListenerFactory(module, serviceProvider, handlerProvider, rxSchedulersProvider);
  }

  public static NotificationDataListener provideListener(NotificationModule module,
      Provider<NotificationSyncService> serviceProvider,
      Provider<NotificationHandlerFactory> handlerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // If resolving the service throws, the handler and scheduler providers are not called.
    return provideListenerChecked(module, serviceProvider.get(), handlerProvider.get(), rxSchedulersProvider.get());
  }

  public static NotificationDataListener provideListenerChecked(NotificationModule module,
      NotificationSyncService service, NotificationHandlerFactory handlerProvider,
      SchedulerProvider rxSchedulers) {
    // Throws NullPointerException with this message when provideEventListener returns null.
    return Preconditions.checkNotNull(module.provideEventListener(service, handlerProvider, rxSchedulers), "Cannot return null from a non-@Nullable @Provides method");
  }
}
