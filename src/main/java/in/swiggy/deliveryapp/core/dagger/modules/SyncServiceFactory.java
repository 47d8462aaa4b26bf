/*
 * Produces a NotificationSyncService from NotificationModule, giving it a React event emitter, a
 * notification DAO and Rx schedulers. get() hands the stored providers to provideWithProviders,
 * which resolves them and calls provideSyncService. provideSyncService calls the module's
 * provideNotificationSyncService and rejects a null result. The static methods serve callers that
 * already have the module plus the instances or their providers.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.data.storage.dao.notification.NotificationDao;
import in.swiggy.deliveryapp.core.react.eventemitter.ReactEventEmitter;
import in.swiggy.deliveryapp.core.services.sync.NotificationSyncService;

import javax.inject.Provider;

public final class SyncServiceFactory implements Provider<NotificationSyncService> {
  public final NotificationModule module;

  /**
   * These fields spell out fully qualified type names, but they are the same ReactEventEmitter,
   * NotificationDao and SchedulerProvider types imported above and used unqualified in
   * provideSyncService.
   */
  public final javax.inject.Provider<in.swiggy.deliveryapp.core.react.eventemitter.ReactEventEmitter> eventEmitterProvider;

  public final javax.inject.Provider<in.swiggy.deliveryapp.core.data.storage.dao.notification.NotificationDao> notificationDaoProvider;

  public final javax.inject.Provider<in.swiggy.deliveryapp.commons.rx.SchedulerProvider> rxSchedulersProvider;

  public SyncServiceFactory(
      NotificationModule module,
      javax.inject.Provider<in.swiggy.deliveryapp.core.react.eventemitter.ReactEventEmitter> eventEmitterProvider,
      javax.inject.Provider<in.swiggy.deliveryapp.core.data.storage.dao.notification.NotificationDao> notificationDaoProvider,
      javax.inject.Provider<in.swiggy.deliveryapp.commons.rx.SchedulerProvider> rxSchedulersProvider) {
    // Assignment only: no provider is called and none is checked for null, so any failure is
    // deferred to get().
    this.module = module;
    this.eventEmitterProvider = eventEmitterProvider;
    this.notificationDaoProvider = notificationDaoProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  @Override
  public NotificationSyncService get() {
    // Each call runs the module again with freshly resolved dependencies, because this class
    // caches nothing.
    return provideWithProviders(module, eventEmitterProvider, notificationDaoProvider, rxSchedulersProvider);
  }

  public static SyncServiceFactory create(
      NotificationModule module,
      javax.inject.Provider<in.swiggy.deliveryapp.core.react.eventemitter.ReactEventEmitter> eventEmitterProvider,
      javax.inject.Provider<in.swiggy.deliveryapp.core.data.storage.dao.notification.NotificationDao> notificationDaoProvider,
      javax.inject.Provider<in.swiggy.deliveryapp.commons.rx.SchedulerProvider> rxSchedulersProvider) {
    return new SyncServiceFactory(module, eventEmitterProvider, notificationDaoProvider, rxSchedulersProvider);
  }

  public static NotificationSyncService provideSyncService(
      NotificationModule instance,
      ReactEventEmitter eventEmitter,
      NotificationDao notificationDao,
      SchedulerProvider rxSchedulers) {
    // The module method name, provideNotificationSyncService, differs from this wrapper's name. A
    // null result fails here with this message instead of propagating.
    return Preconditions.checkNotNull(instance.provideNotificationSyncService(eventEmitter, notificationDao, rxSchedulers), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NotificationSyncService provideWithProviders(
      NotificationModule instance,
      javax.inject.Provider<in.swiggy.deliveryapp.core.react.eventemitter.ReactEventEmitter> eventEmitterProvider,
      javax.inject.Provider<in.swiggy.deliveryapp.core.data.storage.dao.notification.NotificationDao> notificationDaoProvider,
      javax.inject.Provider<in.swiggy.deliveryapp.commons.rx.SchedulerProvider> rxSchedulersProvider) {
    // Java's left-to-right evaluation resolves the emitter first, then the DAO, then the
    // schedulers. If one throws, the remaining providers and the module are not called.
    return provideSyncService(instance, eventEmitterProvider.get(), notificationDaoProvider.get(), rxSchedulersProvider.get());
  }
}
