/*
 * Creates a TripStatusListener through NotificationModule.provideEntityListener, which takes a
 * NotificationSyncService, a TripStatusTracker and a SchedulerProvider. The factory holds one
 * provider per dependency. get() resolves all three through provideServiceListener and passes the
 * values to proxyProvideServiceListener, which calls the module and rejects a null listener with a
 * NullPointerException. No value is cached between get() calls.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.listeners.TripStatusListener;
import in.swiggy.deliveryapp.core.services.sync.NotificationSyncService;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;

import javax.inject.Provider;

public final class ServiceListenerFactory implements Provider {
  public final NotificationModule module;

  /**
   * Supplies the NotificationSyncService that the module receives as its service argument.
   */
  public final Provider<NotificationSyncService> serviceProvider;

  public final Provider<TripStatusTracker> entityStatusTrackerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public ServiceListenerFactory(NotificationModule module,
      Provider<NotificationSyncService> serviceProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // Stored without checks; a null argument here fails only at the first get().
    this.module = module;
    this.serviceProvider = serviceProvider;
    this.entityStatusTrackerProvider = entityStatusTrackerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  @Override
  public TripStatusListener get() {
    return provideServiceListener(module, serviceProvider, entityStatusTrackerProvider,
        rxSchedulersProvider);
  }

  public static ServiceListenerFactory create(NotificationModule module,
      Provider<NotificationSyncService> serviceProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return new ServiceListenerFactory(module, serviceProvider, entityStatusTrackerProvider,
        rxSchedulersProvider);
  }

  public static TripStatusListener provideServiceListener(NotificationModule module,
      Provider<NotificationSyncService> serviceProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // Resolution order is the sync service, then the tracker, then the schedulers. If an earlier
    // provider throws, the later ones are not called and no listener is built.
    return proxyProvideServiceListener(module, serviceProvider.get(),
        entityStatusTrackerProvider.get(), rxSchedulersProvider.get());
  }

  /**
   * Proxies {@link NotificationModule#provideEntityListener(NotificationSyncService service,
      TripStatusTracker entityStatusTracker, SchedulerProvider rxSchedulers)}.
   */
  public static TripStatusListener proxyProvideServiceListener(NotificationModule instance,
      NotificationSyncService service, TripStatusTracker entityStatusTracker,
      SchedulerProvider rxSchedulers) {
    return Preconditions.checkNotNull(
        instance.provideEntityListener(service, entityStatusTracker, rxSchedulers),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
