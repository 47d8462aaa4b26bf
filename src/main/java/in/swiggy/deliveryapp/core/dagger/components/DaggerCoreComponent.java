/*
 * Assembles the delivery app's object graph and hands its objects to the application, activities,
 * services, workers and React views. The Builder collects module instances and fills defaults for
 * all but two of them. The constructor then turns every binding into a Dagger DoubleCheck provider
 * in two ordered passes, initialize and then initialize2, and each factory is handed the provider
 * objects assigned before it. Nothing is built during construction. Each inject method calls get()
 * on the providers it needs, and the first get() of a binding builds it and its dependencies once,
 * for every later caller to share. getRNDaggerComponent adds a view injector whose few own
 * providers sit on top of the component's providers.
 */
package in.swiggy.deliveryapp.core.dagger.components;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import in.swiggy.android.commons.alerts.AlertManager;
import in.swiggy.android.commons.mediaPlayer.MediaPlayerControl;
import in.swiggy.android.commons.vibrator.VibrationController;
import in.swiggy.deliveryapp.analytics.AnalyticsTracker;
import in.swiggy.deliveryapp.analytics.CompositeAnalytics;
import in.swiggy.deliveryapp.analytics.clevertap.CleverTapAnalytics;
import in.swiggy.deliveryapp.analytics.fabric.CrashlyticsAnalytics;
import in.swiggy.deliveryapp.analytics.firebase.FirebaseAnalyticsModule;
import in.swiggy.deliveryapp.analytics.manager.ExecutorAnalyticsModule;
import in.swiggy.deliveryapp.commons.battery.BatteryMonitor;
import in.swiggy.deliveryapp.commons.configs.AppConfigs;
import in.swiggy.deliveryapp.commons.dagger.InterceptorFactory;
import in.swiggy.deliveryapp.commons.dagger.OkHttpClientFactory;
import in.swiggy.deliveryapp.commons.dagger.SamplerFactory;
import in.swiggy.deliveryapp.commons.dagger.StatsSamplerFactory;
import in.swiggy.deliveryapp.commons.dagger.utils.dagger.BatteryMonitorFactory;
import in.swiggy.deliveryapp.commons.dagger.utils.dagger.DeviceUtilsFactory;
import in.swiggy.deliveryapp.commons.dagger.utils.dagger.GsonBuilderFactory;
import in.swiggy.deliveryapp.commons.dagger.utils.dagger.LocationSettingMonitorFactory;
import in.swiggy.deliveryapp.commons.dagger.utils.dagger.RxSchedulerFactory;
import in.swiggy.deliveryapp.commons.dagger.utils.dagger.UtilsModule;
import in.swiggy.deliveryapp.commons.fileIO.FileStorage;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.network.sampler.ConnectionQualitySampler;
import in.swiggy.deliveryapp.commons.network.sampler.NetworkSampler;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.activities.AbstractRNBaseActivity;
import in.swiggy.deliveryapp.core.activities.BaseActivity;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.application.CoreApplication;
import in.swiggy.deliveryapp.core.auth.AuthModule;
import in.swiggy.deliveryapp.core.auth.OzoneAuthManager;
import in.swiggy.deliveryapp.core.configs.feature.FeatureConfig;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.location.storage.LocationConfigChanges;
import in.swiggy.deliveryapp.core.configs.location.sync.LocationSyncConfig;
import in.swiggy.deliveryapp.core.configs.order.OrderConfig;
import in.swiggy.deliveryapp.core.configs.persistent.PersistentConfig;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.dagger.modules.*;
import in.swiggy.deliveryapp.core.data.repository.CachedHeatMapDataSource;
import in.swiggy.deliveryapp.core.data.repository.NetworkHeatMapDataSource;
import in.swiggy.deliveryapp.core.data.repository.UnimplementedHeatMapDataSource;
import in.swiggy.deliveryapp.core.data.storage.TaskRunner;
import in.swiggy.deliveryapp.core.data.storage.dao.DeliveryDao;
import in.swiggy.deliveryapp.core.data.storage.dao.assistance.AssistanceDao;
import in.swiggy.deliveryapp.core.data.storage.dao.chat.ConversationDao;
import in.swiggy.deliveryapp.core.data.storage.dao.jobLegs.JobLegDao;
import in.swiggy.deliveryapp.core.data.storage.dao.lazystatus.LazyStatusDao;
import in.swiggy.deliveryapp.core.data.storage.dao.notification.NotificationDao;
import in.swiggy.deliveryapp.core.data.storage.dao.tasks.TaskDao;
import in.swiggy.deliveryapp.core.data.storage.dao.trips.TripDao;
import in.swiggy.deliveryapp.core.directions.DirectionsRepository;
import in.swiggy.deliveryapp.core.directions.api.DirectionsApiFactory;
import in.swiggy.deliveryapp.core.directions.cache.CachedDirections;
import in.swiggy.deliveryapp.core.directions.cache.DirectionCache;
import in.swiggy.deliveryapp.core.directions.module.DirectionsModule;
import in.swiggy.deliveryapp.core.directions.module.DirectionsModuleProvideCacheFactory;
import in.swiggy.deliveryapp.core.directions.operator.DirectionOperator;
import in.swiggy.deliveryapp.core.features.appUpdate.AppUpdateInjector;
import in.swiggy.deliveryapp.core.features.appUpdate.AppUpdateManager;
import in.swiggy.deliveryapp.core.features.appUpdate.AppUpdateManagerImpl;
import in.swiggy.deliveryapp.core.features.campaignAttribution.InstallReferrerTracker;
import in.swiggy.deliveryapp.core.features.chat.ChatServiceManager;
import in.swiggy.deliveryapp.core.features.locationNavigation.navigator.NavigationLauncher;
import in.swiggy.deliveryapp.core.formatter.NotificationChain;
import in.swiggy.deliveryapp.core.formatter.notification.DeepLinkFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.FcmChannelFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.JsonPayloadFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.KnowNuggetsFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.MessageFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.NotificationFlagFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.NotificationPayloadParser;
import in.swiggy.deliveryapp.core.formatter.notification.NotificationTitleFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.TtlFormatter;
import in.swiggy.deliveryapp.core.heatmapv2.data.HeatmapRemoteDataSource;
import in.swiggy.deliveryapp.core.initialize.ActivityLifecycleHelper;
import in.swiggy.deliveryapp.core.initialize.ActivityLifecycleInitializer;
import in.swiggy.deliveryapp.core.initialize.AppInitializer;
import in.swiggy.deliveryapp.core.initialize.location.LocationInitHost;
import in.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper;
import in.swiggy.deliveryapp.core.knowSDK.ui.CourseListController;
import in.swiggy.deliveryapp.core.knowSDK.ui.KNNuggetActivity;
import in.swiggy.deliveryapp.core.knowSDK.ui.KnowFragmentInjector;
import in.swiggy.deliveryapp.core.knowSDK.ui.KNNuggetActivityInjector;
import in.swiggy.deliveryapp.core.knowSDK.ui.KnowMainActivity;
import in.swiggy.deliveryapp.core.knowSDK.ui.KnowMainActivityInjector;
import in.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver;
import in.swiggy.deliveryapp.core.lifecycle.AppLifecycleObserver;
import in.swiggy.deliveryapp.core.listeners.ChatNotificationListener;
import in.swiggy.deliveryapp.core.listeners.LifecycleListenerGroup;
import in.swiggy.deliveryapp.core.listeners.ManagedListenerGroup;
import in.swiggy.deliveryapp.core.listeners.NotificationDataListener;
import in.swiggy.deliveryapp.core.listeners.StateListener;
import in.swiggy.deliveryapp.core.listeners.TripStatusListener;
import in.swiggy.deliveryapp.core.network.listener.RequestMetadataLogger;
import in.swiggy.deliveryapp.core.notification.ChatHandlerFactory;
import in.swiggy.deliveryapp.core.notification.NotificationHandlerFactory;
import in.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider;
import in.swiggy.deliveryapp.core.react.ReactDependencyInjector;
import in.swiggy.deliveryapp.core.react.ReactInstanceWrapper;
import in.swiggy.deliveryapp.core.react.SwiggyReactPackage;
import in.swiggy.deliveryapp.core.react.dbUpdates.DbUpdateListener;
import in.swiggy.deliveryapp.core.react.eventemitter.ReactEventEmitter;
import in.swiggy.deliveryapp.core.react.eventemitter.chat.ChatUpdatesEmitter;
import in.swiggy.deliveryapp.core.react.eventemitter.deviceVitals.DeviceVitalsSource;
import in.swiggy.deliveryapp.core.react.eventemitter.heatmap.HeatMapUpdatesEmitter;
import in.swiggy.deliveryapp.core.react.eventemitter.knowCourses.KnowCoursesUpdatesEmitter;
import in.swiggy.deliveryapp.core.react.eventemitter.knowNuggets.KnowNuggetsEmitter;
import in.swiggy.deliveryapp.core.react.nativemodules.LocaleManager;
import in.swiggy.deliveryapp.core.react.ui.appUpdate.AppUpdateNudgeView;
import in.swiggy.deliveryapp.core.react.ui.confirmJobLeg.ConfirmJobLegButton;
import in.swiggy.deliveryapp.core.react.ui.maps.ReactMapView;
import in.swiggy.deliveryapp.core.react.ui.maps.manager.DeliveryMapManager;
import in.swiggy.deliveryapp.core.react.ui.maps.manager.LifeCycleObserverHolder;
import in.swiggy.deliveryapp.core.react.ui.maps.manager.MapControllerFactory;
import in.swiggy.deliveryapp.core.services.activityTransition.recognition.ActivityRecognitionSource;
import in.swiggy.deliveryapp.core.services.activityTransition.service.DetectedActivitiesService;
import in.swiggy.deliveryapp.core.services.alert.AlertService;
import in.swiggy.deliveryapp.core.services.alert.AlertSettings;
import in.swiggy.deliveryapp.core.services.autoReject.AutoRejectService;
import in.swiggy.deliveryapp.core.services.chat.ChatPollingLifecycle;
import in.swiggy.deliveryapp.core.services.chat.ChatPollingSyncService;
import in.swiggy.deliveryapp.core.services.chat.SnoozeController;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.OrderCommunicator;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.providers.OrderCommunicatorProvider;
import in.swiggy.deliveryapp.core.services.deviceVitals.DeviceVitalsService;
import in.swiggy.deliveryapp.core.services.fcm.SwiggyFCMService;
import in.swiggy.deliveryapp.core.services.foreground.BaseDeliveryForegroundService;
import in.swiggy.deliveryapp.core.services.foreground.ForegroundNotificationManager;
import in.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService;
import in.swiggy.deliveryapp.core.services.location.LocationServiceContract;
import in.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator;
import in.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider;
import in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher;
import in.swiggy.deliveryapp.core.services.location.sync.impl.FallbackLocationSync;
import in.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationSyncPostLogin;
import in.swiggy.deliveryapp.core.services.quicklaunch.QuickLaunchService;
import in.swiggy.deliveryapp.core.services.smartpn.SmartPNUIService;
import in.swiggy.deliveryapp.core.services.sync.AssistanceStore;
import in.swiggy.deliveryapp.core.services.sync.ChatSyncService;
import in.swiggy.deliveryapp.core.services.sync.JobSyncService;
import in.swiggy.deliveryapp.core.services.sync.NotificationSyncService;
import in.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue;
import in.swiggy.deliveryapp.core.services.trip.TripPollingLifecycle;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.core.settings.SettingsManager;
import in.swiggy.deliveryapp.core.smslistener.SmsReceiver;
import in.swiggy.deliveryapp.core.trackers.idle.IdleTracker;
import in.swiggy.deliveryapp.core.trackers.imageUpload.ImageUploadTracker;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;
import in.swiggy.deliveryapp.core.utils.DeviceSecurityChecker;
import in.swiggy.deliveryapp.core.utils.clock.Clock;
import in.swiggy.deliveryapp.core.utils.notification.NotificationService;
import in.swiggy.deliveryapp.core.work.external.WorkScheduler;
import in.swiggy.deliveryapp.core.work.external.workmanager.AndroidLazySyncWork;
import in.swiggy.deliveryapp.core.work.external.workmanager.AndroidLazySyncWorkInjector;
import in.swiggy.deliveryapp.core.work.external.workmanager.LazySyncScheduler;
import in.swiggy.deliveryapp.core.work.external.workmanager.WorkManagerProvider;
import in.swiggy.deliveryapp.core.work.lazysync.LazySyncJobRunner;
import in.swiggy.deliveryapp.core.work.lazysync.billuploads.DashBillUploadWorker;
import in.swiggy.deliveryapp.core.work.lazysync.billuploads.DashBillUploadWorkerInjector;
import in.swiggy.deliveryapp.core.work.lazysync.provider.LazySyncProvider;
import in.swiggy.deliveryapp.network.CloudinaryApiService;
import in.swiggy.deliveryapp.network.IDeliveryService;
import in.swiggy.deliveryapp.network.dagger.INetworkClient;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule_ProvidesCloudinaryApiServiceFactory;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule_ProvidesDeliveryServiceFactory;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule_ProvidesNetworkClientFactory;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule_ProvidesNetworkFailureInterceptorFactory;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule_ProvidesNetworkSamplerInterceptorFactory;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule_ProvidesOkHttpClientFactory;
import in.swiggy.l10n.library.L10nAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;

