/*
 * Builds a JobSyncService on demand by forwarding eighteen dependencies to
 * SyncModule.provideEntitySyncService. Control runs from get() to provideSyncService, which
 * resolves every provider, and then to proxyProvideSyncService, which calls the module and rejects
 * a null result through Preconditions.checkNotNull. The only state is the module and the eighteen
 * providers, which the constructor stores in final fields and get() reads but never changes. A
 * factory must be made through the constructor or create before get() can run. The two static
 * methods need no instance, so other code can call them with its own module and dependencies.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.network.sampler.NetworkSampler;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.feature.FeatureConfig;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.order.OrderConfig;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.data.storage.dao.DeliveryDao;
import in.swiggy.deliveryapp.core.react.dbUpdates.DbUpdateListener;
import in.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.core.services.sync.JobSyncService;
import in.swiggy.deliveryapp.core.services.sync.NotificationSyncService;
import in.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;
import in.swiggy.deliveryapp.network.IDeliveryService;

import javax.inject.Provider;

/**
 * Supplies JobSyncService by passing 18 resolved dependencies to
 * SyncModule.provideEntitySyncService. It stores providers, not instances, so nothing is resolved
 * until get() runs. Every get() then resolves all 18 again and calls the module method again,
 * because this class caches no result.
 */
public final class JobSyncServiceFactory implements Provider<JobSyncService>
{
    /**
     * The constructor checks none of these references. A null module or provider is accepted here
     * and fails with a NullPointerException only on the first get().
     */
    public final SyncModule module;
    /**
     * All nineteen fields are public and final, so the constructor assigns them once, get() reads
     * them on every call, and outside code can read them but never replace them.
     */
    public final Provider<IDeliveryService> deliveryServiceProvider;
    /**
     * SharedPreferences is the Android preferences type, and this provider is resolved second,
     * right after the delivery service.
     */
    public final Provider<SharedPreferences> sharedPreferencesProvider;
    /**
     * The field name and its type differ, and only the type DbUpdateListener decides which value
     * is passed, as the third argument after the shared preferences.
     */
    public final Provider<DbUpdateListener> dbUpdatesRNEventEmitterProvider;
    /**
     * Gives a ContextUtils instance, which is the fourth argument in the module call.
     */
    public final Provider<ContextUtils> contextServicesProvider;
    /**
     * Typed DeliveryDao and resolved fifth, before the profile config.
     */
    public final Provider<DeliveryDao> entityDaoProvider;
    /**
     * Named deProfileManager but typed ProfileConfig, and it is the sixth value handed to the
     * module, after the DAO.
     */
    public final Provider<ProfileConfig> deProfileManagerProvider;
    public final Provider<LocationDataSource> locationDataSourceProvider;
    /**
     * This is resolved eighth, and if this provider cannot produce a NotificationSyncService, no
     * JobSyncService is built.
     */
    public final Provider<NotificationSyncService> notificationSyncServiceProvider;
    /**
     * Supplies a LocationAggregator despite its name, and it sits ninth, right after the
     * notification sync service.
     */
    public final Provider<LocationAggregator> distanceAggregatorProvider;
    public final Provider<FeatureConfig> featureConfigManagerProvider;
    /**
     * Yields a LazySyncQueue, which the module receives as its eleventh argument.
     */
    public final Provider<LazySyncQueue> lazySyncServiceProvider;
    /**
     * Provides a NetworkSampler, passed twelfth, just before the location settings monitor.
     */
    public final Provider<NetworkSampler> networkMonitorProvider;
    public final Provider<LocationSettingMonitor> locationSettingsMonitorProvider;
    /**
     * Holds an AnalyticsManager provider, which is the fourteenth dependency.
     */
    public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;
    /**
     * OrderConfig comes fifteenth and remote config sixteenth, so both are resolved after
     * analytics.
     */
    public final Provider<OrderConfig> orderConfigManagerProvider;
    public final Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider;
    /**
     * SchedulerProvider is the seventeenth dependency and the vitals tracker is the last, matching
     * the end of the module call.
     */
    public final Provider<SchedulerProvider> rxSchedulersProvider;
    /**
     * Resolved last of all, so if only this provider fails, the seventeen before it have already
     * been called.
     */
    public final Provider<VitalsTracker> deviceVitalsTrackerProvider;

