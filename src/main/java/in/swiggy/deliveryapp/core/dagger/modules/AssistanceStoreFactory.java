/*
 * Builds the AssistanceStore from SyncModule by combining a Gson, a ReactEventEmitter, an
 * AssistanceDao, a NotificationSyncService and a SchedulerProvider. Control goes from get() to
 * provide, which resolves the five Providers, and then to proxyProvideSyncService, which hands the
 * values to the module and checks the result for null. The module and the Providers are set once
 * in the constructor and read on every call.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.data.storage.dao.assistance.AssistanceDao;
import in.swiggy.deliveryapp.core.react.eventemitter.ReactEventEmitter;
import in.swiggy.deliveryapp.core.services.sync.AssistanceStore;
import in.swiggy.deliveryapp.core.services.sync.NotificationSyncService;

import javax.inject.Provider;

/**
 * Supplies the AssistanceStore returned by SyncModule.provideSyncService. Nothing is cached, so
 * each get() resolves Gson, ReactEventEmitter, AssistanceDao, NotificationSyncService and
 * SchedulerProvider again and calls the module again.
 */
public final class AssistanceStoreFactory implements Provider<AssistanceStore> {
  /**
   * Receives every call to provideSyncService. The factory adds no locking, so what concurrent
   * get() calls see depends on the module's own code.
   */
  public final SyncModule module;

  public final Provider<Gson> gsonProvider;

  public final Provider<ReactEventEmitter> eventEmitterProvider;

  public final Provider<AssistanceDao> assistanceDaoProvider;

  public final Provider<NotificationSyncService> notificationSyncServiceProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public AssistanceStoreFactory(
      SyncModule module,
      Provider<Gson> gsonProvider,
      Provider<ReactEventEmitter> eventEmitterProvider,
      Provider<AssistanceDao> assistanceDaoProvider,
      Provider<NotificationSyncService> notificationSyncServiceProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.assistanceDaoProvider = assistanceDaoProvider;
    this.notificationSyncServiceProvider = notificationSyncServiceProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  @Override
  public AssistanceStore get() {
    return provide(
        module,
        gsonProvider,
        eventEmitterProvider,
        assistanceDaoProvider,
        notificationSyncServiceProvider,
        rxSchedulersProvider);
  }

  /**
   * Equivalent to the constructor. The Providers are stored without being called, so building the
   * factory resolves nothing.
   */
  public static AssistanceStoreFactory create(
      SyncModule module,
      Provider<Gson> gsonProvider,
      Provider<ReactEventEmitter> eventEmitterProvider,
      Provider<AssistanceDao> assistanceDaoProvider,
      Provider<NotificationSyncService> notificationSyncServiceProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return new AssistanceStoreFactory(
        module,
        gsonProvider,
        eventEmitterProvider,
        assistanceDaoProvider,
        notificationSyncServiceProvider,
        rxSchedulersProvider);
  }

  /**
   * Resolves the Providers left to right, Gson first and SchedulerProvider last. An exception from
   * one leaves the rest unresolved and the module uncalled.
   */
  public static AssistanceStore provide(
      SyncModule module,
      Provider<Gson> gsonProvider,
      Provider<ReactEventEmitter> eventEmitterProvider,
      Provider<AssistanceDao> assistanceDaoProvider,
      Provider<NotificationSyncService> notificationSyncServiceProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return proxyProvideSyncService(
        module,
        gsonProvider.get(),
        eventEmitterProvider.get(),
        assistanceDaoProvider.get(),
        notificationSyncServiceProvider.get(),
        rxSchedulersProvider.get());
  }

  /**
   * Entry point for callers that already hold the five values. It skips Provider resolution but
   * keeps the null check.
   */
  public static AssistanceStore proxyProvideSyncService(
      SyncModule instance,
      Gson gson,
      ReactEventEmitter eventEmitter,
      AssistanceDao assistanceDao,
      NotificationSyncService notificationSyncService,
      SchedulerProvider rxSchedulers) {
    // Arguments go to the module positionally: Gson, emitter, DAO, notification service, then
    // schedulers. A change to provideSyncService's signature must be mirrored here and in provide.
    return Preconditions.checkNotNull(
        instance.provideSyncService(
            gson, eventEmitter, assistanceDao, notificationSyncService, rxSchedulers),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