import javax.inject.Provider;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Implements AppComponent's inject methods and keeps every binding as a public provider field, so
 * each binding yields one instance per component. Two components built from two builders share no
 * provider instances. Two builds of one builder do share module objects, because build() writes
 * its defaults back into the builder.
 */
public final class DaggerCoreComponent implements AppComponent {
  /**
   * Provider fields are public and assigned once, in the constructor. Factories created later hold
   * the provider object that was in the field at that moment.
   */
  public Provider<Context> contextProvider;
  /**
   * Both SharedPreferences providers have the same type, so passing one where the other is meant
   * still compiles. Only the choice of field decides which preferences a store reads and writes,
   * so check the field name at each call site that takes one.
   */
  public Provider<SharedPreferences> sharedPreferencesProvider;
  public Provider<SharedPreferences> persistentPreferencesProvider;
  public Provider<FirebaseRemoteConfigApi> remoteConfigProvider;
  public Provider<AppConfigs> appConfigsProvider;
  public Provider<AlertSettings> alertSettingsProvider;
  public Provider<ProfileConfig> profileConfigProvider;
  public Provider<OrderConfig> orderConfigProvider;
  public Provider<FeatureConfig> featureConfigProvider;
  public Provider<PersistentConfig> persistentConfigProvider;
  public Provider<LocationConfigChanges> locationConfigStorageProvider;
  public Provider<LocationSyncConfig> locationSyncConfigProvider;
  public Provider<LocaleManager> localeManagerProvider;
  public Provider<SchedulerProvider> rxSchedulersProvider;
  public Provider<ContextUtils> contextUtilsProvider;
  public Provider<GsonBuilder> gsonBuilderProvider;
  public Provider<Gson> gsonProvider;
  public Provider<BatteryMonitor> batteryMonitorProvider;
  public Provider<LocationSettingMonitor> locationSettingMonitorProvider;
  public Provider<NetworkSampler> networkSamplerProvider;
  public Provider<ConnectionQualitySampler> connectionQualitySamplerProvider;
  /**
   * baseOkHttpClientProvider and okHttpClientProvider share the type OkHttpClient. The base client
   * goes into okHttpClientProvider's factory and directly to the cloudinary service and the lazy
   * sync repository. The delivery service and the network client take okHttpClientProvider.
   */
  public Provider<OkHttpClient> baseOkHttpClientProvider;
  /**
   * baseInterceptorProvider, networkSamplerInterceptorProvider and the local failure interceptor
   * provider in initialize all have the type Provider<Interceptor>. Only their position in the
   * factory argument lists tells them apart.
   */
  public Provider<Interceptor> baseInterceptorProvider;
  /**
   * Two different AnalyticsManager classes appear here. This field holds the analytics library's
   * composite manager. nativeAnalyticsTrackerProvider holds the core class, which
   * AnalyticsTrackerFactory builds from this manager together with the profile config and the
   * settings manager.
   */
  public Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> analyticsManagerProvider;
  public Provider<SettingsManager> settingsManagerProvider;
  public Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;
  public Provider<ConstraintTypeChecker> constraintTypeCheckerProvider;
  public Provider<LocationDataSource> locationDataSourceProvider;
  public Provider<VitalsTracker> vitalsTrackerProvider;
  public Provider<LocationConfigProvider> locationFetchManagerProvider;
  public Provider<LocationFetcher> locationFetcherProvider;
  public Provider<Clock> clockProvider;
  public Provider<IdleTracker> idleTrackerProvider;
  public Provider<OzoneAuthManager> ozoneAuthManagerProvider;
  /**
   * interceptorsProvider and cloudinaryInterceptorsProvider share the type ArrayList<Interceptor>.
   * The first goes only to okHttpClientProvider, the second only to the cloudinary service, and
   * swapping them would still compile.
   */
  public Provider<ArrayList<Interceptor>> interceptorsProvider;
  public Provider<Interceptor> networkSamplerInterceptorProvider;
  public Provider<RequestMetadataLogger> requestMetadataLoggerProvider;
  public Provider<EventListener.Factory> eventListenerFactoryProvider;
  public Provider<OkHttpClient> okHttpClientProvider;
  public Provider<IDeliveryService> deliveryServiceProvider;
  public Provider<INetworkClient> networkClientProvider;
  public Provider<ArrayList<Interceptor>> cloudinaryInterceptorsProvider;
  public Provider<CloudinaryApiService> cloudinaryApiServiceProvider;
  public Provider<ReactInstanceWrapper> reactInstanceWrapperProvider;
  public Provider<DbUpdateListener> dbUpdateListenerProvider;
  public Provider<TripDao> tripDaoProvider;
  public Provider<TaskDao> taskDaoProvider;
  public Provider<JobLegDao> jobLegDaoProvider;
  public Provider<TaskRunner> taskRunnerProvider;
  public Provider<LazyStatusDao> lazyStatusDaoProvider;
  public Provider<NotificationDao> notificationDaoProvider;
  public Provider<ConversationDao> conversationDaoProvider;
  public Provider<AssistanceDao> assistanceDaoProvider;
  public Provider<DeliveryDao> deliveryDaoProvider;
  public Provider<ReactEventEmitter> reactEventEmitterProvider;
  public Provider<NotificationSyncService> notificationSyncServiceProvider;
  public Provider<LocationAggregator> locationAggregatorProvider;
  public Provider<WorkManagerProvider> workManagerWrapperProvider;
  public Provider<LazySyncScheduler> lazySyncSchedulerProvider;
  public Provider<WorkScheduler> workSchedulerProvider;
  public Provider<LazySyncQueue> lazySyncQueueProvider;
  public Provider<JobSyncService> jobSyncServiceProvider;
  public Provider<TripStatusTracker> tripStatusTrackerProvider;
  public Provider<ActivityRecognitionSource> activityRecognitionSourceProvider;
  /**
   * Built from the delivery service, the trip status tracker and activity recognition. It is read
   * by the location service manager, the app state listener and the lazy sync repository, so it
   * must be assigned before all three.
   */
  public Provider<in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider> locationSyncSourceProvider;
  public Provider<LocationServiceContract> locationServiceManagerProvider;
  public Provider<TripPollingLifecycle> tripPollingLifecycleProvider;
  public Provider<ChatUpdatesEmitter> chatUpdatesEmitterProvider;
  public Provider<SnoozeController> chatSnoozeServiceProvider;
  /**
   * Two unrelated ChatSyncService types. This field holds the sync package's class.
   * chatPollingSyncServiceProvider holds the services.chat one, and the React package casts that
   * one to ChatPollingSyncService.
   */
  public Provider<ChatSyncService> chatSyncServiceProvider;
  public Provider<in.swiggy.deliveryapp.core.services.chat.ChatSyncService> chatPollingSyncServiceProvider;
  public Provider<ChatPollingLifecycle> chatPollingLifecycleProvider;
  public Provider<ChatServiceManager> chatServiceManagerProvider;
  public Provider<NotificationService> notificationServiceProvider;
  public Provider<ForegroundNotificationManager> foregroundNotificationManagerProvider;
  public Provider<MediaPlayerControl> mediaPlayerManagerProvider;
  public Provider<VibrationController> vibratorManagerProvider;
  public Provider<AlertManager> alertManagerProvider;
  public Provider<AlertService> alertServiceProvider;
  public Provider<CommunicatorProvider> notificationCommunicatorProvider;
  public Provider<DeviceVitalsService> deviceVitalsServiceProvider;
  public Provider<KnowSdkHelper> knowSdkHelperProvider;
  public Provider<AutoRejectService> autoRejectServiceProvider;
  public Provider<OrderCommunicatorProvider> orderEventCommunicatorProvider;
  public Provider<OrderCommunicator> orderCommunicatorProvider;
  public Provider<ImageUploadService> imageUploadServiceProvider;
  public Provider<ImageUploadTracker> imageUploadTrackerProvider;
  public Provider<StateListener> appStateListenerProvider;
  public Provider<AppLifecycleObserver> appLifecycleObserverProvider;
  public Provider<NavigationLauncher> navigationLauncherProvider;
  public Provider<InstallReferrerTracker> installReferrerTrackerProvider;
  public Provider<L10nAgent> l10nAgentProvider;
  public Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider;
  public Provider<AuthModule> authModuleProvider;
  public Provider<LocationSyncPostLogin> postLoginLocationSyncProvider;
  public Provider<AppInitializer> appInitializerProvider;
  public Provider<DirectionOperator> directionOperatorProvider;
  /**
   * The cache is keyed by String and is built from the remote config alone. The directions
   * repository is its only consumer in this component.
   */
  public Provider<DirectionCache<String, CachedDirections>> directionCacheProvider;
  public Provider<DirectionsRepository> directionsRepositoryProvider;
  public Provider<LocationInitHost> locationInitializerProvider;
  public Provider<DeviceSecurityChecker> deviceSecurityCheckerProvider;
  public Provider<FallbackLocationSync> fallbackLocationSyncProvider;
  public Provider<ActivityLifecycleHelper> activityLifecycleHelperProvider;
  public Provider<LifeCycleObserverHolder> lifeCycleObserverHolderProvider;
  public Provider<ActivityLifecycleInitializer> activityLifecycleInitializerProvider;
  public Provider<NotificationChain> notificationFormatterProvider;
  public Provider<NotificationHandlerFactory> notificationHandlerProvider;
  public Provider<NotificationDataListener> notificationDataListenerProvider;
  public Provider<TripStatusListener> tripStatusListenerProvider;
  public Provider<LifecycleListenerGroup> notificationListenerGroupProvider;
  public Provider<ChatHandlerFactory> chatNotificationHandlerProvider;
  public Provider<ChatNotificationListener> chatNotificationListenerProvider;
  public Provider<ManagedListenerGroup> chatListenerGroupProvider;
  public Provider<LazySyncProvider> lazySyncRepositoryProvider;
  public Provider<LazySyncJobRunner> lazySyncJobRunnerProvider;
  public Provider<KnowCoursesUpdatesEmitter> knowCoursesUpdatesEmitterProvider;
  public Provider<AppUpdateManager> appUpdateManagerProvider;
  public Provider<FileStorage> fileStorageProvider;
  public Provider<AssistanceStore> assistanceStoreProvider;
  public Provider<KnowNuggetsEmitter> knowNuggetsEmitterProvider;
  public Provider<HeatMapUpdatesEmitter> heatMapUpdatesEmitterProvider;