    /**
     * Arguments are matched by position, so the order must stay the same across the constructor,
     * create, provideSyncService and proxyProvideSyncService. Each of the 18 types appears only
     * once, so swapping two arguments causes a type error instead of a silent mix-up.
     */
    public JobSyncServiceFactory(SyncModule module, Provider<IDeliveryService> deliveryServiceProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<DbUpdateListener> dbUpdatesRNEventEmitterProvider, Provider<ContextUtils> contextServicesProvider, Provider<DeliveryDao> entityDaoProvider, Provider<ProfileConfig> deProfileManagerProvider, Provider<LocationDataSource> locationDataSourceProvider, Provider<NotificationSyncService> notificationSyncServiceProvider, Provider<LocationAggregator> distanceAggregatorProvider, Provider<FeatureConfig> featureConfigManagerProvider, Provider<LazySyncQueue> lazySyncServiceProvider, Provider<NetworkSampler> networkMonitorProvider, Provider<LocationSettingMonitor> locationSettingsMonitorProvider, Provider<AnalyticsManager> nativeAnalyticsTrackerProvider, Provider<OrderConfig> orderConfigManagerProvider, Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider, Provider<SchedulerProvider> rxSchedulersProvider, Provider<VitalsTracker> deviceVitalsTrackerProvider)
    {
        // Each assignment stores the reference exactly as given, with no wrapping or checks, so
        // any scoping that the caller's provider applies is kept.
        this.module = module;
        // The order of these assignments has no effect on behaviour, because only the argument
        // order in the static calls matters.
        this.deliveryServiceProvider = deliveryServiceProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.dbUpdatesRNEventEmitterProvider = dbUpdatesRNEventEmitterProvider;
        this.contextServicesProvider = contextServicesProvider;
        this.entityDaoProvider = entityDaoProvider;
        this.deProfileManagerProvider = deProfileManagerProvider;
        this.locationDataSourceProvider = locationDataSourceProvider;
        this.notificationSyncServiceProvider = notificationSyncServiceProvider;
        this.distanceAggregatorProvider = distanceAggregatorProvider;
        this.featureConfigManagerProvider = featureConfigManagerProvider;
        this.lazySyncServiceProvider = lazySyncServiceProvider;
        this.networkMonitorProvider = networkMonitorProvider;
        this.locationSettingsMonitorProvider = locationSettingsMonitorProvider;
        this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
        this.orderConfigManagerProvider = orderConfigManagerProvider;
        this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
        this.rxSchedulersProvider = rxSchedulersProvider;
        // Every field is final and set here, so under the Java memory model another thread that
        // receives the finished factory sees all nineteen references as assigned here.
        this.deviceVitalsTrackerProvider = deviceVitalsTrackerProvider;
    }

    /**
     * Static entry point that does the same as the constructor.
     */
    public static JobSyncServiceFactory create(SyncModule module, Provider<IDeliveryService> deliveryServiceProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<DbUpdateListener> dbUpdatesRNEventEmitterProvider, Provider<ContextUtils> contextServicesProvider, Provider<DeliveryDao> entityDaoProvider, Provider<ProfileConfig> deProfileManagerProvider, Provider<LocationDataSource> locationDataSourceProvider, Provider<NotificationSyncService> notificationSyncServiceProvider, Provider<LocationAggregator> distanceAggregatorProvider, Provider<FeatureConfig> featureConfigManagerProvider, Provider<LazySyncQueue> lazySyncServiceProvider, Provider<NetworkSampler> networkMonitorProvider, Provider<LocationSettingMonitor> locationSettingsMonitorProvider, Provider<AnalyticsManager> nativeAnalyticsTrackerProvider, Provider<OrderConfig> orderConfigManagerProvider, Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider, Provider<SchedulerProvider> rxSchedulersProvider, Provider<VitalsTracker> deviceVitalsTrackerProvider)
    {
        // Every call makes a separate factory, and two factories built from the same providers
        // share those providers but never a result, since neither caches.
        return new JobSyncServiceFactory(module, deliveryServiceProvider, sharedPreferencesProvider, dbUpdatesRNEventEmitterProvider, contextServicesProvider, entityDaoProvider, deProfileManagerProvider, locationDataSourceProvider, notificationSyncServiceProvider, distanceAggregatorProvider, featureConfigManagerProvider, lazySyncServiceProvider, networkMonitorProvider, locationSettingsMonitorProvider, nativeAnalyticsTrackerProvider, orderConfigManagerProvider, firebaseRemoteConfigProvider, rxSchedulersProvider, deviceVitalsTrackerProvider);
    }

