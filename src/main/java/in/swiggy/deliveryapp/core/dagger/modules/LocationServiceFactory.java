/*
 * Builds the LocationServiceContract by calling ForegroundModule.provideLocationService with eight
 * dependencies: location config, fetcher, sync service provider, constraint checker, aggregator,
 * analytics, location settings monitor and schedulers. get() hands the stored providers to
 * provideInstance, which resolves each one and passes the values to proxyProvideLocationService.
 * That method calls the module and rejects a null result. The factory holds no built instance, so
 * every get() repeats the resolution and the module call.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import javax.inject.Provider;

/**
 * Supplies LocationServiceContract from ForegroundModule.provideLocationService. The constructor only
 * stores the nine providers, and none of them is asked for a value until this factory's get()
 * runs.
 */
public final class LocationServiceFactory implements Provider {
    /**
     * Fixed at construction. provideLocationService is called on this same module object on every
     * get().
     */
    public final ForegroundModule module;

    /**
     * The eight provider fields after the module match the parameters of provideLocationService,
     * in the same order. Each is read only when get() runs, through provideInstance.
     */
    public final Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider> locationConfigSourceProvider;

    public final Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher> locationFetchServiceProvider;

    /**
     * A javax Provider whose get() yields a SyncServiceProvider. The module receives that
     * SyncServiceProvider value, not this field.
     */
    public final Provider<in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider> locationSyncServiceProvider;

    public final Provider<in.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker> locationConstraintManagerProvider;

    public final Provider<in.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator> distanceAggregatorProvider;

    public final Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider;

    public final Provider<in.swiggy.deliveryapp.commons.location.LocationSettingMonitor> locationSettingsMonitorProvider;

    public final Provider<in.swiggy.deliveryapp.commons.rx.SchedulerProvider> rxSchedulersProvider;

    /**
     * Only stores the module and the eight providers. No provider is called and no argument is
     * checked, so a null passed here shows up only when get() calls get() on it.
     */
    public LocationServiceFactory(ForegroundModule module, Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider> locationConfigSourceProvider, Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher> locationFetchServiceProvider, Provider<in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider> locationSyncServiceProvider, Provider<in.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker> locationConstraintManagerProvider, Provider<in.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator> distanceAggregatorProvider, Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider, Provider<in.swiggy.deliveryapp.commons.location.LocationSettingMonitor> locationSettingsMonitorProvider, Provider<in.swiggy.deliveryapp.commons.rx.SchedulerProvider> rxSchedulersProvider) {
        this.module = module;
        this.locationConfigSourceProvider = locationConfigSourceProvider;
        this.locationFetchServiceProvider = locationFetchServiceProvider;
        this.locationSyncServiceProvider = locationSyncServiceProvider;
        this.locationConstraintManagerProvider = locationConstraintManagerProvider;
        this.distanceAggregatorProvider = distanceAggregatorProvider;
        this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
        this.locationSettingsMonitorProvider = locationSettingsMonitorProvider;
        this.rxSchedulersProvider = rxSchedulersProvider;
    }

    /**
     * Returns a new factory on each call, the same as using the constructor.
     */
    public static LocationServiceFactory create(ForegroundModule module, Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider> locationConfigSourceProvider, Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher> locationFetchServiceProvider, Provider<in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider> locationSyncServiceProvider, Provider<in.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker> locationConstraintManagerProvider, Provider<in.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator> distanceAggregatorProvider, Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider, Provider<in.swiggy.deliveryapp.commons.location.LocationSettingMonitor> locationSettingsMonitorProvider, Provider<in.swiggy.deliveryapp.commons.rx.SchedulerProvider> rxSchedulersProvider) {
        return new LocationServiceFactory(module, locationConfigSourceProvider, locationFetchServiceProvider, locationSyncServiceProvider, locationConstraintManagerProvider, distanceAggregatorProvider, nativeAnalyticsTrackerProvider, locationSettingsMonitorProvider, rxSchedulersProvider);
    }

    /**
     * Arguments are evaluated left to right, so the dependencies resolve in parameter order,
     * config source first and schedulers last. For example, if the fourth provider (the constraint
     * checker) throws, the aggregator, analytics, settings monitor and scheduler providers are
     * never called and the module method does not run.
     */
    public static in.swiggy.deliveryapp.core.services.location.LocationServiceContract provideInstance(ForegroundModule module, Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider> locationConfigSourceProvider, Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher> locationFetchServiceProvider, Provider<in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider> locationSyncServiceProvider, Provider<in.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker> locationConstraintManagerProvider, Provider<in.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator> distanceAggregatorProvider, Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider, Provider<in.swiggy.deliveryapp.commons.location.LocationSettingMonitor> locationSettingsMonitorProvider, Provider<in.swiggy.deliveryapp.commons.rx.SchedulerProvider> rxSchedulersProvider) {
        return proxyProvideLocationService(module, locationConfigSourceProvider.get(), locationFetchServiceProvider.get(), locationSyncServiceProvider.get(), locationConstraintManagerProvider.get(), distanceAggregatorProvider.get(), nativeAnalyticsTrackerProvider.get(), locationSettingsMonitorProvider.get(), rxSchedulersProvider.get());
    }

    /**
     * Being public and static, it can be called with values already in hand, bypassing the
     * providers. The parameter locationSyncServiceProvider here is the resolved
     * SyncServiceProvider value, not the javax Provider field of the same name.
     */
    public static in.swiggy.deliveryapp.core.services.location.LocationServiceContract proxyProvideLocationService(ForegroundModule instance, in.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider locationConfigSource, in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher locationFetchService, in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider locationSyncServiceProvider, in.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker locationConstraintManager, in.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator distanceAggregator, in.swiggy.deliveryapp.core.analytics.AnalyticsManager nativeAnalyticsTracker, in.swiggy.deliveryapp.commons.location.LocationSettingMonitor locationSettingsMonitor, in.swiggy.deliveryapp.commons.rx.SchedulerProvider rxSchedulers) {
        // Passes the eight values to the module in the order received. checkNotNull then throws
        // NullPointerException with this message if the module returned null; otherwise it returns
        // the same object.
        return dagger.internal.Preconditions.checkNotNull(instance.provideLocationService(locationConfigSource, locationFetchService, locationSyncServiceProvider, locationConstraintManager, distanceAggregator, nativeAnalyticsTracker, locationSettingsMonitor, rxSchedulers), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Overrides the raw Provider's get with a narrower return type. Code holding this class sees
     * LocationServiceContract directly, while code holding a raw Provider sees Object.
     */
    @Override
    public in.swiggy.deliveryapp.core.services.location.LocationServiceContract get() {
        return provideInstance(module, locationConfigSourceProvider, locationFetchServiceProvider, locationSyncServiceProvider, locationConstraintManagerProvider, distanceAggregatorProvider, nativeAnalyticsTrackerProvider, locationSettingsMonitorProvider, rxSchedulersProvider);
    }
}
