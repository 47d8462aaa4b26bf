/*
 * Creates a TripStatusTracker through SyncModule each time get() is called. get() passes the
 * module and its four Providers to proxyProvideStatusTracker, which resolves them in parameter
 * order (job sync service, profile config, analytics, schedulers) and calls provideStatusTracker.
 * That method calls the module's provideEntityStatusTracker and throws if it returns null.
 * NavigatorFactory takes a Provider<TripStatusTracker>, a type this class satisfies, so the two
 * can be chained.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.services.sync.JobSyncService;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;

import javax.inject.Provider;

/**
 * Supplies TripStatusTracker via SyncModule.provideEntityStatusTracker. It is built from
 * the job sync service, profile config, analytics and the Rx scheduler provider.
 */
public final class StatusTrackerFactory implements Provider<TripStatusTracker> {
  public final SyncModule module;

  /**
   * Typed JobSyncService; it is the first value the module receives.
   */
  public final Provider<JobSyncService> entitySyncServiceProvider;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  /**
   * Stores the Providers untouched; none is invoked until get(), so constructing this factory has
   * no side effects on its dependencies.
   */
  public StatusTrackerFactory(SyncModule module,
      Provider<JobSyncService> entitySyncServiceProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    this.module = module;
    this.entitySyncServiceProvider = entitySyncServiceProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  public static StatusTrackerFactory create(SyncModule module,
      Provider<JobSyncService> entitySyncServiceProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return new StatusTrackerFactory(module, entitySyncServiceProvider, deProfileManagerProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider);
  }

  public static TripStatusTracker proxyProvideStatusTracker(
      SyncModule instance, Provider<JobSyncService> entitySyncServiceProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // Resolution happens here, left to right. An exception from any Provider stops the call before
    // the module is reached.
    return provideStatusTracker(instance, entitySyncServiceProvider.get(), deProfileManagerProvider.get(), nativeAnalyticsTrackerProvider.get(), rxSchedulersProvider.get());
  }

  public static TripStatusTracker provideStatusTracker(
      SyncModule instance, JobSyncService entitySyncService,
      ProfileConfig deProfileManager, AnalyticsManager nativeAnalyticsTracker,
      SchedulerProvider rxSchedulers) {
    // checkNotNull hands back the module's object unchanged when it is non-null; a null becomes a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideEntityStatusTracker(entitySyncService, deProfileManager, nativeAnalyticsTracker, rxSchedulers), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TripStatusTracker get() {
    return proxyProvideStatusTracker(module, entitySyncServiceProvider, deProfileManagerProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider);
  }
}
