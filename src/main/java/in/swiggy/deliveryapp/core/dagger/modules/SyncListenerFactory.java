/*
 * Produces a ChatNotificationListener via AppServicesModule.provideSyncEventListener from a
 * ChatSyncService, a ChatHandlerFactory and a SchedulerProvider. get() sends the stored providers
 * through provideSyncListener, which resolves them. It then goes through proxyProvideSyncListener,
 * which calls the module and throws a NullPointerException on a null result. Each get() repeats
 * all of this.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.listeners.ChatNotificationListener;
import in.swiggy.deliveryapp.core.notification.ChatHandlerFactory;
import in.swiggy.deliveryapp.core.services.sync.ChatSyncService;

import javax.inject.Provider;

public final class SyncListenerFactory implements Provider {
  public final AppServicesModule module;

  public final Provider<ChatSyncService> serviceProvider;

  /**
   * Supplies the ChatHandlerFactory that the module receives as its handler argument.
   */
  public final Provider<ChatHandlerFactory> handlerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public SyncListenerFactory(AppServicesModule module,
      Provider<ChatSyncService> serviceProvider,
      Provider<ChatHandlerFactory> handlerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // Plain assignments; null providers are not rejected until get() uses them.
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.handlerProvider = handlerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  @Override
  public ChatNotificationListener get() {
    return provideSyncListener(module, serviceProvider, handlerProvider,
        rxSchedulersProvider);
  }

  public static SyncListenerFactory create(AppServicesModule module,
      Provider<ChatSyncService> serviceProvider,
      Provider<ChatHandlerFactory> handlerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return new SyncListenerFactory(module, serviceProvider, handlerProvider,
        rxSchedulersProvider);
  }

  public static ChatNotificationListener provideSyncListener(AppServicesModule module,
      Provider<ChatSyncService> serviceProvider,
      Provider<ChatHandlerFactory> handlerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // The chat sync service is resolved first, then the handler factory, then the schedulers. Any
    // exception stops the chain before the module is called.
    return proxyProvideSyncListener(module, serviceProvider.get(), handlerProvider.get(),
        rxSchedulersProvider.get());
  }

  /**
   * Proxies {@link AppServicesModule#provideSyncEventListener(ChatSyncService service,
      ChatHandlerFactory handler, SchedulerProvider rxSchedulers)}.
   */
  public static ChatNotificationListener proxyProvideSyncListener(AppServicesModule instance,
      ChatSyncService service, ChatHandlerFactory handler,
      SchedulerProvider rxSchedulers) {
    // The module method called is provideSyncEventListener, not provideSyncListener. The check
    // passes non-null results through untouched.
    return Preconditions.checkNotNull(instance.provideSyncEventListener(service, handler, rxSchedulers),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