  /**
   * The returned builder must have appModule and roomDatabaseModule set before build(). Every
   * other module has a default.
   */
  public static Builder builder() {
    // Each call returns a new Builder whose module fields are all null. No module instance carries
    // over from an earlier builder.
    return new Builder();
  }

  /**
   * The order is fixed. initialize2 reads providers that only initialize assigns. The constructor
   * only wires providers. No bound object exists until its first get().
   */
  public DaggerCoreComponent(Builder builder) {
    // For example, locationInitializerProvider in initialize2 takes directionsRepositoryProvider,
    // the last field initialize sets. With the two calls swapped, that factory would be created
    // holding null and would fail only on its own first get().
    initialize(builder);
    // Once this returns, every provider field declared above is non-null. The inject methods and
    // ViewInjectorImpl depend on that, since they call get() without checks.
    initialize2(builder);
  }

  /**
   * Each line builds a provider from providers assigned on earlier lines. Java reads a field's
   * value at the moment it is passed, so a provider used before its own line is still null, and
   * fails only later, on get(). Keep every assignment below all the providers it takes.
   */
  public final void initialize(final Builder builder) {
    // Assigned first because many factories below take it. The DoubleCheck wrapper makes every
    // consumer receive the same context object that the app module supplies.
    contextProvider = DoubleCheck.provider(ContextProvider.create(builder.appModule));
    // Two SharedPreferences bindings: the app's default file, which a logout clears, and
    // PreferencesModule's persistent file, taken only by the profile store (its second file) and
    // the persistent config.
    sharedPreferencesProvider = DoubleCheck.provider(DefaultSharedPreferencesFactory.create(builder.appModule, contextProvider));
    persistentPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(builder.preferencesModule, contextProvider));
    remoteConfigProvider = DoubleCheck.provider(RemoteConfigManagerFactory.create(builder.preferencesModule));
    appConfigsProvider = DoubleCheck.provider(ConfigFactory.create(builder.preferencesModule));
    alertSettingsProvider = DoubleCheck.provider(AlertSettingsFactory.create(builder.preferencesModule));
    // The profile config is the only binding given both preferences providers, in the order
    // default and then persistent. Both arguments share one type, so that order is all that tells
    // them apart.
    profileConfigProvider = DoubleCheck.provider(DeProfileManagerFactory.create(builder.preferencesModule, sharedPreferencesProvider, persistentPreferencesProvider));
    orderConfigProvider = DoubleCheck.provider(OrderConfigFactory.create(builder.preferencesModule, sharedPreferencesProvider));
    featureConfigProvider = DoubleCheck.provider(FeatureConfigFactory.create(builder.preferencesModule, sharedPreferencesProvider));
    persistentConfigProvider = DoubleCheck.provider(PersistentConfigFactory.create(builder.preferencesModule, persistentPreferencesProvider));
    locationConfigStorageProvider = DoubleCheck.provider(LocationConfigStorageFactory.create(builder.preferencesModule, sharedPreferencesProvider));
    // Built from locationConfigStorageProvider on the line above, so these two lines cannot swap.
    // The React package and the app initializer take the storage, not this sync config.
    locationSyncConfigProvider = DoubleCheck.provider(LocationConfigSyncFactory.create(builder.preferencesModule, locationConfigStorageProvider));
    // The locale manager is built from the preferences module and the context only. The
    // application and the React package both receive this one instance.
    localeManagerProvider = DoubleCheck.provider(ReactNativeModuleFactory.create(builder.preferencesModule, contextProvider));
    rxSchedulersProvider = DoubleCheck.provider(RxSchedulerFactory.create(builder.utilsModule));
    contextUtilsProvider = DoubleCheck.provider(DeviceUtilsFactory.create(builder.utilsModule, contextProvider));
    gsonBuilderProvider = DoubleCheck.provider(GsonBuilderFactory.create(builder.utilsModule));
    // Built from gsonBuilderProvider, so it must follow that line. Every Gson consumer below, from
    // the delivery service to the React emitters and the FCM service, gets this single instance.
    gsonProvider = DoubleCheck.provider(GsonFactory.create(builder.appModule, gsonBuilderProvider));
    batteryMonitorProvider = DoubleCheck.provider(BatteryMonitorFactory.create(builder.utilsModule, contextProvider, appConfigsProvider));
    locationSettingMonitorProvider = DoubleCheck.provider(LocationSettingMonitorFactory.create(builder.utilsModule, contextProvider));
    // The two samplers are separate bindings from the same module and take the same arguments.
    // Both feed the vitals tracker, the network sampler also feeds job sync, and only the
    // connection quality sampler feeds the client's sampler interceptor.
    networkSamplerProvider = DoubleCheck.provider(SamplerFactory.create(builder.commonsNetworkModule, contextProvider, contextUtilsProvider));
    connectionQualitySamplerProvider = DoubleCheck.provider(StatsSamplerFactory.create(builder.commonsNetworkModule, contextProvider, contextUtilsProvider));
    // The base client and base interceptor take only the commons network module, so they receive
    // none of this component's providers and have no ordering constraint of their own.
    baseOkHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(builder.commonsNetworkModule));
    baseInterceptorProvider = DoubleCheck.provider(InterceptorFactory.create(builder.commonsNetworkModule));
    // The composite analytics manager: Firebase, CleverTap and Crashlytics behind one executor, so
    // callers never block on an analytics call.
    analyticsManagerProvider = DoubleCheck.provider((Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager>) () -> new ExecutorAnalyticsModule(contextProvider.get(),
        new CompositeAnalytics(contextProvider.get(), Arrays.<AnalyticsTracker>asList(
            new FirebaseAnalyticsModule(contextProvider.get(), contextUtilsProvider.get(), sharedPreferencesProvider.get(), gsonProvider.get()),
            new CleverTapAnalytics(contextProvider.get(), contextUtilsProvider.get(), sharedPreferencesProvider.get()),
            new CrashlyticsAnalytics(contextProvider.get()))),
        Executors.newSingleThreadExecutor()));
    // The settings manager takes context, context utilities and the remote config, all assigned
    // above. The core analytics tracker on the next line needs it.
    settingsManagerProvider = DoubleCheck.provider(SettingsFactory.create(builder.settingsModule, contextProvider, contextUtilsProvider, remoteConfigProvider));
    // The core analytics tracker is passed to many bindings after this line, so it must stay above
    // all of them. It takes the library analytics manager, so its first get() runs the lambda
    // above and creates that executor.
    nativeAnalyticsTrackerProvider = DoubleCheck.provider(AnalyticsTrackerFactory.create(builder.appModule, contextProvider, profileConfigProvider, analyticsManagerProvider, settingsManagerProvider));
    // The constraint checker goes to the location data source, the location fetcher, the location
    // service and ReactMapView. All of them share this one instance.
    constraintTypeCheckerProvider = DoubleCheck.provider(LocationConstraintsFactory.create(builder.locationCaptureModule, locationSyncConfigProvider, remoteConfigProvider, rxSchedulersProvider));
    // LocationDataSourceFactory here and LocationFetchFactory three lines down receive the same
    // six providers in the same order. They remain separate bindings with separate instances.
    locationDataSourceProvider = DoubleCheck.provider(LocationDataSourceFactory.create(builder.locationCaptureModule, contextProvider, constraintTypeCheckerProvider, locationSettingMonitorProvider, remoteConfigProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider));
    // The vitals tracker needs the location data source from the line above, both samplers and the
    // battery monitor. The idle tracker, the location fetch manager, job sync, trip polling and
    // device vitals read it, so it sits before them.
    vitalsTrackerProvider = DoubleCheck.provider(VitalsTrackerFactory.create(builder.appModule, connectionQualitySamplerProvider, networkSamplerProvider, batteryMonitorProvider, locationSettingMonitorProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider, locationDataSourceProvider, remoteConfigProvider));
    // Built by the preferences module from the remote config, the schedulers, the vitals tracker
    // and the analytics tracker. The location sync source, the location service, and the login and
    // fallback location syncs all take it.
    locationFetchManagerProvider = DoubleCheck.provider(LocationFetchServiceFactory.create(builder.preferencesModule, remoteConfigProvider, rxSchedulersProvider, vitalsTrackerProvider, nativeAnalyticsTrackerProvider));
    locationFetcherProvider = DoubleCheck.provider(LocationFetchFactory.create(builder.locationCaptureModule, contextProvider, constraintTypeCheckerProvider, locationSettingMonitorProvider, remoteConfigProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider));
    clockProvider = DoubleCheck.provider(ClockFactory.create(builder.appModule));
    // The idle tracker reads the persistent config, the vitals tracker, the order config and the
    // clock from the line above. The session interceptors and the app state listener take it.
    idleTrackerProvider = DoubleCheck.provider(IdleTrackerFactory.create(builder.appModule, persistentConfigProvider, vitalsTrackerProvider, orderConfigProvider, nativeAnalyticsTrackerProvider, remoteConfigProvider, rxSchedulersProvider, clockProvider));
    // The ozone auth manager goes both to the session interceptors and to the auth module, so both
    // hold the same instance.
    ozoneAuthManagerProvider = DoubleCheck.provider(OzoneAuthManagerFactory.create(builder.appModule, remoteConfigProvider, contextUtilsProvider, profileConfigProvider, nativeAnalyticsTrackerProvider));
    // The session interceptors, then the one that turns an unsuccessful response into a
    // NetworkFailureException (inside it, the client's auto-retry sees the raw responses).
    final Provider<Interceptor> networkFailureInterceptorProvider = DoubleCheck.provider(NetworkDaggerModule_ProvidesNetworkFailureInterceptorFactory.create(builder.networkDaggerModule, contextUtilsProvider));
    // This factory is not wrapped in DoubleCheck. The lambda on the next line is its only caller,
    // and because that lambda sits behind DoubleCheck, it calls the factory once per component.
    final SessionInterceptorsFactory sessionInterceptorsFactory = SessionInterceptorsFactory.create(builder.networkModule, profileConfigProvider, locationDataSourceProvider, contextUtilsProvider, idleTrackerProvider, ozoneAuthManagerProvider);
    // The lambda captures the two locals above, which are already set here, rather than fields. It
    // appends the failure interceptor to the end of the list the session factory returns, changing
    // that list in place: a session list of three interceptors becomes four, with the failure
    // interceptor last. DoubleCheck runs it once, so the interceptor is appended once.
    interceptorsProvider = DoubleCheck.provider((Provider<ArrayList<Interceptor>>) () -> {
      ArrayList<Interceptor> interceptors = sessionInterceptorsFactory.get();
      interceptors.add(networkFailureInterceptorProvider.get());
      return interceptors;
    });
    // The sampler interceptor is built from the connection quality sampler. It reaches the client
    // as a separate argument, not as part of interceptorsProvider's list.
    networkSamplerInterceptorProvider = DoubleCheck.provider(NetworkDaggerModule_ProvidesNetworkSamplerInterceptorFactory.create(builder.networkDaggerModule, connectionQualitySamplerProvider));
    // The request metadata logger takes only the core analytics tracker. The event listener
    // factory on the next line combines it with the remote config.
    requestMetadataLoggerProvider = DoubleCheck.provider(NetworkListenerProvider.create(builder.networkModule, nativeAnalyticsTrackerProvider));
    eventListenerFactoryProvider = DoubleCheck.provider(OkHttpEventListenerFactory.create(builder.networkModule, remoteConfigProvider, requestMetadataLoggerProvider));
    // The client takes, in order: base client, single base interceptor, interceptor list, sampler
    // interceptor, event listener factory.
    okHttpClientProvider = DoubleCheck.provider(NetworkDaggerModule_ProvidesOkHttpClientFactory.create(builder.networkDaggerModule, baseOkHttpClientProvider, baseInterceptorProvider, interceptorsProvider, networkSamplerInterceptorProvider, eventListenerFactoryProvider));
    // The delivery service uses the intercepted client. Location sync, job sync, chat polling,
    // directions, heatmap, lazy sync and the bill upload worker all take this one instance.
    deliveryServiceProvider = DoubleCheck.provider(NetworkDaggerModule_ProvidesDeliveryServiceFactory.create(builder.networkDaggerModule, gsonProvider, okHttpClientProvider, contextUtilsProvider));
    // The network client uses the same intercepted client as the delivery service. The auth module
    // and the React package receive it.
    networkClientProvider = DoubleCheck.provider(NetworkDaggerModule_ProvidesNetworkClientFactory.create(builder.networkDaggerModule, okHttpClientProvider, contextUtilsProvider));
    // The cloudinary interceptor list is built from the core analytics tracker alone and goes only
    // to the cloudinary service below.
    cloudinaryInterceptorsProvider = DoubleCheck.provider(AnalyticsInterceptorsFactory.create(builder.networkModule, nativeAnalyticsTrackerProvider));
    // Like the lazy sync repository, the cloudinary service gets the base client, not the
    // intercepted one.
    cloudinaryApiServiceProvider = DoubleCheck.provider(NetworkDaggerModule_ProvidesCloudinaryApiServiceFactory.create(builder.networkDaggerModule, contextUtilsProvider, baseOkHttpClientProvider, cloudinaryInterceptorsProvider, gsonProvider));
    // The React bridge wrapper needs only the context. The DB updates listener, every React
    // emitter, the SMS receiver, the app initializer and the confirm job leg button share this
    // instance.
    reactInstanceWrapperProvider = DoubleCheck.provider(ReactBridgeFactory.create(builder.appModule, contextProvider));
    dbUpdateListenerProvider = DoubleCheck.provider(DbUpdatesFactory.create(builder.syncModule, reactInstanceWrapperProvider, gsonProvider));
    // Each Room DAO factory takes only the room database module, so their order among themselves
    // does not matter. They must still precede deliveryDaoProvider and the stores that take them.
    tripDaoProvider = DoubleCheck.provider(TripsDaoFactory.create(builder.roomDatabaseModule));
    taskDaoProvider = DoubleCheck.provider(TasksDaoFactory.create(builder.roomDatabaseModule));
    jobLegDaoProvider = DoubleCheck.provider(JobLegsDaoFactory.create(builder.roomDatabaseModule));
    // The task runner is the only storage binding that also takes the schedulers. The delivery DAO
    // combines it with three DAOs.
    taskRunnerProvider = DoubleCheck.provider(DataStorageFactory.create(builder.roomDatabaseModule, rxSchedulersProvider));
    lazyStatusDaoProvider = DoubleCheck.provider(LazyStatusDaoFactory.create(builder.roomDatabaseModule));
    notificationDaoProvider = DoubleCheck.provider(NotificationDaoFactory.create(builder.roomDatabaseModule));
    conversationDaoProvider = DoubleCheck.provider(ChatDaoFactory.create(builder.roomDatabaseModule));
    assistanceDaoProvider = DoubleCheck.provider(AssistanceDaoFactory.create(builder.roomDatabaseModule));
    // This combines the trip, task and job leg DAOs with the task runner from the lines above.
    deliveryDaoProvider = DoubleCheck.provider(TripDaoFactory.create(builder.syncModule, tripDaoProvider, taskDaoProvider, jobLegDaoProvider, taskRunnerProvider, nativeAnalyticsTrackerProvider));
    // The general React event emitter feeds the notification sync service and the assistance
    // store. The chat, Know and heatmap emitters are separate bindings.
    reactEventEmitterProvider = DoubleCheck.provider(EventEmitterFactory.create(builder.notificationModule, reactInstanceWrapperProvider, gsonProvider));
    // Notification sync takes the emitter, the notification DAO and the schedulers. The FCM
    // service, job sync, the notification listeners, the notification service, the assistance
    // store and the React package all share it.
    notificationSyncServiceProvider = DoubleCheck.provider(SyncServiceFactory.create(builder.notificationModule, reactEventEmitterProvider, notificationDaoProvider, rxSchedulersProvider));
    // The location aggregator reads only the default shared preferences. Job sync and the location
    // service take it.
    locationAggregatorProvider = DoubleCheck.provider(LocationAggregatorFactory.create(builder.syncModule, sharedPreferencesProvider));
    // Work scheduling is a chain: work manager provider, then lazy sync scheduler, then work
    // scheduler. The queue must follow all three.
    workManagerWrapperProvider = DoubleCheck.provider(WorkManagerWrapperFactory.create(builder.workModule, contextProvider));
    lazySyncSchedulerProvider = DoubleCheck.provider(WorkManagerFactory.create(builder.workModule, remoteConfigProvider, workManagerWrapperProvider));
    workSchedulerProvider = DoubleCheck.provider(ExternalWorkFactory.create(builder.workModule, lazySyncSchedulerProvider));
    // The lazy sync queue needs the work scheduler chain, the lazy status DAO and the profile
    // config. Job sync, the notification handlers, the app initializer and the React package use
    // it.
    lazySyncQueueProvider = DoubleCheck.provider(LazySyncServiceFactory.create(builder.syncModule, lazyStatusDaoProvider, profileConfigProvider, workSchedulerProvider, rxSchedulersProvider));
    // Job sync takes eighteen providers, all assigned above. Its first get() is where the delivery
    // service, the whole client stack, the delivery DAO, notification sync and the lazy sync queue
    // come into being, if nothing built them earlier.
    jobSyncServiceProvider = DoubleCheck.provider(JobSyncServiceFactory.create(builder.syncModule, deliveryServiceProvider, sharedPreferencesProvider, dbUpdateListenerProvider, contextUtilsProvider, deliveryDaoProvider, profileConfigProvider, locationDataSourceProvider, notificationSyncServiceProvider, locationAggregatorProvider, featureConfigProvider, lazySyncQueueProvider, networkSamplerProvider, locationSettingMonitorProvider, nativeAnalyticsTrackerProvider, orderConfigProvider, remoteConfigProvider, rxSchedulersProvider, vitalsTrackerProvider));
    // The trip status tracker takes job sync, so it must follow it. Alerts, auto reject,
    // foreground notifications, navigation, the notification handlers and DeliveryMapManager all
    // read this tracker.
    tripStatusTrackerProvider = DoubleCheck.provider(StatusTrackerFactory.create(builder.syncModule, jobSyncServiceProvider, profileConfigProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider));
    // The activity recognition source is shared by the location sync source and
    // DetectedActivitiesService, so both see one transition client.
    activityRecognitionSourceProvider = DoubleCheck.provider(ActivityRecognitionFactory.create(builder.locationCaptureModule, contextProvider));
    locationSyncSourceProvider = DoubleCheck.provider(LocationSyncProviderFactory.create(builder.locationCaptureModule, deliveryServiceProvider, tripStatusTrackerProvider, activityRecognitionSourceProvider, remoteConfigProvider, locationFetchManagerProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider, sharedPreferencesProvider));
    // The location service manager takes the fetch manager, the fetcher, the sync source, the
    // constraint checker and the aggregator. Only the foreground service receives it.
    locationServiceManagerProvider = DoubleCheck.provider(LocationServiceFactory.create(builder.foregroundModule, locationFetchManagerProvider, locationFetcherProvider, locationSyncSourceProvider, constraintTypeCheckerProvider, locationAggregatorProvider, nativeAnalyticsTrackerProvider, locationSettingMonitorProvider, rxSchedulersProvider));
    // Trip polling wraps job sync with the order config and the vitals tracker. Only the
    // foreground service receives it.
    tripPollingLifecycleProvider = DoubleCheck.provider(TripServiceFactory.create(builder.foregroundModule, jobSyncServiceProvider, orderConfigProvider, vitalsTrackerProvider, rxSchedulersProvider));
    // The chat chain: snooze, then sync, then polling sync, then polling scheduler, then manager.
    chatUpdatesEmitterProvider = DoubleCheck.provider(ChatEventEmitterFactory.create(builder.appServicesModule, reactInstanceWrapperProvider, gsonProvider));
    chatSnoozeServiceProvider = DoubleCheck.provider(ChatSnoozeServiceFactory.create(builder.appServicesModule, remoteConfigProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider));
    chatSyncServiceProvider = DoubleCheck.provider(ChatSyncServiceFactory.create(builder.appServicesModule, contextProvider, conversationDaoProvider, chatUpdatesEmitterProvider, chatSnoozeServiceProvider, nativeAnalyticsTrackerProvider, remoteConfigProvider, rxSchedulersProvider));
    // Polling sync is built from the chat sync service on the line above, along with the delivery
    // service and the conversation DAO. Its declared type is the services.chat ChatSyncService.
    chatPollingSyncServiceProvider = DoubleCheck.provider(ChatPollingSyncServiceFactory.create(builder.appServicesModule, deliveryServiceProvider, profileConfigProvider, conversationDaoProvider, chatSyncServiceProvider, gsonProvider, rxSchedulersProvider));
    chatPollingLifecycleProvider = DoubleCheck.provider(ChatPollingLifecycleFactory.create(builder.appServicesModule, chatPollingSyncServiceProvider, remoteConfigProvider, rxSchedulersProvider));
    // The chat service manager takes snooze, sync and the polling lifecycle, so it closes the chat
    // chain. The app state listener and the app initializer take it.
    chatServiceManagerProvider = DoubleCheck.provider(ChatServiceManagerFactory.create(builder.appServicesModule, chatSnoozeServiceProvider, chatSyncServiceProvider, chatPollingLifecycleProvider));
    // The notification service takes both notification sync and chat sync, so it must follow the
    // chat chain. Foreground notifications, the order communicator, the notification handler, the
    // activity helper and the app initializer take it.
    notificationServiceProvider = DoubleCheck.provider(NotificationUtilsFactory.create(builder.appModule, contextProvider, contextUtilsProvider, notificationSyncServiceProvider, chatSyncServiceProvider, tripStatusTrackerProvider, profileConfigProvider, rxSchedulersProvider, nativeAnalyticsTrackerProvider, remoteConfigProvider));
    foregroundNotificationManagerProvider = DoubleCheck.provider(ForegroundServiceFactory.create(builder.foregroundModule, vitalsTrackerProvider, notificationServiceProvider, remoteConfigProvider, tripStatusTrackerProvider, rxSchedulersProvider, profileConfigProvider, contextUtilsProvider));
    mediaPlayerManagerProvider = DoubleCheck.provider(MediaPlayerFactory.create(builder.appModule, contextProvider));
    vibratorManagerProvider = DoubleCheck.provider(VibratorProvider.create(builder.appModule, contextProvider));
    // The module has no factory for the commons alert manager, so the module method is called
    // directly, with the media player and vibration controller from the two lines above.
    alertManagerProvider = DoubleCheck.provider((Provider<AlertManager>) () -> builder.appModule.provideCommonsAlertService(mediaPlayerManagerProvider.get(), vibratorManagerProvider.get()));
    // The alert service takes the alert manager, the alert settings and the trip status tracker.
    // The notification communicator and the order event communicator both take it.
    alertServiceProvider = DoubleCheck.provider(AlertServiceFactory.create(builder.appModule, alertManagerProvider, alertSettingsProvider, profileConfigProvider, nativeAnalyticsTrackerProvider, tripStatusTrackerProvider, rxSchedulersProvider));
    notificationCommunicatorProvider = DoubleCheck.provider(NotificationCommunicatorFactory.create(builder.notificationModule, contextUtilsProvider, alertSettingsProvider, alertServiceProvider));
    // Device vitals takes the notification communicator from the line above. Only the foreground
    // service receives it.
    deviceVitalsServiceProvider = DoubleCheck.provider(DeviceVitalsServiceFactory.create(builder.appModule, vitalsTrackerProvider, remoteConfigProvider, rxSchedulersProvider, notificationCommunicatorProvider));
    knowSdkHelperProvider = DoubleCheck.provider(KnowSdkHelperFactory.create(builder.knowSdkModule, contextProvider, remoteConfigProvider));
    // Auto reject takes job sync and the trip status tracker. The order event communicator, the
    // order communicator, the app initializer and the confirm job leg button share it.
    autoRejectServiceProvider = DoubleCheck.provider(AutoRejectServiceFactory.create(builder.appModule, jobSyncServiceProvider, profileConfigProvider, tripStatusTrackerProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider));
    orderEventCommunicatorProvider = DoubleCheck.provider(OrderCommunicationProviderFactory.create(builder.orderCommunicationModule, contextUtilsProvider, tripStatusTrackerProvider, alertServiceProvider, alertSettingsProvider, jobSyncServiceProvider, remoteConfigProvider, autoRejectServiceProvider, rxSchedulersProvider, vibratorManagerProvider));
    // The order communicator takes the order event communicator from the line above, so these two
    // lines cannot swap.
    orderCommunicatorProvider = DoubleCheck.provider(OrderCommunicationFactory.create(builder.appModule, contextUtilsProvider, notificationServiceProvider, profileConfigProvider, tripStatusTrackerProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider, orderEventCommunicatorProvider, autoRejectServiceProvider));
    // The image upload service wraps the cloudinary API service. The tracker, the lazy sync
    // repository, the bill upload worker and the React package take this wrapper, not the API
    // service.
    imageUploadServiceProvider = DoubleCheck.provider(ImageUploadServiceFactory.create(builder.appModule, cloudinaryApiServiceProvider));
    imageUploadTrackerProvider = DoubleCheck.provider(ImageUploadTrackerFactory.create(builder.appModule, imageUploadServiceProvider, analyticsManagerProvider, nativeAnalyticsTrackerProvider));
    // The app state listener pulls in the location data source, the sync source, the idle tracker
    // and the chat service manager, so it follows all of them.
    appStateListenerProvider = DoubleCheck.provider(ListenersFactory.create(builder.appModule, profileConfigProvider, locationDataSourceProvider, locationSyncSourceProvider, remoteConfigProvider, nativeAnalyticsTrackerProvider, locationSettingMonitorProvider, idleTrackerProvider, chatServiceManagerProvider, rxSchedulersProvider));
    appLifecycleObserverProvider = DoubleCheck.provider(AppLifecycleObserverProvider.create(builder.appModule, contextProvider, profileConfigProvider, nativeAnalyticsTrackerProvider, remoteConfigProvider));
    navigationLauncherProvider = DoubleCheck.provider(NavigatorFactory.create(builder.locationNavigationModule, contextProvider, tripStatusTrackerProvider, remoteConfigProvider, nativeAnalyticsTrackerProvider));
    installReferrerTrackerProvider = DoubleCheck.provider(CampaignAttributionFactory.create(builder.appModule, contextProvider, sharedPreferencesProvider, nativeAnalyticsTrackerProvider, remoteConfigProvider, rxSchedulersProvider));
    l10nAgentProvider = DoubleCheck.provider(L10nAgentFactory.create(builder.l10nModule, contextProvider));
    // The lifecycle initializer, the map observer holder, the startup helper and the post-login
    // sync share this one observer.
    activityLifeCycleObserverProvider = DoubleCheck.provider(ActivityLifeCycleObserverFactory.create(builder.appModule));
    // The auth module needs the network client, the ozone auth manager and the l10n agent from
    // three lines up. The app initializer and the React package take it.
    authModuleProvider = DoubleCheck.provider(AuthModuleFactory.create(builder.appModule, networkClientProvider, profileConfigProvider, remoteConfigProvider, sharedPreferencesProvider, nativeAnalyticsTrackerProvider, contextUtilsProvider, ozoneAuthManagerProvider, rxSchedulersProvider, l10nAgentProvider));
    // The post-login location sync takes the activity lifecycle observer from two lines up. The
    // app initializer and the activity helper both take this same instance.
    postLoginLocationSyncProvider = DoubleCheck.provider(LocationCaptureLoginFactory.create(builder.locationCaptureModule, locationFetcherProvider, rxSchedulersProvider, deliveryServiceProvider, locationFetchManagerProvider, nativeAnalyticsTrackerProvider, remoteConfigProvider, profileConfigProvider, activityLifeCycleObserverProvider));
    // The app initializer takes 32 providers, and each one must already be assigned above. Its
    // first get() builds almost the whole graph in one call. injectCoreApplicationFields makes
    // that call.
    appInitializerProvider = DoubleCheck.provider(AppInitializerFactory.create(builder.appModule, contextProvider, gsonProvider, analyticsManagerProvider, profileConfigProvider, orderConfigProvider, jobSyncServiceProvider, reactInstanceWrapperProvider, sharedPreferencesProvider, notificationServiceProvider, autoRejectServiceProvider, orderCommunicatorProvider, featureConfigProvider, persistentConfigProvider, notificationSyncServiceProvider, vitalsTrackerProvider, remoteConfigProvider, lazySyncQueueProvider, tripStatusTrackerProvider,
        imageUploadTrackerProvider, appStateListenerProvider, nativeAnalyticsTrackerProvider, appLifecycleObserverProvider, navigationLauncherProvider, locationConfigStorageProvider, chatServiceManagerProvider, installReferrerTrackerProvider, l10nAgentProvider, activityLifeCycleObserverProvider, rxSchedulersProvider, authModuleProvider, postLoginLocationSyncProvider, knowSdkHelperProvider));
    // The directions module has a factory only for its cache; the operator and the repository
    // are built by its methods directly.
    directionOperatorProvider = DoubleCheck.provider((Provider<DirectionOperator>) builder.directionsModule::provideDirectionOperator);
    directionCacheProvider = DoubleCheck.provider(DirectionsModuleProvideCacheFactory.create(builder.directionsModule, remoteConfigProvider));
    // Not memoized. The repository lambda on the next line is its only caller and runs once per
    // component.
    final DirectionsApiFactory directionsApiFactory = DirectionsApiFactory.create(deliveryServiceProvider);
    // Like the analytics lambda, this one reads builder.directionsModule and the provider fields
    // on first get(), not here. DeliveryMapManager and the location initializer share the
    // repository it builds.
    directionsRepositoryProvider = DoubleCheck.provider((Provider<DirectionsRepository>) () -> builder.directionsModule.provideDirections(directionsApiFactory.get(), directionOperatorProvider.get(), nativeAnalyticsTrackerProvider.get(), remoteConfigProvider.get(), directionCacheProvider.get()));
  }

  /**
   * This continues initialize and depends on it: its first line reads directionsRepositoryProvider,
   * assigned at the very end of initialize.
   */
  public final void initialize2(final Builder builder) {
    // The location initializer is one of the three objects set on the application. It takes the
    // directions repository and the location fetcher.
    locationInitializerProvider = DoubleCheck.provider(LocationInitializerFactory.create(builder.appModule, directionsRepositoryProvider, locationFetcherProvider));
    // The device security checker is built from the remote config and the analytics tracker. The
    // activity helper and the React package share it.
    deviceSecurityCheckerProvider = DoubleCheck.provider(AppUtilsFactory.create(builder.appModule, remoteConfigProvider, nativeAnalyticsTrackerProvider));
    fallbackLocationSyncProvider = DoubleCheck.provider(LocationSyncServiceFactory.create(builder.locationCaptureModule, locationFetcherProvider, rxSchedulersProvider, deliveryServiceProvider, locationFetchManagerProvider, sharedPreferencesProvider, nativeAnalyticsTrackerProvider, remoteConfigProvider));
    // The helper needs deviceSecurityCheckerProvider and fallbackLocationSyncProvider from the two
    // lines above, and postLoginLocationSyncProvider from initialize.
    activityLifecycleHelperProvider = DoubleCheck.provider(InitializerFactory.create(builder.appModule, analyticsManagerProvider, nativeAnalyticsTrackerProvider, deviceSecurityCheckerProvider, profileConfigProvider, fallbackLocationSyncProvider, activityLifeCycleObserverProvider, remoteConfigProvider, rxSchedulersProvider, postLoginLocationSyncProvider, notificationServiceProvider, reactInstanceWrapperProvider));
    // The map observer holder and the lifecycle initializer on the next line both take the shared
    // activity lifecycle observer. DeliveryMapManager gets the holder, and QuickLaunchService gets
    // the initializer.
    lifeCycleObserverHolderProvider = DoubleCheck.provider(MapsManagerProvider.create(builder.appModule, activityLifeCycleObserverProvider));
    activityLifecycleInitializerProvider = DoubleCheck.provider(LifecycleInitializerFactory.create(builder.appModule, activityLifeCycleObserverProvider));
    // The nine formatter and parser providers are locals. Only the chain factory holds them, so no
    // field or inject method reaches them, and each still builds one instance through DoubleCheck.
    Provider<TtlFormatter> ttlFormatterProvider = DoubleCheck.provider(TtlFormatterFactory.create(builder.notificationModule));
    Provider<FcmChannelFormatter> fcmChannelFormatterProvider = DoubleCheck.provider(NotificationHelperProvider.create(builder.notificationModule));
    Provider<NotificationFlagFormatter> notificationFlagFormatterProvider = DoubleCheck.provider(NotificationFlagFormatterProvider.create(builder.notificationModule));
    Provider<KnowNuggetsFormatter> knowNuggetsFormatterProvider = DoubleCheck.provider(ActionFormatterFactory.create(builder.notificationModule));
    Provider<MessageFormatter> messageFormatterProvider = DoubleCheck.provider(AppContextNotificationFormatterFactory.create(builder.notificationModule, contextProvider));
    Provider<DeepLinkFormatter> deepLinkFormatterProvider = DoubleCheck.provider(DeepLinkFormatterFactory.create(builder.notificationModule));
    Provider<NotificationTitleFormatter> notificationTitleFormatterProvider = DoubleCheck.provider(NotificationFormatterProvider.create(builder.notificationModule, contextProvider));
    Provider<JsonPayloadFormatter> jsonPayloadFormatterProvider = DoubleCheck.provider(NotificationSummaryFormatterFactory.create(builder.notificationModule));
    Provider<NotificationPayloadParser> payloadParserProvider = DoubleCheck.provider(NotificationFormatterFactory.create(builder.notificationModule, gsonProvider));
    // The argument order is the factory's parameter order, not the order the locals are declared
    // in: the JSON payload formatter comes before the title and deep link formatters, and the
    // payload parser and profile config come last.
    notificationFormatterProvider = DoubleCheck.provider(NotificationChainFactory.create(builder.notificationModule, ttlFormatterProvider, fcmChannelFormatterProvider, notificationFlagFormatterProvider, knowNuggetsFormatterProvider, messageFormatterProvider, jsonPayloadFormatterProvider, notificationTitleFormatterProvider, deepLinkFormatterProvider, payloadParserProvider, profileConfigProvider));
    // The notification handler takes ten providers, ending with the notification service. The data
    // listener on the next line combines it with notification sync.
    notificationHandlerProvider = DoubleCheck.provider(NotificationServiceFactory.create(builder.notificationModule, contextProvider, lazySyncQueueProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider, profileConfigProvider, tripStatusTrackerProvider, notificationCommunicatorProvider, locationSettingMonitorProvider, analyticsManagerProvider, notificationServiceProvider));
    notificationDataListenerProvider = DoubleCheck.provider(NotificationDataListenerFactory.create(builder.notificationModule, notificationSyncServiceProvider, notificationHandlerProvider, rxSchedulersProvider));
    // The trip status listener goes into both the notification group and the chat group, so both
    // groups hold one listener instance.
    tripStatusListenerProvider = DoubleCheck.provider(ServiceListenerFactory.create(builder.notificationModule, notificationSyncServiceProvider, tripStatusTrackerProvider, rxSchedulersProvider));
    notificationListenerGroupProvider = DoubleCheck.provider(ListenerBundleFactory.create(builder.notificationModule, notificationDataListenerProvider, tripStatusListenerProvider));
    // The chat handler takes the first nine of the notification handler's providers, in the same
    // order, without notificationServiceProvider. It is a separate binding from the app services
    // module.
    chatNotificationHandlerProvider = DoubleCheck.provider(NotificationFactory.create(builder.appServicesModule, contextProvider, lazySyncQueueProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider, profileConfigProvider, tripStatusTrackerProvider, notificationCommunicatorProvider, locationSettingMonitorProvider, analyticsManagerProvider));
    chatNotificationListenerProvider = DoubleCheck.provider(SyncListenerFactory.create(builder.appServicesModule, chatSyncServiceProvider, chatNotificationHandlerProvider, rxSchedulersProvider));
    // The chat listener group pairs the chat notification listener with the shared trip status
    // listener. Only the FCM service receives it.
    chatListenerGroupProvider = DoubleCheck.provider(ListenerRegistryFactory.create(builder.appServicesModule, chatNotificationListenerProvider, tripStatusListenerProvider));
    // Like the cloudinary service, this repository gets baseOkHttpClientProvider, not the
    // intercepted client.
    lazySyncRepositoryProvider = DoubleCheck.provider(LazySyncProviderFactory.create(builder.workModule, contextProvider, deliveryServiceProvider, contextUtilsProvider, imageUploadServiceProvider, profileConfigProvider, locationDataSourceProvider, locationSyncSourceProvider, locationSettingMonitorProvider, analyticsManagerProvider, rxSchedulersProvider, nativeAnalyticsTrackerProvider, baseOkHttpClientProvider));
    // The job runner takes the repository from the line above and the lazy status DAO. Only
    // AndroidLazySyncWork receives it.
    lazySyncJobRunnerProvider = DoubleCheck.provider(LazySyncWorkerFactory.create(builder.workModule, lazyStatusDaoProvider, remoteConfigProvider, nativeAnalyticsTrackerProvider, lazySyncRepositoryProvider));
    knowCoursesUpdatesEmitterProvider = DoubleCheck.provider(KnowCoursesEmitterFactory.create(builder.knowSdkModule, reactInstanceWrapperProvider, gsonProvider));
    appUpdateManagerProvider = DoubleCheck.provider(AppUpdateProvider.create(builder.appModule, contextProvider));
    fileStorageProvider = DoubleCheck.provider(FileIoFactory.create(builder.appModule, contextProvider, gsonProvider));
    // The assistance store combines the general React emitter, the assistance DAO and notification
    // sync. Only the React package receives it.
    assistanceStoreProvider = DoubleCheck.provider(AssistanceStoreFactory.create(builder.syncModule, gsonProvider, reactEventEmitterProvider, assistanceDaoProvider, notificationSyncServiceProvider, rxSchedulersProvider));
    knowNuggetsEmitterProvider = DoubleCheck.provider(KnowNuggetsEmitterFactory.create(builder.knowSdkModule, knowSdkHelperProvider, reactInstanceWrapperProvider, gsonProvider));
    // Each emitter here takes the React bridge wrapper and Gson. The Know nuggets emitter also
    // takes the Know SDK helper.
    heatMapUpdatesEmitterProvider = DoubleCheck.provider(HeatmapEmitterFactory.create(builder.heatmapModule, reactInstanceWrapperProvider, gsonProvider));
  }

  /**
   * The first line's get() builds the app initializer and, through its 32 providers, most of the
   * graph. The locale manager and location initializer then reuse any shared instances already
   * built. The method returns the same object it was given.
   */
  public final CoreApplication injectCoreApplicationFields(CoreApplication instance) {
    instance.applicationInitializer = appInitializerProvider.get();
    instance.localeManager = localeManagerProvider.get();
    instance.locationInitializer = locationInitializerProvider.get();
    return instance;
  }

  /**
   * Only the activity helper is set. Its first get() builds the fallback and post-login location
   * syncs and the device security checker.
   */
  public final AbstractRNBaseActivity injectAbstractRNBaseActivityFields(AbstractRNBaseActivity instance) {
    instance.mainActivityInitializer = activityLifecycleHelperProvider.get();
    return instance;
  }

  /**
   * networkHelper receives the ContextUtils binding and sdkHelper the Know SDK helper. All three
   * are the instances every other injected class gets.
   */
  public final BaseActivity injectBaseActivityFields(BaseActivity instance) {
    instance.profileConfig = profileConfigProvider.get();
    instance.networkHelper = contextUtilsProvider.get();
    instance.sdkHelper = knowSdkHelperProvider.get();
    return instance;
  }

  public final KNNuggetActivity injectKNNuggetActivityFields(KNNuggetActivity instance) {
    // Set through a static injector helper rather than a field assignment. The tracker is the same
    // instance the rest of the component uses.
    KNNuggetActivityInjector.setAnalyticsTracker(instance, nativeAnalyticsTrackerProvider.get());
    return instance;
  }

  public final CourseListController injectCourseListControllerFields(CourseListController instance) {
    KnowFragmentInjector.setAnalyticsTracker(instance, nativeAnalyticsTrackerProvider.get());
    return instance;
  }

  public final KnowMainActivity injectKnowMainActivityFields(KnowMainActivity instance) {
    KnowMainActivityInjector.setAnalyticsTracker(instance, nativeAnalyticsTrackerProvider.get());
    // setReactNativeEventEmitter receives the Know courses emitter here. The React package's
    // setter of the same name receives the heatmap emitter.
    KnowMainActivityInjector.setReactNativeEventEmitter(instance, knowCoursesUpdatesEmitterProvider.get());
    return instance;
  }

  public final SwiggyFCMService injectSwiggyFCMServiceFields(SwiggyFCMService instance) {
    // Nine fields, set in this order. The get() on notificationFormatterProvider builds the nine
    // formatter locals from initialize2, and the two listener group lines build the notification
    // and chat listener chains.
    instance.nativeAnalyticsTracker = nativeAnalyticsTrackerProvider.get();
    instance.deProfileManager = profileConfigProvider.get();
    instance.notificationSyncService = notificationSyncServiceProvider.get();
    instance.chatSyncService = chatSyncServiceProvider.get();
    instance.notificationFormatter = notificationFormatterProvider.get();
    instance.swiggyFirebaseRemoteConfig = remoteConfigProvider.get();
    instance.gson = gsonProvider.get();
    instance.eventListener = notificationListenerGroupProvider.get();
    instance.chatEventListener = chatListenerGroupProvider.get();
    return instance;
  }

  /**
   * Eight fields are set here. The first get() of the location service pulls in the location
   * fetch, sync and aggregation bindings.
   */
  public final BaseDeliveryForegroundService injectBaseDeliveryForegroundServiceFields(BaseDeliveryForegroundService instance) {
    instance.locationService = locationServiceManagerProvider.get();
    instance.tripPollingService = tripPollingLifecycleProvider.get();
    instance.deProfileManager = profileConfigProvider.get();
    instance.entityStatusTracker = tripStatusTrackerProvider.get();
    instance.foregroundNotificationManager = foregroundNotificationManagerProvider.get();
    instance.nativeAnalyticsTracker = nativeAnalyticsTrackerProvider.get();
    instance.remoteConfig = remoteConfigProvider.get();
    instance.deviceVitalsCommunicationService = deviceVitalsServiceProvider.get();
    return instance;
  }

  public final QuickLaunchService injectQuickLaunchServiceFields(QuickLaunchService instance) {
    // The foreground notification manager here is the same instance the foreground service
    // receives. The initializer is the lifecycle initializer, not the activity helper.
    instance.foregroundNotificationManager = foregroundNotificationManagerProvider.get();
    instance.contextUtils = contextUtilsProvider.get();
    instance.deProfileManager = profileConfigProvider.get();
    instance.initializer = activityLifecycleInitializerProvider.get();
    return instance;
  }

  public final SmartPNUIService injectSmartPNUIServiceFields(SmartPNUIService instance) {
    // This service gets the library analytics manager, not the core tracker.
    instance.analyticsManager = analyticsManagerProvider.get();
    return instance;
  }

  public final DetectedActivitiesService injectDetectedActivitiesServiceFields(DetectedActivitiesService instance) {
    // The transition client is the activity recognition source that the location sync source also
    // holds.
    instance.transitionClient = activityRecognitionSourceProvider.get();
    return instance;
  }

  public final SmsReceiver injectSmsReceiverFields(SmsReceiver instance) {
    instance.reactInstanceWrapper = reactInstanceWrapperProvider.get();
    return instance;
  }

  public final AndroidLazySyncWork injectAndroidLazySyncWorkFields(AndroidLazySyncWork instance) {
    // The lazy sync job runner reaches the work through a static helper. Its first get() builds
    // the lazy sync repository with the base HTTP client.
    AndroidLazySyncWorkInjector.injectLazySyncWorkerManager(instance, lazySyncJobRunnerProvider.get());
    return instance;
  }

  public final DashBillUploadWorker injectDashBillUploadWorkerFields(DashBillUploadWorker instance) {
    // The cloudinary setter receives imageUploadServiceProvider's wrapper, not
    // cloudinaryApiServiceProvider itself. The delivery service is the intercepted one.
    DashBillUploadWorkerInjector.injectDeliveryApiService(instance, deliveryServiceProvider.get());
    DashBillUploadWorkerInjector.injectCloudinaryService(instance, imageUploadServiceProvider.get());
    return instance;
  }

  public final AppUpdateManagerImpl injectAppUpdateManagerImplFields(AppUpdateManagerImpl instance) {
    // The remote config, context utilities and analytics tracker are set through static helpers,
    // on the same instances as everywhere else.
    AppUpdateInjector.setRemoteConfig(instance, remoteConfigProvider.get());
    AppUpdateInjector.setContextUtils(instance, contextUtilsProvider.get());
    AppUpdateInjector.setAnalyticsTracker(instance, nativeAnalyticsTrackerProvider.get());
    return instance;
  }

  public final DeliveryMapManager injectDeliveryMapManagerFields(DeliveryMapManager instance) {
    instance.firebaseRemoteConfig = remoteConfigProvider.get();
    instance.analyticsTracker = nativeAnalyticsTrackerProvider.get();
    instance.tripStatusTracker = tripStatusTrackerProvider.get();
    // directionsUseCase receives the directions repository, and lifeCycleObservers the map
    // observer holder built on the shared activity observer.
    instance.directionsUseCase = directionsRepositoryProvider.get();
    instance.lifeCycleObservers = lifeCycleObserverHolderProvider.get();
    return instance;
  }

  public final MapControllerFactory injectMapControllerFactoryFields(MapControllerFactory instance) {
    // Only the remote config is set. The instance is the one every other consumer gets.
    instance.remoteConfig = remoteConfigProvider.get();
    return instance;
  }

  @Override
  public void inject(CoreApplication application) {
    // Each inject override delegates to its matching method above and discards the returned
    // instance. The fields are set on the object passed in.
    injectCoreApplicationFields(application);
  }

  @Override
  public void inject(AbstractRNBaseActivity activity) {
    injectAbstractRNBaseActivityFields(activity);
  }

  @Override
  public void inject(BaseActivity activity) {
    injectBaseActivityFields(activity);
  }

  @Override
  public void inject(KNNuggetActivity activity) {
    injectKNNuggetActivityFields(activity);
  }

  @Override
  public void inject(KnowMainActivity activity) {
    injectKnowMainActivityFields(activity);
  }

  @Override
  public void inject(CourseListController fragment) {
    injectCourseListControllerFields(fragment);
  }

  @Override
  public void inject(SwiggyFCMService service) {
    injectSwiggyFCMServiceFields(service);
  }

  @Override
  public void inject(BaseDeliveryForegroundService service) {
    injectBaseDeliveryForegroundServiceFields(service);
  }

  @Override
  public void inject(QuickLaunchService service) {
    injectQuickLaunchServiceFields(service);
  }

  @Override
  public void inject(SmartPNUIService service) {
    injectSmartPNUIServiceFields(service);
  }

  @Override
  public void inject(DetectedActivitiesService service) {
    injectDetectedActivitiesServiceFields(service);
  }

  @Override
  public void inject(SmsReceiver receiver) {
    injectSmsReceiverFields(receiver);
  }

  @Override
  public void inject(AndroidLazySyncWork work) {
    injectAndroidLazySyncWorkFields(work);
  }

  @Override
  public void inject(DashBillUploadWorker worker) {
    injectDashBillUploadWorkerFields(worker);
  }

  @Override
  public void inject(AppUpdateManagerImpl appUpdateManager) {
    injectAppUpdateManagerImplFields(appUpdateManager);
  }

  @Override
  public void inject(DeliveryMapManager mapManager) {
    injectDeliveryMapManagerFields(mapManager);
  }

  @Override
  public void inject(MapControllerFactory mapControllerFactory) {
    injectMapControllerFactoryFields(mapControllerFactory);
  }

  /**
   * Every call returns a new ViewInjectorImpl with its own DoubleCheck providers. The device
   * vitals emitter and the heatmap data sources are therefore shared only within one injector.
   * Everything it reads through DaggerCoreComponent.this stays component-wide.
   */
  @Override
  public ViewInjector getRNDaggerComponent() {
    return new ViewInjectorImpl();
  }

  /**
   * An inner class, so its factories read the outer component's provider fields when initialize
   * runs. All of them are set by then, because getRNDaggerComponent can only be called on a
   * constructed component.
   */
  public final class ViewInjectorImpl implements ViewInjector {
    /**
     * A new DataModule for each injector. Every heatmap and device vitals factory here takes it.
     */
    public DataModule dataModule;

    public Provider<DeviceVitalsSource> deviceVitalsEmitterProvider;

    public Provider<UnimplementedHeatMapDataSource> inMemoryHeatMapDataSourceProvider;

    public Provider<NetworkHeatMapDataSource> networkHeatMapDataSourceProvider;

    public Provider<CachedHeatMapDataSource> cachedHeatMapDataSourceProvider;

    public Provider<HeatmapRemoteDataSource> heatmapDataManagerProvider;

    public ViewInjectorImpl() {
      // Wires this injector's providers at construction. As with the outer component, nothing is
      // built until a get().
      initialize();
    }

    public final void initialize() {
      // Must come first, since each factory below takes dataModule and would otherwise hold null.
      dataModule = new DataModule();
      // The device vitals emitter takes the outer bridge wrapper, vitals tracker, schedulers and
      // remote config. Each injector builds its own emitter.
      deviceVitalsEmitterProvider = DoubleCheck.provider(DeviceVitalsEventEmitterFactory.create(dataModule, reactInstanceWrapperProvider, vitalsTrackerProvider, rxSchedulersProvider, remoteConfigProvider));
      // In-memory and network sources feed the cached source, and the cached source feeds the
      // heatmap data source. Each line needs the fields set on the lines before it.
      inMemoryHeatMapDataSourceProvider = DoubleCheck.provider(InMemoryDataSourceFactory.create(dataModule));
      networkHeatMapDataSourceProvider = DoubleCheck.provider(DeliveryRepositoryFactory.create(dataModule, deliveryServiceProvider));
      cachedHeatMapDataSourceProvider = DoubleCheck.provider(DataRepositoryFactory.create(dataModule, inMemoryHeatMapDataSourceProvider, networkHeatMapDataSourceProvider));
      heatmapDataManagerProvider = DoubleCheck.provider(HeatmapDataSourceFactory.create(dataModule, cachedHeatMapDataSourceProvider));
    }

    @Override
    public void inject(ReactMapView view) {
      // Both fields come from outer providers, so every map view shares one data source and one
      // constraint checker.
      view.locationDataSource = locationDataSourceProvider.get();
      view.constraintManager = constraintTypeCheckerProvider.get();
    }

    @Override
    public void inject(AppUpdateNudgeView view) {
      // The nudge view receives the AppUpdateManager binding from the app module, the same one the
      // React package gets.
      view.appUpdateNudgeManager = appUpdateManagerProvider.get();
    }

    @Override
    public void inject(ConfirmJobLegButton view) {
      view.remoteConfig = remoteConfigProvider.get();
      // The button shares the auto reject service with the order communicators and the app
      // initializer.
      view.autoRejectTimerService = autoRejectServiceProvider.get();
      view.reactInstanceWrapper = reactInstanceWrapperProvider.get();
    }

    /**
     * About forty fields are set here. The device vitals emitter and the heatmap data source come
     * from this injector's own providers, the rest from the outer component. The first call can
     * build a large part of the graph, including job sync, chat, auth and the assistance store.
     */
    @Override
    public void inject(SwiggyReactPackage instance) {
      ReactDependencyInjector.setNetworkClient(instance, networkClientProvider.get());
      ReactDependencyInjector.setRxSchedulers(instance, rxSchedulersProvider.get());
      ReactDependencyInjector.setAnalyticsManager(instance, analyticsManagerProvider.get());
      ReactDependencyInjector.setNativeAnalyticsTracker(instance, nativeAnalyticsTrackerProvider.get());
      ReactDependencyInjector.setLocationDataSource(instance, locationDataSourceProvider.get());
      ReactDependencyInjector.setGson(instance, gsonProvider.get());
      ReactDependencyInjector.setContextUtils(instance, contextUtilsProvider.get());
      // Comes from this injector's own provider, so two React packages injected through two
      // injectors get different emitters.
      ReactDependencyInjector.setDeviceVitalsRNEmitter(instance, deviceVitalsEmitterProvider.get());
      ReactDependencyInjector.setFirebaseRemoteConfig(instance, remoteConfigProvider.get());
      ReactDependencyInjector.setAuthModule(instance, authModuleProvider.get());
      ReactDependencyInjector.setFeatureConfigManager(instance, featureConfigProvider.get());
      ReactDependencyInjector.setPersistentDataManager(instance, persistentConfigProvider.get());
      ReactDependencyInjector.setOrderConfigManager(instance, orderConfigProvider.get());
      ReactDependencyInjector.setLocationConfigStorageManager(instance, locationConfigStorageProvider.get());
      ReactDependencyInjector.setDeProfileManager(instance, profileConfigProvider.get());
      ReactDependencyInjector.setChatSnoozeService(instance, chatSnoozeServiceProvider.get());
      ReactDependencyInjector.setEntitySyncService(instance, jobSyncServiceProvider.get());
      ReactDependencyInjector.setChatSyncService(instance, chatSyncServiceProvider.get());
      // chatPollingSyncServiceProvider is declared as the services.chat ChatSyncService, so this
      // cast throws ClassCastException if that binding returns any other implementation.
      ReactDependencyInjector.setChatPollingSyncService(instance, (ChatPollingSyncService) chatPollingSyncServiceProvider.get());
      ReactDependencyInjector.setConversationsDao(instance, conversationDaoProvider.get());
      ReactDependencyInjector.setCommonAlertService(instance, alertManagerProvider.get());
      // The heatmap data source is this injector's own instance, built through the cached,
      // in-memory and network sources.
      ReactDependencyInjector.setHeatMapsDataUseCase(instance, heatmapDataManagerProvider.get());
      ReactDependencyInjector.setKnowSDKHelper(instance, knowSdkHelperProvider.get());
      ReactDependencyInjector.setReactNativeEventEmitter(instance, heatMapUpdatesEmitterProvider.get());
      ReactDependencyInjector.setKnowNuggetsRNEmitter(instance, knowNuggetsEmitterProvider.get());
      ReactDependencyInjector.setNotificationSyncService(instance, notificationSyncServiceProvider.get());
      ReactDependencyInjector.setFraudDetectionUtils(instance, deviceSecurityCheckerProvider.get());
      ReactDependencyInjector.setLocaleManager(instance, localeManagerProvider.get());
      ReactDependencyInjector.setNotificationCommunicatorProvider(instance, notificationCommunicatorProvider.get());
      ReactDependencyInjector.setCloudinaryService(instance, imageUploadServiceProvider.get());
      ReactDependencyInjector.setFileIOService(instance, fileStorageProvider.get());
      ReactDependencyInjector.setLazySyncService(instance, lazySyncQueueProvider.get());
      ReactDependencyInjector.setAssistanceSyncService(instance, assistanceStoreProvider.get());
      ReactDependencyInjector.setOrderEventCommunicatorProvider(instance, orderEventCommunicatorProvider.get());
      ReactDependencyInjector.setCampaignAttributionManager(instance, installReferrerTrackerProvider.get());
      ReactDependencyInjector.setReactInstanceWrapper(instance, reactInstanceWrapperProvider.get());
      ReactDependencyInjector.setLocationSettingsMonitor(instance, locationSettingMonitorProvider.get());
      ReactDependencyInjector.setAppUpdateManager(instance, appUpdateManagerProvider.get());
      ReactDependencyInjector.setClockProvider(instance, clockProvider.get());
      ReactDependencyInjector.setNavigationHelper(instance, navigationLauncherProvider.get());
      ReactDependencyInjector.setL10nAgent(instance, l10nAgentProvider.get());
      ReactDependencyInjector.setSettingsManager(instance, settingsManagerProvider.get());
    }
  }

  /**
   * Holds the twenty module instances the constructor reads. Only appModule and roomDatabaseModule
   * have setter methods; the rest are public fields that build() defaults when null.
   */
  public static final class Builder {
    public AppModule appModule;

    public RoomDatabaseModule roomDatabaseModule;

    public PreferencesModule preferencesModule;

    public UtilsModule utilsModule;

    /**
     * Two different NetworkModule classes. This commons one supplies the base client, the base
     * interceptor and both samplers. networkModule supplies the session and analytics
     * interceptors, the request logger and the event listener factory.
     */
    public in.swiggy.deliveryapp.commons.dagger.NetworkModule commonsNetworkModule;

    public NetworkModule networkModule;

    public NetworkDaggerModule networkDaggerModule;

    public LocationCaptureModule locationCaptureModule;

    public SyncModule syncModule;

    public NotificationModule notificationModule;

    public AppServicesModule appServicesModule;

    public ForegroundModule foregroundModule;

    public WorkModule workModule;

    public SettingsModule settingsModule;

    public KnowSdkModule knowSdkModule;

    public HeatmapModule heatmapModule;

    public L10nModule l10nModule;

    public LocationNavigationModule locationNavigationModule;

    public OrderCommunicationModule orderCommunicationModule;

    public DirectionsModule directionsModule;

    public Builder() {}

    /**
     * Only appModule and roomDatabaseModule have no default: both need the application context.
     * Every other module is created here if unset.
     */
    public AppComponent build() {
      // No default is made for these two modules. A missing one fails here with
      // IllegalStateException, not later on the first get().
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (roomDatabaseModule == null) {
        throw new IllegalStateException(RoomDatabaseModule.class.getCanonicalName() + " must be set");
      }
      // Defaults are written back into the builder, so a second build() reuses these module
      // instances in a new component that shares none of the first component's provider instances.
      if (preferencesModule == null) preferencesModule = new PreferencesModule();
      if (utilsModule == null) utilsModule = new UtilsModule();
      if (commonsNetworkModule == null) commonsNetworkModule = new in.swiggy.deliveryapp.commons.dagger.NetworkModule();
      if (networkModule == null) networkModule = new NetworkModule();
      if (networkDaggerModule == null) networkDaggerModule = new NetworkDaggerModule();
      if (locationCaptureModule == null) locationCaptureModule = new LocationCaptureModule();
      if (syncModule == null) syncModule = new SyncModule();
      if (notificationModule == null) notificationModule = new NotificationModule();
      if (appServicesModule == null) appServicesModule = new AppServicesModule();
      if (foregroundModule == null) foregroundModule = new ForegroundModule();
      if (workModule == null) workModule = new WorkModule();
      if (settingsModule == null) settingsModule = new SettingsModule();
      if (knowSdkModule == null) knowSdkModule = new KnowSdkModule();
      if (heatmapModule == null) heatmapModule = new HeatmapModule();
      if (l10nModule == null) l10nModule = new L10nModule();
      if (locationNavigationModule == null) locationNavigationModule = new LocationNavigationModule();
      if (orderCommunicationModule == null) orderCommunicationModule = new OrderCommunicationModule();
      if (directionsModule == null) directionsModule = new DirectionsModule();
      // Each call returns a new component, and its constructor wires both initialize passes before
      // returning.
      return new DaggerCoreComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Preconditions.checkNotNull throws NullPointerException on a null argument, so a null
      // module fails here. Assigning the public field directly skips this check, and build() then
      // reports it instead.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder roomDatabaseModule(RoomDatabaseModule roomDatabaseModule) {
      // Same null check as appModule. This module alone supplies every DAO and the task runner.
      this.roomDatabaseModule = Preconditions.checkNotNull(roomDatabaseModule);
      return this;
    }
  }
}