    /**
     * Resolves each provider left to right, in argument order, before the module is called. If one
     * provider's get() throws, the later providers are never asked and no JobSyncService is built.
     */
    public static JobSyncService provideSyncService(SyncModule instance, Provider<IDeliveryService> deliveryServiceProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<DbUpdateListener> dbUpdatesRNEventEmitterProvider, Provider<ContextUtils> contextServicesProvider, Provider<DeliveryDao> entityDaoProvider, Provider<ProfileConfig> deProfileManagerProvider, Provider<LocationDataSource> locationDataSourceProvider, Provider<NotificationSyncService> notificationSyncServiceProvider, Provider<LocationAggregator> distanceAggregatorProvider, Provider<FeatureConfig> featureConfigManagerProvider, Provider<LazySyncQueue> lazySyncServiceProvider, Provider<NetworkSampler> networkMonitorProvider, Provider<LocationSettingMonitor> locationSettingsMonitorProvider, Provider<AnalyticsManager> nativeAnalyticsTrackerProvider, Provider<OrderConfig> orderConfigManagerProvider, Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider, Provider<SchedulerProvider> rxSchedulersProvider, Provider<VitalsTracker> deviceVitalsTrackerProvider)
    {
        // The seventh value, from locationDataSourceProvider, is fetched after six others, and if
        // that get() throws, the six values already resolved are dropped and any work their
        // providers did has already happened.
        return proxyProvideSyncService(instance, deliveryServiceProvider.get(), sharedPreferencesProvider.get(), dbUpdatesRNEventEmitterProvider.get(), contextServicesProvider.get(), entityDaoProvider.get(), deProfileManagerProvider.get(), locationDataSourceProvider.get(), notificationSyncServiceProvider.get(), distanceAggregatorProvider.get(), featureConfigManagerProvider.get(), lazySyncServiceProvider.get(), networkMonitorProvider.get(), locationSettingsMonitorProvider.get(), nativeAnalyticsTrackerProvider.get(), orderConfigManagerProvider.get(), firebaseRemoteConfigProvider.get(), rxSchedulersProvider.get(), deviceVitalsTrackerProvider.get());
    }

    /**
     * Takes already-resolved instances, so a caller that holds the dependencies can build a
     * JobSyncService without wrapping them in providers.
     */
    public static JobSyncService proxyProvideSyncService(SyncModule instance, IDeliveryService deliveryService, SharedPreferences sharedPreferences, DbUpdateListener dbUpdatesRNEventEmitter, ContextUtils contextServices, DeliveryDao entityDao, ProfileConfig deProfileManager, LocationDataSource locationDataSource, NotificationSyncService notificationSyncService, LocationAggregator distanceAggregator, FeatureConfig featureConfigManager, LazySyncQueue lazySyncService, NetworkSampler networkMonitor, LocationSettingMonitor locationSettingsMonitor, AnalyticsManager nativeAnalyticsTracker, OrderConfig orderConfigManager, FirebaseRemoteConfigApi firebaseRemoteConfig, SchedulerProvider rxSchedulers, VitalsTracker deviceVitalsTracker)
    {
        // A null from the module becomes a NullPointerException carrying this message, so callers
        // never receive a null JobSyncService.
        return Preconditions.checkNotNull(instance.provideEntitySyncService(deliveryService, sharedPreferences, dbUpdatesRNEventEmitter, contextServices, entityDao, deProfileManager, locationDataSource, notificationSyncService, distanceAggregator, featureConfigManager, lazySyncService, networkMonitor, locationSettingsMonitor, nativeAnalyticsTracker, orderConfigManager, firebaseRemoteConfig, rxSchedulers, deviceVitalsTracker), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Each call returns whatever the module builds from a fresh resolution of all providers. If
     * one shared instance is wanted, the scoping has to come from outside this class.
     */
    @Override
    public JobSyncService get()
    {
        // Reads the fields and forwards them unchanged, so two calls to get() make thirty-six
        // provider get() calls and two module calls. Whether they return the same JobSyncService
        // depends only on the module and its providers.
        return provideSyncService(this.module, this.deliveryServiceProvider, this.sharedPreferencesProvider, this.dbUpdatesRNEventEmitterProvider, this.contextServicesProvider, this.entityDaoProvider, this.deProfileManagerProvider, this.locationDataSourceProvider, this.notificationSyncServiceProvider, this.distanceAggregatorProvider, this.featureConfigManagerProvider, this.lazySyncServiceProvider, this.networkMonitorProvider, this.locationSettingsMonitorProvider, this.nativeAnalyticsTrackerProvider, this.orderConfigManagerProvider, this.firebaseRemoteConfigProvider, this.rxSchedulersProvider, this.deviceVitalsTrackerProvider);
    }
}
