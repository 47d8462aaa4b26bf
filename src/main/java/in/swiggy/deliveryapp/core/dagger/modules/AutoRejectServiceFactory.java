/*
 * Produces an AutoRejectService from AppModule.provideAutoRejectTimerService, given a job sync
 * service, a profile config, a trip status tracker, an analytics manager and a scheduler provider.
 * get() resolves each of the five providers, then calls the module method through
 * proxyProvideAutoRejectService, which turns a null result into a NullPointerException. No result
 * is cached, so every get() calls the module method again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.services.autoReject.AutoRejectService;
import in.swiggy.deliveryapp.core.services.sync.JobSyncService;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;

import javax.inject.Provider;

public final class AutoRejectServiceFactory implements Provider {
  public final AppModule module;

  /**
   * Held unresolved, so the sync service is fetched on each get() call rather than at
   * construction.
   */
  public final Provider<JobSyncService> entitySyncServiceProvider;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  public final Provider<TripStatusTracker> entityStatusTrackerProvider;

  public final Provider<AnalyticsManager> analyticsTrackerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public AutoRejectServiceFactory(AppModule module,
      Provider<JobSyncService> entitySyncServiceProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<AnalyticsManager> analyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // Fields are assigned as given, with no null checks; a null provider shows up as a
    // NullPointerException only when get() runs.
    this.module = module;
    this.entitySyncServiceProvider = entitySyncServiceProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.entityStatusTrackerProvider = entityStatusTrackerProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  @Override
  public AutoRejectService get() {
    // Passes the stored fields to the static helper, which can also be called without an instance.
    return provideAutoRejectService(module, entitySyncServiceProvider, deProfileManagerProvider,
        entityStatusTrackerProvider, analyticsTrackerProvider, rxSchedulersProvider);
  }

  public static AutoRejectServiceFactory create(AppModule module,
      Provider<JobSyncService> entitySyncServiceProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<AnalyticsManager> analyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // Returns a new factory on every call; no instance is reused.
    return new AutoRejectServiceFactory(module, entitySyncServiceProvider, deProfileManagerProvider,
        entityStatusTrackerProvider, analyticsTrackerProvider, rxSchedulersProvider);
  }

  public static AutoRejectService provideAutoRejectService(AppModule module,
      Provider<JobSyncService> entitySyncServiceProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<AnalyticsManager> analyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // Arguments are evaluated left to right, so the sync service provider is resolved first and
    // the scheduler provider last. An exception from any of them stops the chain before the module
    // method runs.
    return proxyProvideAutoRejectService(module, entitySyncServiceProvider.get(),
        deProfileManagerProvider.get(), entityStatusTrackerProvider.get(),
        analyticsTrackerProvider.get(), rxSchedulersProvider.get());
  }

  /** Proxies {@link AppModule#provideAutoRejectTimerService(JobSyncService entitySyncService,
      ProfileConfig deProfileManager, TripStatusTracker entityStatusTracker,
      AnalyticsManager analyticsTracker, SchedulerProvider rxSchedulers)}. */
  public static AutoRejectService proxyProvideAutoRejectService(AppModule instance,
      JobSyncService entitySyncService, ProfileConfig deProfileManager,
      TripStatusTracker entityStatusTracker, AnalyticsManager analyticsTracker,
      SchedulerProvider rxSchedulers) {
    // Calls provideAutoRejectTimerService, not a method named after this factory. A non-null
    // result passes through unchanged, and a null one throws a NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(instance.provideAutoRejectTimerService(entitySyncService,
        deProfileManager, entityStatusTracker, analyticsTracker, rxSchedulers),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
