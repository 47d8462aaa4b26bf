/*
 * Produces a TripPollingLifecycle by resolving a job sync service, order config, vitals tracker
 * and Rx scheduler provider and passing them to ForegroundModule.provideTripPollingService. The
 * constructor and create only store the module and providers. get() routes through
 * provideTripService, which resolves each provider once in parameter order, and then through
 * proxyProvideTripService, which calls the module and rejects null. No instance is cached, so each
 * get() repeats the four lookups and the module call.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.configs.order.OrderConfig;
import in.swiggy.deliveryapp.core.services.sync.JobSyncService;
import in.swiggy.deliveryapp.core.services.trip.TripPollingLifecycle;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TripServiceFactory implements Provider<TripPollingLifecycle> {
  public final ForegroundModule module;

  // Resolves a JobSyncService, which is passed to the module as entitySyncService.
  public final Provider<JobSyncService> entitySyncServiceProvider;

  public final Provider<OrderConfig> orderConfigManagerProvider;

  public final Provider<VitalsTracker> deviceVitalsTrackerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public TripServiceFactory(ForegroundModule module,
      Provider<JobSyncService> entitySyncServiceProvider,
      Provider<OrderConfig> orderConfigManagerProvider,
      Provider<VitalsTracker> deviceVitalsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    this.module = module;
    this.entitySyncServiceProvider = entitySyncServiceProvider;
    this.orderConfigManagerProvider = orderConfigManagerProvider;
    this.deviceVitalsTrackerProvider = deviceVitalsTrackerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  @Override
  public TripPollingLifecycle get() {
    // Provider resolution is deferred to provideTripService; this call only forwards the stored
    // fields.
    return provideTripService(module, entitySyncServiceProvider, orderConfigManagerProvider, deviceVitalsTrackerProvider, rxSchedulersProvider);
  }

  public static TripServiceFactory create(ForegroundModule module,
      Provider<JobSyncService> entitySyncServiceProvider,
      Provider<OrderConfig> orderConfigManagerProvider,
      Provider<VitalsTracker> deviceVitalsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return new TripServiceFactory(module, entitySyncServiceProvider, orderConfigManagerProvider, deviceVitalsTrackerProvider, rxSchedulersProvider);
  }

  public static TripPollingLifecycle provideTripService(ForegroundModule module,
      Provider<JobSyncService> entitySyncServiceProvider,
      Provider<OrderConfig> orderConfigManagerProvider,
      Provider<VitalsTracker> deviceVitalsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // Arguments are evaluated left to right. If one provider throws, the later ones and the module
    // are not reached.
    return proxyProvideTripService(module, entitySyncServiceProvider.get(), orderConfigManagerProvider.get(), deviceVitalsTrackerProvider.get(), rxSchedulersProvider.get());
  }

  public static TripPollingLifecycle proxyProvideTripService(ForegroundModule instance,
      JobSyncService entitySyncService, OrderConfig orderConfigManager,
      VitalsTracker deviceVitalsTracker, SchedulerProvider rxSchedulers) {
    // The module method is provideTripPollingService, not provideTripService. A null return throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideTripPollingService(entitySyncService, orderConfigManager, deviceVitalsTracker, rxSchedulers), "Cannot return null from a non-@Nullable @Provides method");
  }
}
