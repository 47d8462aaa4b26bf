package in.swiggy.deliveryapp.core.dagger.components;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import in.swiggy.android.commons.alerts.AlertManager;
import in.swiggy.android.commons.mediaPlayer.MediaPlayerManager;
import in.swiggy.android.commons.vibrator.VibratorManager;
import in.swiggy.deliveryapp.analytics.dagger.AnalyticsDaggerModule;
import in.swiggy.deliveryapp.analytics.dagger.AnalyticsDaggerModule_ProvidesAnalyticsManagerFactory;
import in.swiggy.deliveryapp.analytics.dagger.AnalyticsDaggerModule_ProvidesExecutorFactory;
import in.swiggy.deliveryapp.analytics.manager.AnalyticsManager;
import in.swiggy.deliveryapp.commons.battery.BatteryMonitor;
import in.swiggy.deliveryapp.commons.configs.AppConfigs;
import in.swiggy.deliveryapp.commons.dagger.CommonsNetworkDaggerModule;
import in.swiggy.deliveryapp.commons.dagger.CommonsNetworkDaggerModule_ProvidesConnectionQualitySamplerFactory;
import in.swiggy.deliveryapp.commons.dagger.CommonsNetworkDaggerModule_ProvidesInterceptorFactory;
import in.swiggy.deliveryapp.commons.dagger.CommonsNetworkDaggerModule_ProvidesNetworkSamplerFactory;
import in.swiggy.deliveryapp.commons.dagger.CommonsNetworkDaggerModule_ProvidesOkHttpClientFactory;
import in.swiggy.deliveryapp.commons.dagger.utils.dagger.UtilsDaggerModule;
import in.swiggy.deliveryapp.commons.dagger.utils.dagger.UtilsDaggerModule_ProvidesBatteryMonitorFactory;
import in.swiggy.deliveryapp.commons.dagger.utils.dagger.UtilsDaggerModule_ProvidesContextUtilsFactory;
import in.swiggy.deliveryapp.commons.dagger.utils.dagger.UtilsDaggerModule_ProvidesGsonBuilderFactory;
import in.swiggy.deliveryapp.commons.dagger.utils.dagger.UtilsDaggerModule_ProvidesLocationSettingMonitorFactory;
import in.swiggy.deliveryapp.commons.dagger.utils.dagger.UtilsDaggerModule_ProvidesRxSchedulersFactory;
import in.swiggy.deliveryapp.commons.fileIO.FileStorage;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.network.sampler.ConnectionQualitySampler;
import in.swiggy.deliveryapp.commons.network.sampler.NetworkSampler;
import in.swiggy.deliveryapp.commons.rx.RxSchedulers;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.activities.AbstractRNBaseActivity;
import in.swiggy.deliveryapp.core.activities.AbstractRNBaseActivity_MembersInjector;
import in.swiggy.deliveryapp.core.activities.BaseActivity;
import in.swiggy.deliveryapp.core.activities.BaseActivity_MembersInjector;
import in.swiggy.deliveryapp.core.analytics.NativeAnalyticsTracker;
import in.swiggy.deliveryapp.core.application.CoreApplication;
import in.swiggy.deliveryapp.core.application.CoreApplication_MembersInjector;
import in.swiggy.deliveryapp.core.auth.AuthManager;
import in.swiggy.deliveryapp.core.auth.AuthTokenManager;
import in.swiggy.deliveryapp.core.configs.feature.FeatureConfig;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.location.storage.LocationConfigStorage;
import in.swiggy.deliveryapp.core.configs.location.sync.LocationSyncConfig;
import in.swiggy.deliveryapp.core.configs.order.OrderConfig;
import in.swiggy.deliveryapp.core.configs.persistent.PersistentConfig;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.dagger.modules.AssistanceDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.AssistanceDaggerModule_ProvidesAssistanceStoreFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ChatDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.ChatDaggerModule_ProvidesChatConfigFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ChatDaggerModule_ProvidesChatListenerGroupFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ChatDaggerModule_ProvidesChatNotificationHandlerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ChatDaggerModule_ProvidesChatNotificationListenerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ChatDaggerModule_ProvidesChatPollingLifecycleFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ChatDaggerModule_ProvidesChatRepositoryFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ChatDaggerModule_ProvidesChatServiceManagerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ChatDaggerModule_ProvidesChatSyncServiceFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ChatDaggerModule_ProvidesChatUpdatesEmitterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.CommunicationDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.CommunicationDaggerModule_ProvidesOrderEventCommunicatorFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ConfigDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.ConfigDaggerModule_ProvidesAlertSettingsFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ConfigDaggerModule_ProvidesAppConfigsFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ConfigDaggerModule_ProvidesFeatureConfigFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ConfigDaggerModule_ProvidesLocaleManagerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ConfigDaggerModule_ProvidesLocationConfigStorageFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ConfigDaggerModule_ProvidesLocationFetchManagerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ConfigDaggerModule_ProvidesLocationSyncConfigFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ConfigDaggerModule_ProvidesOrderConfigFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ConfigDaggerModule_ProvidesPersistentConfigFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ConfigDaggerModule_ProvidesPersistentPreferencesFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ConfigDaggerModule_ProvidesProfileConfigFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ConfigDaggerModule_ProvidesRemoteConfigFactory;
import in.swiggy.deliveryapp.core.dagger.modules.CoreDBDaoDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.CoreDBDaoDaggerModule_ProvidesAssistanceDaoFactory;
import in.swiggy.deliveryapp.core.dagger.modules.CoreDBDaoDaggerModule_ProvidesConversationDaoFactory;
import in.swiggy.deliveryapp.core.dagger.modules.CoreDBDaoDaggerModule_ProvidesJobLegDaoFactory;
import in.swiggy.deliveryapp.core.dagger.modules.CoreDBDaoDaggerModule_ProvidesLazyStatusDaoFactory;
import in.swiggy.deliveryapp.core.dagger.modules.CoreDBDaoDaggerModule_ProvidesNotificationDaoFactory;
import in.swiggy.deliveryapp.core.dagger.modules.CoreDBDaoDaggerModule_ProvidesTaskDaoFactory;
import in.swiggy.deliveryapp.core.dagger.modules.CoreDBDaoDaggerModule_ProvidesTaskRunnerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.CoreDBDaoDaggerModule_ProvidesTripDaoFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesActivityLifeCycleObserverFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesActivityLifecycleHelperFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesActivityLifecycleInitializerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesAlertManagerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesAlertServiceFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesAppInitializerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesAppLifecycleObserverFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesAppStateListenerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesAppUpdateManagerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesAuthManagerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesAuthTokenManagerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesAutoRejectServiceFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesClockFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesContextFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesDeviceSecurityCheckerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesDeviceVitalsServiceFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesFileStorageFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesGsonFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesIdleTrackerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesImageUploadServiceFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesImageUploadTrackerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesInstallReferrerTrackerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesLifeCycleObserverHolderFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesLocationInitializerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesMediaPlayerManagerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesNativeAnalyticsTrackerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesNotificationServiceFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesOrderCommunicatorFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesReactInstanceWrapperFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesSharedPreferencesFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesVibratorManagerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.DaggerModule_ProvidesVitalsTrackerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ForegroundDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.ForegroundDaggerModule_ProvidesForegroundNotificationManagerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ForegroundDaggerModule_ProvidesLocationServiceManagerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ForegroundDaggerModule_ProvidesTripPollingLifecycleFactory;
import in.swiggy.deliveryapp.core.dagger.modules.FormatterDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.FormatterDaggerModule_ProvidesDeepLinkFormatterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.FormatterDaggerModule_ProvidesFcmChannelFormatterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.FormatterDaggerModule_ProvidesJsonPayloadFormatterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.FormatterDaggerModule_ProvidesKnowNuggetsFormatterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.FormatterDaggerModule_ProvidesMessageFormatterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.FormatterDaggerModule_ProvidesNotificationActionFormatterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.FormatterDaggerModule_ProvidesNotificationFlagFormatterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.FormatterDaggerModule_ProvidesNotificationFormatterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.FormatterDaggerModule_ProvidesNotificationTitleFormatterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.FormatterDaggerModule_ProvidesTtlFormatterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.HeatmapDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.HeatmapDaggerModule_ProvidesHeatMapUpdatesEmitterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.InterceptorDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.InterceptorDaggerModule_ProvidesCloudinaryInterceptorsFactory;
import in.swiggy.deliveryapp.core.dagger.modules.InterceptorDaggerModule_ProvidesEventListenerFactoryFactory;
import in.swiggy.deliveryapp.core.dagger.modules.InterceptorDaggerModule_ProvidesInterceptorsFactory;
import in.swiggy.deliveryapp.core.dagger.modules.InterceptorDaggerModule_ProvidesRequestMetadataLoggerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.KnowDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.KnowDaggerModule_ProvidesKnowCoursesUpdatesEmitterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.KnowDaggerModule_ProvidesKnowNuggetsEmitterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.KnowDaggerModule_ProvidesKnowSdkHelperFactory;
import in.swiggy.deliveryapp.core.dagger.modules.L10nDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.L10nDaggerModule_ProvidesL10nAgentFactory;
import in.swiggy.deliveryapp.core.dagger.modules.LocationDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.LocationDaggerModule_ProvidesActivityRecognitionSourceFactory;
import in.swiggy.deliveryapp.core.dagger.modules.LocationDaggerModule_ProvidesConstraintTypeCheckerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.LocationDaggerModule_ProvidesFallbackLocationSyncFactory;
import in.swiggy.deliveryapp.core.dagger.modules.LocationDaggerModule_ProvidesLocationDataSourceFactory;
import in.swiggy.deliveryapp.core.dagger.modules.LocationDaggerModule_ProvidesLocationFetcherFactory;
import in.swiggy.deliveryapp.core.dagger.modules.LocationDaggerModule_ProvidesLocationSyncSourceFactory;
import in.swiggy.deliveryapp.core.dagger.modules.LocationDaggerModule_ProvidesPostLoginLocationSyncFactory;
import in.swiggy.deliveryapp.core.dagger.modules.NavigationDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.NavigationDaggerModule_ProvidesNavigationLauncherFactory;
import in.swiggy.deliveryapp.core.dagger.modules.NotificationDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.NotificationDaggerModule_ProvidesNotificationCommunicatorFactory;
import in.swiggy.deliveryapp.core.dagger.modules.NotificationDaggerModule_ProvidesNotificationDataListenerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.NotificationDaggerModule_ProvidesNotificationHandlerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.NotificationDaggerModule_ProvidesNotificationListenerGroupFactory;
import in.swiggy.deliveryapp.core.dagger.modules.NotificationDaggerModule_ProvidesNotificationSyncServiceFactory;
import in.swiggy.deliveryapp.core.dagger.modules.NotificationDaggerModule_ProvidesReactEventEmitterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.NotificationDaggerModule_ProvidesTripStatusListenerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ReactViewDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.ReactViewDaggerModule_ProvidesCachedHeatMapDataSourceFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ReactViewDaggerModule_ProvidesDeviceVitalsEmitterFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ReactViewDaggerModule_ProvidesHeatMapRepositoryFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ReactViewDaggerModule_ProvidesHeatmapDataManagerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.ReactViewDaggerModule_ProvidesNetworkHeatMapDataSourceFactory;
import in.swiggy.deliveryapp.core.dagger.modules.SettingsDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.SettingsDaggerModule_ProvidesSettingsManagerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.SyncDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.SyncDaggerModule_ProvidesDbUpdateListenerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.SyncDaggerModule_ProvidesDeliveryDaoFactory;
import in.swiggy.deliveryapp.core.dagger.modules.SyncDaggerModule_ProvidesJobSyncServiceFactory;
import in.swiggy.deliveryapp.core.dagger.modules.SyncDaggerModule_ProvidesLazySyncQueueFactory;
import in.swiggy.deliveryapp.core.dagger.modules.SyncDaggerModule_ProvidesLocationAggregatorFactory;
import in.swiggy.deliveryapp.core.dagger.modules.SyncDaggerModule_ProvidesTripStatusTrackerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.WorkDaggerModule;
import in.swiggy.deliveryapp.core.dagger.modules.WorkDaggerModule_ProvidesLazySyncJobRunnerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.WorkDaggerModule_ProvidesLazySyncRepositoryFactory;
import in.swiggy.deliveryapp.core.dagger.modules.WorkDaggerModule_ProvidesLazySyncSchedulerFactory;
import in.swiggy.deliveryapp.core.dagger.modules.WorkDaggerModule_ProvidesWorkManagerWrapperFactory;
import in.swiggy.deliveryapp.core.dagger.modules.WorkDaggerModule_ProvidesWorkSchedulerFactory;
import in.swiggy.deliveryapp.core.data.repository.CachedHeatMapDataSource;
import in.swiggy.deliveryapp.core.data.repository.HeatMapRepository;
import in.swiggy.deliveryapp.core.data.repository.NetworkHeatMapDataSource;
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
import in.swiggy.deliveryapp.core.directions.api.DirectionsApi_Factory;
import in.swiggy.deliveryapp.core.directions.cache.CachedDirections;
import in.swiggy.deliveryapp.core.directions.cache.DirectionCache;
import in.swiggy.deliveryapp.core.directions.module.DirectionsDaggerModule;
import in.swiggy.deliveryapp.core.directions.module.DirectionsDaggerModule_ProvidesDirectionCacheFactory;
import in.swiggy.deliveryapp.core.directions.module.DirectionsDaggerModule_ProvidesDirectionOperatorFactory;
import in.swiggy.deliveryapp.core.directions.module.DirectionsDaggerModule_ProvidesDirectionsRepositoryFactory;
import in.swiggy.deliveryapp.core.directions.operator.DirectionOperator;
import in.swiggy.deliveryapp.core.features.appUpdate.AppUpdateManager;
import in.swiggy.deliveryapp.core.features.appUpdate.SwiggyAppUpdateManager;
import in.swiggy.deliveryapp.core.features.appUpdate.SwiggyAppUpdateManager_MembersInjector;
import in.swiggy.deliveryapp.core.features.campaignAttribution.InstallReferrerTracker;
import in.swiggy.deliveryapp.core.features.chat.ChatServiceManager;
import in.swiggy.deliveryapp.core.features.locationNavigation.navigator.NavigationLauncher;
import in.swiggy.deliveryapp.core.formatter.NotificationFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.DeepLinkFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.FcmChannelFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.JsonPayloadFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.KnowNuggetsFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.MessageFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.NotificationActionFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.NotificationFlagFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.NotificationTitleFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.TtlFormatter;
import in.swiggy.deliveryapp.core.heatmapv2.data.HeatmapDataManager;
import in.swiggy.deliveryapp.core.initialize.ActivityLifecycleHelper;
import in.swiggy.deliveryapp.core.initialize.ActivityLifecycleInitializer;
import in.swiggy.deliveryapp.core.initialize.AppInitializer;
import in.swiggy.deliveryapp.core.initialize.location.LocationInitializer;
import in.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper;
import in.swiggy.deliveryapp.core.knowSDK.ui.KNNuggetActivity;
import in.swiggy.deliveryapp.core.knowSDK.ui.KNNuggetActivity_MembersInjector;
import in.swiggy.deliveryapp.core.knowSDK.ui.KnowFragment;
import in.swiggy.deliveryapp.core.knowSDK.ui.KnowFragment_MembersInjector;
import in.swiggy.deliveryapp.core.knowSDK.ui.KnowMainActivity;
import in.swiggy.deliveryapp.core.knowSDK.ui.KnowMainActivity_MembersInjector;
import in.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver;
import in.swiggy.deliveryapp.core.lifecycle.AppLifecycleObserver;
import in.swiggy.deliveryapp.core.listeners.AppStateListener;
import in.swiggy.deliveryapp.core.listeners.ChatListenerGroup;
import in.swiggy.deliveryapp.core.listeners.ChatNotificationListener;
import in.swiggy.deliveryapp.core.listeners.NotificationDataListener;
import in.swiggy.deliveryapp.core.listeners.NotificationListenerGroup;
import in.swiggy.deliveryapp.core.listeners.TripStatusListener;
import in.swiggy.deliveryapp.core.network.listener.RequestMetadataLogger;
import in.swiggy.deliveryapp.core.notification.ChatNotificationHandler;
import in.swiggy.deliveryapp.core.notification.NotificationHandler;
import in.swiggy.deliveryapp.core.notification.communicator.NotificationCommunicator;
import in.swiggy.deliveryapp.core.react.ReactInstanceWrapper;
import in.swiggy.deliveryapp.core.react.SwiggyReactPackage;
import in.swiggy.deliveryapp.core.react.SwiggyReactPackage_MembersInjector;
import in.swiggy.deliveryapp.core.react.dbUpdates.DbUpdateListener;
import in.swiggy.deliveryapp.core.react.eventemitter.ReactEventEmitter;
import in.swiggy.deliveryapp.core.react.eventemitter.chat.ChatUpdatesEmitter;
import in.swiggy.deliveryapp.core.react.eventemitter.deviceVitals.DeviceVitalsEmitter;
import in.swiggy.deliveryapp.core.react.eventemitter.heatmap.HeatMapUpdatesEmitter;
import in.swiggy.deliveryapp.core.react.eventemitter.knowCourses.KnowCoursesUpdatesEmitter;
import in.swiggy.deliveryapp.core.react.eventemitter.knowNuggets.KnowNuggetsEmitter;
import in.swiggy.deliveryapp.core.react.nativemodules.LocaleManager;
import in.swiggy.deliveryapp.core.react.ui.appUpdate.AppUpdateNudgeView;
import in.swiggy.deliveryapp.core.react.ui.appUpdate.AppUpdateNudgeView_MembersInjector;
import in.swiggy.deliveryapp.core.react.ui.confirmJobLeg.ConfirmJobLegButton;
import in.swiggy.deliveryapp.core.react.ui.confirmJobLeg.ConfirmJobLegButton_MembersInjector;
import in.swiggy.deliveryapp.core.react.ui.maps.SwiggyMapView;
import in.swiggy.deliveryapp.core.react.ui.maps.SwiggyMapView_MembersInjector;
import in.swiggy.deliveryapp.core.react.ui.maps.manager.CustomMapViewManagerImpl;
import in.swiggy.deliveryapp.core.react.ui.maps.manager.CustomMapViewManagerImpl_MembersInjector;
import in.swiggy.deliveryapp.core.react.ui.maps.manager.CustomMapViewManagerV2;
import in.swiggy.deliveryapp.core.react.ui.maps.manager.CustomMapViewManagerV2_MembersInjector;
import in.swiggy.deliveryapp.core.react.ui.maps.manager.LifeCycleObserverHolder;
import in.swiggy.deliveryapp.core.services.activityTransition.recognition.ActivityRecognitionSource;
import in.swiggy.deliveryapp.core.services.activityTransition.service.DetectedActivitiesService;
import in.swiggy.deliveryapp.core.services.activityTransition.service.DetectedActivitiesService_MembersInjector;
import in.swiggy.deliveryapp.core.services.alert.AlertService;
import in.swiggy.deliveryapp.core.services.alert.AlertSettings;
import in.swiggy.deliveryapp.core.services.autoReject.AutoRejectService;
import in.swiggy.deliveryapp.core.services.chat.ChatConfig;
import in.swiggy.deliveryapp.core.services.chat.ChatPollingLifecycle;
import in.swiggy.deliveryapp.core.services.chat.ChatRepository;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.OrderCommunicator;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.providers.OrderEventCommunicator;
import in.swiggy.deliveryapp.core.services.deviceVitals.DeviceVitalsService;
import in.swiggy.deliveryapp.core.services.fcm.SwiggyFCMService;
import in.swiggy.deliveryapp.core.services.fcm.SwiggyFCMService_MembersInjector;
import in.swiggy.deliveryapp.core.services.foreground.BaseDeliveryForegroundService;
import in.swiggy.deliveryapp.core.services.foreground.BaseDeliveryForegroundService_MembersInjector;
import in.swiggy.deliveryapp.core.services.foreground.ForegroundNotificationManager;
import in.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService;
import in.swiggy.deliveryapp.core.services.location.LocationServiceManager;
import in.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator;
import in.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.core.services.location.fetch.LocationFetchManager;
import in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher;
import in.swiggy.deliveryapp.core.services.location.sync.impl.FallbackLocationSync;
import in.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.PostLoginLocationSync;
import in.swiggy.deliveryapp.core.services.location.sync.provider.LocationSyncSource;
import in.swiggy.deliveryapp.core.services.quicklaunch.QuickLaunchService;
import in.swiggy.deliveryapp.core.services.quicklaunch.QuickLaunchService_MembersInjector;
import in.swiggy.deliveryapp.core.services.smartpn.SmartPNUIService;
import in.swiggy.deliveryapp.core.services.smartpn.SmartPNUIService_MembersInjector;
import in.swiggy.deliveryapp.core.services.sync.AssistanceStore;
import in.swiggy.deliveryapp.core.services.sync.ChatSyncService;
import in.swiggy.deliveryapp.core.services.sync.JobSyncService;
import in.swiggy.deliveryapp.core.services.sync.NotificationSyncService;
import in.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue;
import in.swiggy.deliveryapp.core.services.trip.TripPollingLifecycle;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.core.settings.SettingsManager;
import in.swiggy.deliveryapp.core.smslistener.SmsReceiver;
import in.swiggy.deliveryapp.core.smslistener.SmsReceiver_MembersInjector;
import in.swiggy.deliveryapp.core.trackers.idle.IdleTracker;
import in.swiggy.deliveryapp.core.trackers.imageUpload.ImageUploadTracker;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;
import in.swiggy.deliveryapp.core.utils.DeviceSecurityChecker;
import in.swiggy.deliveryapp.core.utils.clock.Clock;
import in.swiggy.deliveryapp.core.utils.notification.NotificationService;
import in.swiggy.deliveryapp.core.work.external.WorkScheduler;
import in.swiggy.deliveryapp.core.work.external.workmanager.AndroidLazySyncWork;
import in.swiggy.deliveryapp.core.work.external.workmanager.AndroidLazySyncWork_MembersInjector;
import in.swiggy.deliveryapp.core.work.external.workmanager.LazySyncScheduler;
import in.swiggy.deliveryapp.core.work.external.workmanager.WorkManagerWrapper;
import in.swiggy.deliveryapp.core.work.lazysync.LazySyncJobRunner;
import in.swiggy.deliveryapp.core.work.lazysync.billuploads.DashBillUploadWorker;
import in.swiggy.deliveryapp.core.work.lazysync.billuploads.DashBillUploadWorker_MembersInjector;
import in.swiggy.deliveryapp.core.work.lazysync.provider.LazySyncRepository;
import in.swiggy.deliveryapp.network.CloudinaryApiService;
import in.swiggy.deliveryapp.network.IDeliveryService;
import in.swiggy.deliveryapp.network.dagger.INetworkClient;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule_ProvidesCloudinaryApiServiceFactory;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule_ProvidesDeliveryServiceFactory;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule_ProvidesNetworkClientFactory;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule_ProvidesNetworkSamplerInterceptorFactory;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule_ProvidesOkHttpClientFactory;
import in.swiggy.l10n.library.L10nAgent;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Holds every app-wide binding of AppComponent. Each binding is wrapped in DoubleCheck, so the
 * first get() creates the object and every later get(), from any thread, returns that same object.
 * Nothing is created when the component is built; objects appear lazily, mostly through the inject
 * methods below. A second build() gives a second, independent set of instances.
 */
public final class DaggerCoreComponent implements AppComponent {
  /**
   * Provider fields are public and assigned once, in the constructor. Factories created later hold
   * the provider object that was in the field at that moment. Assigning a field afterwards changes
   * what the inject methods read, but not what already-wired bindings use.
   */
  public Provider<Interceptor> baseInterceptorProvider;

  public Provider<OrderCommunicator> orderCommunicatorProvider;

  public Provider<KnowNuggetsEmitter> knowNuggetsEmitterProvider;

  public Provider<PersistentConfig> persistentConfigProvider;

  public Provider<ArrayList<Interceptor>> cloudinaryInterceptorsProvider;

  public Provider<HeatMapUpdatesEmitter> heatMapUpdatesEmitterProvider;

  public Provider<OrderConfig> orderConfigProvider;

  public Provider<CloudinaryApiService> cloudinaryApiServiceProvider;

  public Provider<Clock> clockProvider;

  public Provider<ImageUploadService> imageUploadServiceProvider;

  public Provider<IdleTracker> idleTrackerProvider;

  public Provider<ImageUploadTracker> imageUploadTrackerProvider;

  public Provider<AuthTokenManager> authTokenManagerProvider;

  public Provider<ChatRepository> chatRepositoryProvider;

  public Provider<ArrayList<Interceptor>> interceptorsProvider;

  public Provider<ChatPollingLifecycle> chatPollingLifecycleProvider;

  public Provider<Interceptor> networkSamplerInterceptorProvider;

  public Provider<ChatServiceManager> chatServiceManagerProvider;

  public Provider<RequestMetadataLogger> requestMetadataLoggerProvider;

  public Provider<AppStateListener> appStateListenerProvider;

  public Provider<EventListener.Factory> eventListenerFactoryProvider;

  public Provider<AppLifecycleObserver> appLifecycleObserverProvider;

  public Provider<OkHttpClient> okHttpClientProvider;

  public Provider<NavigationLauncher> navigationLauncherProvider;

  public Provider<IDeliveryService> deliveryServiceProvider;

  public Provider<InstallReferrerTracker> installReferrerTrackerProvider;

  public Provider<ReactInstanceWrapper> reactInstanceWrapperProvider;

  public Provider<L10nAgent> l10nAgentProvider;

  public Provider<DbUpdateListener> dbUpdateListenerProvider;

  public Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider;

  public Provider<TripDao> tripDaoProvider;

  public Provider<INetworkClient> networkClientProvider;

  public Provider<TaskDao> taskDaoProvider;

  public Provider<AuthManager> authManagerProvider;

  public Provider<JobLegDao> jobLegDaoProvider;

  public Provider<PostLoginLocationSync> postLoginLocationSyncProvider;

  public Provider<TaskRunner> taskRunnerProvider;

  public Provider<AppInitializer> appInitializerProvider;

  public Provider<DeliveryDao> deliveryDaoProvider;

  /**
   * This field holds the concrete factory type, not a DoubleCheck provider, so each get() on it
   * builds a new instance. The directions repository below is the only binding here that takes it.
   */
  public DirectionsApi_Factory directionsApiFactory;

  public Provider<ReactEventEmitter> reactEventEmitterProvider;

  public Provider<DirectionOperator> directionOperatorProvider;

  public Provider<NotificationDao> notificationDaoProvider;

  public Provider<DirectionCache<String, CachedDirections>> directionCacheProvider;

  public Provider<NotificationSyncService> notificationSyncServiceProvider;

  public Provider<DirectionsRepository> directionsRepositoryProvider;

  public Provider<LocationAggregator> locationAggregatorProvider;

  public Provider<LocationInitializer> locationInitializerProvider;

  public Provider<FeatureConfig> featureConfigProvider;

  public Provider<DeviceSecurityChecker> deviceSecurityCheckerProvider;

  public Provider<LazyStatusDao> lazyStatusDaoProvider;

  public Provider<FallbackLocationSync> fallbackLocationSyncProvider;

  public Provider<WorkManagerWrapper> workManagerWrapperProvider;

  public Provider<ActivityLifecycleHelper> activityLifecycleHelperProvider;

  public Provider<FirebaseRemoteConfigApi> remoteConfigProvider;

  public Provider<LazySyncScheduler> lazySyncSchedulerProvider;

  public Provider<LifeCycleObserverHolder> lifeCycleObserverHolderProvider;

  public Provider<RxSchedulers> rxSchedulersProvider;

  public Provider<WorkScheduler> workSchedulerProvider;

  public Provider<TtlFormatter> ttlFormatterProvider;

  public Provider<Context> contextProvider;

  public Provider<LazySyncQueue> lazySyncQueueProvider;

  public Provider<FcmChannelFormatter> fcmChannelFormatterProvider;

  public Provider<ContextUtils> contextUtilsProvider;

  public Provider<JobSyncService> jobSyncServiceProvider;

  public Provider<NotificationFlagFormatter> notificationFlagFormatterProvider;

  public Provider<NetworkSampler> networkSamplerProvider;

  public Provider<TripStatusTracker> tripStatusTrackerProvider;

  public Provider<KnowNuggetsFormatter> knowNuggetsFormatterProvider;

  public Provider<ConnectionQualitySampler> connectionQualitySamplerProvider;

  public Provider<ActivityRecognitionSource> activityRecognitionSourceProvider;

  public Provider<MessageFormatter> messageFormatterProvider;

  public Provider<AppConfigs> appConfigsProvider;

  public Provider<LocationSyncSource> locationSyncSourceProvider;

  public Provider<DeepLinkFormatter> deepLinkFormatterProvider;

  public Provider<BatteryMonitor> batteryMonitorProvider;

  public Provider<LocationServiceManager> locationServiceManagerProvider;

  public Provider<NotificationTitleFormatter> notificationTitleFormatterProvider;

  public Provider<LocationSettingMonitor> locationSettingMonitorProvider;

  public Provider<TripPollingLifecycle> tripPollingLifecycleProvider;

  public Provider<NotificationActionFormatter> notificationActionFormatterProvider;

  public Provider<SharedPreferences> sharedPreferencesProvider;

  public Provider<ConversationDao> conversationDaoProvider;

  public Provider<JsonPayloadFormatter> jsonPayloadFormatterProvider;

  public Provider<SharedPreferences> persistentPreferencesProvider;

  public Provider<ChatUpdatesEmitter> chatUpdatesEmitterProvider;

  public Provider<NotificationFormatter> notificationFormatterProvider;

  public Provider<ProfileConfig> profileConfigProvider;

  public Provider<ChatConfig> chatConfigProvider;

  public Provider<NotificationHandler> notificationHandlerProvider;

  public Provider<Executor> analyticsExecutorProvider;

  public Provider<ChatSyncService> chatSyncServiceProvider;

  public Provider<NotificationDataListener> notificationDataListenerProvider;

  public Provider<OkHttpClient> baseOkHttpClientProvider;

  public Provider<NotificationService> notificationServiceProvider;

  public Provider<TripStatusListener> tripStatusListenerProvider;

  public Provider<GsonBuilder> gsonBuilderProvider;

  public Provider<ForegroundNotificationManager> foregroundNotificationManagerProvider;

  public Provider<NotificationListenerGroup> notificationListenerGroupProvider;

  public Provider<Gson> gsonProvider;

  public Provider<AlertSettings> alertSettingsProvider;

  public Provider<ChatNotificationHandler> chatNotificationHandlerProvider;

  public Provider<AnalyticsManager> analyticsManagerProvider;

  public Provider<MediaPlayerManager> mediaPlayerManagerProvider;

  public Provider<ChatNotificationListener> chatNotificationListenerProvider;

  public Provider<SettingsManager> settingsManagerProvider;

  public Provider<VibratorManager> vibratorManagerProvider;

  public Provider<ChatListenerGroup> chatListenerGroupProvider;

  public Provider<NativeAnalyticsTracker> nativeAnalyticsTrackerProvider;

  public Provider<AlertManager> alertManagerProvider;

  public Provider<ActivityLifecycleInitializer> activityLifecycleInitializerProvider;

  public Provider<LocationConfigStorage> locationConfigStorageProvider;

  public Provider<AlertService> alertServiceProvider;

  public Provider<LazySyncRepository> lazySyncRepositoryProvider;

  public Provider<LocationSyncConfig> locationSyncConfigProvider;

  public Provider<NotificationCommunicator> notificationCommunicatorProvider;

  public Provider<LazySyncJobRunner> lazySyncJobRunnerProvider;

  public Provider<ConstraintTypeChecker> constraintTypeCheckerProvider;

  public Provider<DeviceVitalsService> deviceVitalsServiceProvider;

  public Provider<KnowCoursesUpdatesEmitter> knowCoursesUpdatesEmitterProvider;

  public Provider<LocationDataSource> locationDataSourceProvider;

  public Provider<LocaleManager> localeManagerProvider;

  public Provider<AppUpdateManager> appUpdateManagerProvider;

  public Provider<VitalsTracker> vitalsTrackerProvider;

  public Provider<KnowSdkHelper> knowSdkHelperProvider;

  public Provider<FileStorage> fileStorageProvider;

  public Provider<LocationFetchManager> locationFetchManagerProvider;

  public Provider<AutoRejectService> autoRejectServiceProvider;

  public Provider<AssistanceDao> assistanceDaoProvider;

  public Provider<LocationFetcher> locationFetcherProvider;

  public Provider<OrderEventCommunicator> orderEventCommunicatorProvider;

  public Provider<AssistanceStore> assistanceStoreProvider;

  /**
   * The returned builder must have daggerModule and coreDBDaoDaggerModule set before build().
   * Every other module has a default.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Sets the fields of an instance created elsewhere and returns that same instance. The first
   * call may build the analytics manager.
   */
  public final SmartPNUIService injectSmartPNUIServiceFields(SmartPNUIService instance) {
    SmartPNUIService_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  public final SmsReceiver injectSmsReceiverFields(SmsReceiver instance) {
    SmsReceiver_MembersInjector.injectReactInstanceWrapper(instance, reactInstanceWrapperProvider.get());
    return instance;
  }

  public final SwiggyAppUpdateManager injectSwiggyAppUpdateManagerFields(SwiggyAppUpdateManager instance) {
    SwiggyAppUpdateManager_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
    SwiggyAppUpdateManager_MembersInjector.injectContextUtils(instance, contextUtilsProvider.get());
    SwiggyAppUpdateManager_MembersInjector.injectNativeAnalyticsTracker(instance, nativeAnalyticsTrackerProvider.get());
    return instance;
  }

  /**
   * This sets nine fields. The first call can build the notification formatter with all its
   * formatters, both listener groups and both sync services.
   */
  public final SwiggyFCMService injectSwiggyFCMServiceFields(SwiggyFCMService instance) {
    SwiggyFCMService_MembersInjector.injectNativeAnalyticsTracker(instance, nativeAnalyticsTrackerProvider.get());
    SwiggyFCMService_MembersInjector.injectProfileConfig(instance, profileConfigProvider.get());
    SwiggyFCMService_MembersInjector.injectNotificationSyncService(instance, notificationSyncServiceProvider.get());
    SwiggyFCMService_MembersInjector.injectChatSyncService(instance, chatSyncServiceProvider.get());
    SwiggyFCMService_MembersInjector.injectNotificationFormatter(instance, notificationFormatterProvider.get());
    SwiggyFCMService_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
    SwiggyFCMService_MembersInjector.injectGson(instance, gsonProvider.get());
    SwiggyFCMService_MembersInjector.injectNotificationListenerGroup(instance, notificationListenerGroupProvider.get());
    SwiggyFCMService_MembersInjector.injectChatListenerGroup(instance, chatListenerGroupProvider.get());
    return instance;
  }

  /**
   * Each interface method calls its Fields variant and discards the returned instance, which is
   * the same object that was passed in.
   */
  @Override
  public void injectKNNuggetActivity(KNNuggetActivity nuggetActivity) {
    injectKNNuggetActivityFields(nuggetActivity);
  }

  @Override
  public void injectKnowMainActivity(KnowMainActivity knowMainActivity) {
    injectKnowMainActivityFields(knowMainActivity);
  }

  @Override
  public void injectDashBillUploadWorker(DashBillUploadWorker dashBillUploadWorker) {
    injectDashBillUploadWorkerFields(dashBillUploadWorker);
  }

  @Override
  public void injectBaseDeliveryForegroundService(BaseDeliveryForegroundService deliveryForegroundService) {
    injectBaseDeliveryForegroundServiceFields(deliveryForegroundService);
  }

  @Override
  public void injectBaseActivity(BaseActivity baseActivity) {
    injectBaseActivityFields(baseActivity);
  }

  @Override
  public void injectSwiggyAppUpdateManager(SwiggyAppUpdateManager swiggyAppUpdateManager) {
    injectSwiggyAppUpdateManagerFields(swiggyAppUpdateManager);
  }

  @Override
  public void injectSwiggyFCMService(SwiggyFCMService swiggyFCMService) {
    injectSwiggyFCMServiceFields(swiggyFCMService);
  }

  @Override
  public void injectAndroidLazySyncWork(AndroidLazySyncWork androidLazySyncWork) {
    injectAndroidLazySyncWorkFields(androidLazySyncWork);
  }

  @Override
  public void injectSmsReceiver(SmsReceiver smsReceiver) {
    injectSmsReceiverFields(smsReceiver);
  }

  @Override
  public void injectSmartPNUIService(SmartPNUIService smartPNUIService) {
    injectSmartPNUIServiceFields(smartPNUIService);
  }

  @Override
  public void injectDetectedActivitiesService(DetectedActivitiesService detectedActivitiesService) {
    injectDetectedActivitiesServiceFields(detectedActivitiesService);
  }

  @Override
  public void injectQuickLaunchService(QuickLaunchService quickLaunchService) {
    injectQuickLaunchServiceFields(quickLaunchService);
  }

  /**
   * Each line builds a provider from providers assigned on earlier lines. Java reads a field's
   * value at the moment it is passed, so a provider used before its own line is still null. That
   * null is stored by the factory and fails only later, on get(). Keep every assignment below all
   * the providers it takes as arguments. The list is split between this method and initialize2,
   * and initialize2 reads fields set here, so this method must run first.
   */
  public final void initialize(final Builder builder) {
    // Remote config has no provider dependencies and is taken by many later lines, so it comes
    // first.
    remoteConfigProvider = DoubleCheck.provider(ConfigDaggerModule_ProvidesRemoteConfigFactory.create(builder.configDaggerModule));
    rxSchedulersProvider = DoubleCheck.provider(UtilsDaggerModule_ProvidesRxSchedulersFactory.create(builder.utilsDaggerModule));
    // This reads builder.daggerModule. build() guarantees it is not null.
    contextProvider = DoubleCheck.provider(DaggerModule_ProvidesContextFactory.create(builder.daggerModule));
    contextUtilsProvider = DoubleCheck.provider(UtilsDaggerModule_ProvidesContextUtilsFactory.create(builder.utilsDaggerModule, contextProvider));
    networkSamplerProvider = DoubleCheck.provider(CommonsNetworkDaggerModule_ProvidesNetworkSamplerFactory.create(builder.commonsNetworkDaggerModule, contextProvider, contextUtilsProvider));
    connectionQualitySamplerProvider = DoubleCheck.provider(CommonsNetworkDaggerModule_ProvidesConnectionQualitySamplerFactory.create(builder.commonsNetworkDaggerModule, contextProvider, contextUtilsProvider));
    appConfigsProvider = DoubleCheck.provider(ConfigDaggerModule_ProvidesAppConfigsFactory.create(builder.configDaggerModule));
    batteryMonitorProvider = DoubleCheck.provider(UtilsDaggerModule_ProvidesBatteryMonitorFactory.create(builder.utilsDaggerModule, contextProvider, appConfigsProvider));
    locationSettingMonitorProvider = DoubleCheck.provider(UtilsDaggerModule_ProvidesLocationSettingMonitorFactory.create(builder.utilsDaggerModule, contextProvider));
    // This is the first of two SharedPreferences bindings, with persistentPreferencesProvider on
    // the next line. Only the field name tells them apart, since they share one type.
    sharedPreferencesProvider = DoubleCheck.provider(DaggerModule_ProvidesSharedPreferencesFactory.create(builder.daggerModule, contextProvider));
    persistentPreferencesProvider = DoubleCheck.provider(ConfigDaggerModule_ProvidesPersistentPreferencesFactory.create(builder.configDaggerModule, contextProvider));
    // Both arguments are Provider<SharedPreferences>: sharedPreferencesProvider first,
    // persistentPreferencesProvider second. Swapping them still compiles, but ProfileConfig would
    // then read and write the other store.
    profileConfigProvider = DoubleCheck.provider(ConfigDaggerModule_ProvidesProfileConfigFactory.create(builder.configDaggerModule, sharedPreferencesProvider, persistentPreferencesProvider));
    analyticsExecutorProvider = DoubleCheck.provider(AnalyticsDaggerModule_ProvidesExecutorFactory.create(builder.analyticsDaggerModule));
    baseOkHttpClientProvider = DoubleCheck.provider(CommonsNetworkDaggerModule_ProvidesOkHttpClientFactory.create(builder.commonsNetworkDaggerModule));
    gsonBuilderProvider = DoubleCheck.provider(UtilsDaggerModule_ProvidesGsonBuilderFactory.create(builder.utilsDaggerModule));
    gsonProvider = DoubleCheck.provider(DaggerModule_ProvidesGsonFactory.create(builder.daggerModule, gsonBuilderProvider));
    analyticsManagerProvider = DoubleCheck.provider(AnalyticsDaggerModule_ProvidesAnalyticsManagerFactory.create(builder.analyticsDaggerModule, contextProvider, analyticsExecutorProvider, contextUtilsProvider, baseOkHttpClientProvider, gsonProvider));
    settingsManagerProvider = DoubleCheck.provider(SettingsDaggerModule_ProvidesSettingsManagerFactory.create(builder.settingsDaggerModule, contextProvider, contextUtilsProvider, remoteConfigProvider));
    // Most later bindings take this tracker, so it sits right after the analytics manager and
    // settings manager it depends on.
    nativeAnalyticsTrackerProvider = DoubleCheck.provider(DaggerModule_ProvidesNativeAnalyticsTrackerFactory.create(builder.daggerModule, contextProvider, profileConfigProvider, analyticsManagerProvider, settingsManagerProvider));
    locationConfigStorageProvider = DoubleCheck.provider(ConfigDaggerModule_ProvidesLocationConfigStorageFactory.create(builder.configDaggerModule, sharedPreferencesProvider));
    locationSyncConfigProvider = DoubleCheck.provider(ConfigDaggerModule_ProvidesLocationSyncConfigFactory.create(builder.configDaggerModule, locationConfigStorageProvider));
    // Both the location data source and the location fetcher take this checker, so it must come
    // before them.
    constraintTypeCheckerProvider = DoubleCheck.provider(LocationDaggerModule_ProvidesConstraintTypeCheckerFactory.create(builder.locationDaggerModule, locationSyncConfigProvider, remoteConfigProvider, rxSchedulersProvider));
    locationDataSourceProvider = DoubleCheck.provider(LocationDaggerModule_ProvidesLocationDataSourceFactory.create(builder.locationDaggerModule, contextProvider, constraintTypeCheckerProvider, locationSettingMonitorProvider, remoteConfigProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider));
    // The vitals tracker takes eight providers, including the location data source from the line
    // above. The location fetch manager, idle tracker and job sync service in turn take it.
    vitalsTrackerProvider = DoubleCheck.provider(DaggerModule_ProvidesVitalsTrackerFactory.create(builder.daggerModule, networkSamplerProvider, connectionQualitySamplerProvider, batteryMonitorProvider, locationSettingMonitorProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider, locationDataSourceProvider, remoteConfigProvider));
    locationFetchManagerProvider = DoubleCheck.provider(ConfigDaggerModule_ProvidesLocationFetchManagerFactory.create(builder.configDaggerModule, remoteConfigProvider, rxSchedulersProvider, vitalsTrackerProvider, nativeAnalyticsTrackerProvider));
    locationFetcherProvider = DoubleCheck.provider(LocationDaggerModule_ProvidesLocationFetcherFactory.create(builder.locationDaggerModule, contextProvider, constraintTypeCheckerProvider, locationSettingMonitorProvider, remoteConfigProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider));
    // This has no provider dependencies. It shares the Interceptor type with
    // networkSamplerInterceptorProvider, so the two can be swapped without a compile error.
    baseInterceptorProvider = DoubleCheck.provider(CommonsNetworkDaggerModule_ProvidesInterceptorFactory.create(builder.commonsNetworkDaggerModule));
    persistentConfigProvider = DoubleCheck.provider(ConfigDaggerModule_ProvidesPersistentConfigFactory.create(builder.configDaggerModule, persistentPreferencesProvider));
    orderConfigProvider = DoubleCheck.provider(ConfigDaggerModule_ProvidesOrderConfigFactory.create(builder.configDaggerModule, sharedPreferencesProvider));
    clockProvider = DoubleCheck.provider(DaggerModule_ProvidesClockFactory.create(builder.daggerModule));
    idleTrackerProvider = DoubleCheck.provider(DaggerModule_ProvidesIdleTrackerFactory.create(builder.daggerModule, persistentConfigProvider, vitalsTrackerProvider, orderConfigProvider, nativeAnalyticsTrackerProvider, remoteConfigProvider, rxSchedulersProvider, clockProvider));
    authTokenManagerProvider = DoubleCheck.provider(DaggerModule_ProvidesAuthTokenManagerFactory.create(builder.daggerModule, remoteConfigProvider, contextUtilsProvider, profileConfigProvider, nativeAnalyticsTrackerProvider));
    interceptorsProvider = DoubleCheck.provider(InterceptorDaggerModule_ProvidesInterceptorsFactory.create(builder.interceptorDaggerModule, profileConfigProvider, locationDataSourceProvider, contextUtilsProvider, idleTrackerProvider, authTokenManagerProvider));
    networkSamplerInterceptorProvider = DoubleCheck.provider(NetworkDaggerModule_ProvidesNetworkSamplerInterceptorFactory.create(builder.networkDaggerModule, networkSamplerProvider));
    requestMetadataLoggerProvider = DoubleCheck.provider(InterceptorDaggerModule_ProvidesRequestMetadataLoggerFactory.create(builder.interceptorDaggerModule, nativeAnalyticsTrackerProvider));
    eventListenerFactoryProvider = DoubleCheck.provider(InterceptorDaggerModule_ProvidesEventListenerFactoryFactory.create(builder.interceptorDaggerModule, remoteConfigProvider, requestMetadataLoggerProvider));
    // The client takes, in order: base client, single base interceptor, interceptor list, sampler
    // interceptor, event listener factory. The two Interceptor providers share one type, so
    // swapping them compiles. The same holds for the two OkHttpClient providers,
    // baseOkHttpClientProvider and okHttpClientProvider.
    okHttpClientProvider = DoubleCheck.provider(NetworkDaggerModule_ProvidesOkHttpClientFactory.create(builder.networkDaggerModule, baseOkHttpClientProvider, baseInterceptorProvider, interceptorsProvider, networkSamplerInterceptorProvider, eventListenerFactoryProvider));
    // Sync, chat, location sync, directions, lazy sync and heatmap bindings all reach the network
    // through this service. It uses okHttpClientProvider, not the base client.
    deliveryServiceProvider = DoubleCheck.provider(NetworkDaggerModule_ProvidesDeliveryServiceFactory.create(builder.networkDaggerModule, gsonProvider, okHttpClientProvider, contextUtilsProvider));
    reactInstanceWrapperProvider = DoubleCheck.provider(DaggerModule_ProvidesReactInstanceWrapperFactory.create(builder.daggerModule, contextProvider));
    dbUpdateListenerProvider = DoubleCheck.provider(SyncDaggerModule_ProvidesDbUpdateListenerFactory.create(builder.syncDaggerModule, reactInstanceWrapperProvider, gsonProvider));
    tripDaoProvider = DoubleCheck.provider(CoreDBDaoDaggerModule_ProvidesTripDaoFactory.create(builder.coreDBDaoDaggerModule));
    taskDaoProvider = DoubleCheck.provider(CoreDBDaoDaggerModule_ProvidesTaskDaoFactory.create(builder.coreDBDaoDaggerModule));
    jobLegDaoProvider = DoubleCheck.provider(CoreDBDaoDaggerModule_ProvidesJobLegDaoFactory.create(builder.coreDBDaoDaggerModule));
    taskRunnerProvider = DoubleCheck.provider(CoreDBDaoDaggerModule_ProvidesTaskRunnerFactory.create(builder.coreDBDaoDaggerModule, rxSchedulersProvider));
    // This combines the trip, task and job leg DAOs with the task runner from the four lines
    // above.
    deliveryDaoProvider = DoubleCheck.provider(SyncDaggerModule_ProvidesDeliveryDaoFactory.create(builder.syncDaggerModule, tripDaoProvider, taskDaoProvider, jobLegDaoProvider, taskRunnerProvider, nativeAnalyticsTrackerProvider));
    reactEventEmitterProvider = DoubleCheck.provider(NotificationDaggerModule_ProvidesReactEventEmitterFactory.create(builder.notificationDaggerModule, reactInstanceWrapperProvider, gsonProvider));
    notificationDaoProvider = DoubleCheck.provider(CoreDBDaoDaggerModule_ProvidesNotificationDaoFactory.create(builder.coreDBDaoDaggerModule));
    notificationSyncServiceProvider = DoubleCheck.provider(NotificationDaggerModule_ProvidesNotificationSyncServiceFactory.create(builder.notificationDaggerModule, reactEventEmitterProvider, notificationDaoProvider, rxSchedulersProvider));
    locationAggregatorProvider = DoubleCheck.provider(SyncDaggerModule_ProvidesLocationAggregatorFactory.create(builder.syncDaggerModule, sharedPreferencesProvider));
    featureConfigProvider = DoubleCheck.provider(ConfigDaggerModule_ProvidesFeatureConfigFactory.create(builder.configDaggerModule, sharedPreferencesProvider));
    lazyStatusDaoProvider = DoubleCheck.provider(CoreDBDaoDaggerModule_ProvidesLazyStatusDaoFactory.create(builder.coreDBDaoDaggerModule));
    workManagerWrapperProvider = DoubleCheck.provider(WorkDaggerModule_ProvidesWorkManagerWrapperFactory.create(builder.workDaggerModule, contextProvider));
    lazySyncSchedulerProvider = DoubleCheck.provider(WorkDaggerModule_ProvidesLazySyncSchedulerFactory.create(builder.workDaggerModule, remoteConfigProvider, workManagerWrapperProvider));
    workSchedulerProvider = DoubleCheck.provider(WorkDaggerModule_ProvidesWorkSchedulerFactory.create(builder.workDaggerModule, lazySyncSchedulerProvider));
    // Work scheduling is a chain: work manager wrapper, then lazy sync scheduler, then work
    // scheduler. The queue must follow all three.
    lazySyncQueueProvider = DoubleCheck.provider(SyncDaggerModule_ProvidesLazySyncQueueFactory.create(builder.syncDaggerModule, lazyStatusDaoProvider, profileConfigProvider, workSchedulerProvider, rxSchedulersProvider));
    // The job sync service takes nineteen providers, including the delivery service, delivery DAO,
    // lazy sync queue and vitals tracker. The trip status tracker, trip polling, auto reject and
    // order event bindings all need it.
    jobSyncServiceProvider = DoubleCheck.provider(SyncDaggerModule_ProvidesJobSyncServiceFactory.create(builder.syncDaggerModule, deliveryServiceProvider, sharedPreferencesProvider, dbUpdateListenerProvider, contextUtilsProvider, deliveryDaoProvider, profileConfigProvider, locationDataSourceProvider, notificationSyncServiceProvider, locationAggregatorProvider, featureConfigProvider, lazySyncQueueProvider, connectionQualitySamplerProvider, locationSettingMonitorProvider, nativeAnalyticsTrackerProvider, orderConfigProvider, remoteConfigProvider, rxSchedulersProvider, vitalsTrackerProvider));
    // Many later bindings take this tracker, including notification, alert, order and navigation.
    // It has to stay above them.
    tripStatusTrackerProvider = DoubleCheck.provider(SyncDaggerModule_ProvidesTripStatusTrackerFactory.create(builder.syncDaggerModule, jobSyncServiceProvider, profileConfigProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider));
    activityRecognitionSourceProvider = DoubleCheck.provider(LocationDaggerModule_ProvidesActivityRecognitionSourceFactory.create(builder.locationDaggerModule, contextProvider));
    locationSyncSourceProvider = DoubleCheck.provider(LocationDaggerModule_ProvidesLocationSyncSourceFactory.create(builder.locationDaggerModule, deliveryServiceProvider, tripStatusTrackerProvider, activityRecognitionSourceProvider, remoteConfigProvider, locationFetchManagerProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider, sharedPreferencesProvider));
    locationServiceManagerProvider = DoubleCheck.provider(ForegroundDaggerModule_ProvidesLocationServiceManagerFactory.create(builder.foregroundDaggerModule, locationFetchManagerProvider, locationFetcherProvider, locationSyncSourceProvider, constraintTypeCheckerProvider, locationAggregatorProvider, nativeAnalyticsTrackerProvider, locationSettingMonitorProvider, rxSchedulersProvider));
    tripPollingLifecycleProvider = DoubleCheck.provider(ForegroundDaggerModule_ProvidesTripPollingLifecycleFactory.create(builder.foregroundDaggerModule, jobSyncServiceProvider, orderConfigProvider, vitalsTrackerProvider, rxSchedulersProvider));
    conversationDaoProvider = DoubleCheck.provider(CoreDBDaoDaggerModule_ProvidesConversationDaoFactory.create(builder.coreDBDaoDaggerModule));
    chatUpdatesEmitterProvider = DoubleCheck.provider(ChatDaggerModule_ProvidesChatUpdatesEmitterFactory.create(builder.chatDaggerModule, reactInstanceWrapperProvider, gsonProvider));
    chatConfigProvider = DoubleCheck.provider(ChatDaggerModule_ProvidesChatConfigFactory.create(builder.chatDaggerModule, remoteConfigProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider));
    chatSyncServiceProvider = DoubleCheck.provider(ChatDaggerModule_ProvidesChatSyncServiceFactory.create(builder.chatDaggerModule, contextProvider, conversationDaoProvider, chatUpdatesEmitterProvider, chatConfigProvider, nativeAnalyticsTrackerProvider, remoteConfigProvider,
        rxSchedulersProvider));
    notificationServiceProvider = DoubleCheck.provider(DaggerModule_ProvidesNotificationServiceFactory.create(builder.daggerModule, contextProvider, contextUtilsProvider, notificationSyncServiceProvider, chatSyncServiceProvider, tripStatusTrackerProvider, profileConfigProvider, rxSchedulersProvider, nativeAnalyticsTrackerProvider, remoteConfigProvider));
    foregroundNotificationManagerProvider = DoubleCheck.provider(ForegroundDaggerModule_ProvidesForegroundNotificationManagerFactory.create(builder.foregroundDaggerModule, vitalsTrackerProvider, notificationServiceProvider, remoteConfigProvider, tripStatusTrackerProvider, rxSchedulersProvider, profileConfigProvider, contextUtilsProvider));
    alertSettingsProvider = DoubleCheck.provider(ConfigDaggerModule_ProvidesAlertSettingsFactory.create(builder.configDaggerModule));
    mediaPlayerManagerProvider = DoubleCheck.provider(DaggerModule_ProvidesMediaPlayerManagerFactory.create(builder.daggerModule, contextProvider));
    vibratorManagerProvider = DoubleCheck.provider(DaggerModule_ProvidesVibratorManagerFactory.create(builder.daggerModule, contextProvider));
    alertManagerProvider = DoubleCheck.provider(DaggerModule_ProvidesAlertManagerFactory.create(builder.daggerModule, mediaPlayerManagerProvider, vibratorManagerProvider));
    alertServiceProvider = DoubleCheck.provider(DaggerModule_ProvidesAlertServiceFactory.create(builder.daggerModule, alertManagerProvider, alertSettingsProvider, profileConfigProvider, nativeAnalyticsTrackerProvider, tripStatusTrackerProvider, rxSchedulersProvider));
    notificationCommunicatorProvider = DoubleCheck.provider(NotificationDaggerModule_ProvidesNotificationCommunicatorFactory.create(builder.notificationDaggerModule, contextUtilsProvider, alertSettingsProvider, alertServiceProvider));
    deviceVitalsServiceProvider = DoubleCheck.provider(DaggerModule_ProvidesDeviceVitalsServiceFactory.create(builder.daggerModule, vitalsTrackerProvider, remoteConfigProvider, rxSchedulersProvider, notificationCommunicatorProvider));
    localeManagerProvider = DoubleCheck.provider(ConfigDaggerModule_ProvidesLocaleManagerFactory.create(builder.configDaggerModule, contextProvider));
    knowSdkHelperProvider = DoubleCheck.provider(KnowDaggerModule_ProvidesKnowSdkHelperFactory.create(builder.knowDaggerModule, contextProvider, remoteConfigProvider));
    autoRejectServiceProvider = DoubleCheck.provider(DaggerModule_ProvidesAutoRejectServiceFactory.create(builder.daggerModule, jobSyncServiceProvider, profileConfigProvider, tripStatusTrackerProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider));
    orderEventCommunicatorProvider = DoubleCheck.provider(CommunicationDaggerModule_ProvidesOrderEventCommunicatorFactory.create(builder.communicationDaggerModule, contextUtilsProvider, tripStatusTrackerProvider, alertServiceProvider, alertSettingsProvider, jobSyncServiceProvider, remoteConfigProvider, autoRejectServiceProvider, rxSchedulersProvider, vibratorManagerProvider));
    orderCommunicatorProvider = DoubleCheck.provider(DaggerModule_ProvidesOrderCommunicatorFactory.create(builder.daggerModule, contextUtilsProvider, notificationServiceProvider, profileConfigProvider, tripStatusTrackerProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider, orderEventCommunicatorProvider, autoRejectServiceProvider));
    cloudinaryInterceptorsProvider = DoubleCheck.provider(InterceptorDaggerModule_ProvidesCloudinaryInterceptorsFactory.create(builder.interceptorDaggerModule, nativeAnalyticsTrackerProvider));
    cloudinaryApiServiceProvider = DoubleCheck.provider(NetworkDaggerModule_ProvidesCloudinaryApiServiceFactory.create(builder.networkDaggerModule, contextUtilsProvider, baseOkHttpClientProvider,
        cloudinaryInterceptorsProvider, gsonProvider));
    imageUploadServiceProvider = DoubleCheck.provider(DaggerModule_ProvidesImageUploadServiceFactory.create(builder.daggerModule, cloudinaryApiServiceProvider));
    imageUploadTrackerProvider = DoubleCheck.provider(DaggerModule_ProvidesImageUploadTrackerFactory.create(builder.daggerModule, imageUploadServiceProvider, analyticsManagerProvider, nativeAnalyticsTrackerProvider));
    chatRepositoryProvider = DoubleCheck.provider(ChatDaggerModule_ProvidesChatRepositoryFactory.create(builder.chatDaggerModule, deliveryServiceProvider, profileConfigProvider, conversationDaoProvider, chatSyncServiceProvider, gsonProvider, rxSchedulersProvider));
    chatPollingLifecycleProvider = DoubleCheck.provider(ChatDaggerModule_ProvidesChatPollingLifecycleFactory.create(builder.chatDaggerModule, chatRepositoryProvider, remoteConfigProvider, rxSchedulersProvider));
    chatServiceManagerProvider = DoubleCheck.provider(ChatDaggerModule_ProvidesChatServiceManagerFactory.create(builder.chatDaggerModule, chatConfigProvider, chatSyncServiceProvider, chatPollingLifecycleProvider));
    appStateListenerProvider = DoubleCheck.provider(DaggerModule_ProvidesAppStateListenerFactory.create(builder.daggerModule, profileConfigProvider, locationDataSourceProvider, locationSyncSourceProvider, remoteConfigProvider, nativeAnalyticsTrackerProvider, locationSettingMonitorProvider, idleTrackerProvider, chatServiceManagerProvider, rxSchedulersProvider));
    appLifecycleObserverProvider = DoubleCheck.provider(DaggerModule_ProvidesAppLifecycleObserverFactory.create(builder.daggerModule, contextProvider, profileConfigProvider, nativeAnalyticsTrackerProvider, remoteConfigProvider));
    navigationLauncherProvider = DoubleCheck.provider(NavigationDaggerModule_ProvidesNavigationLauncherFactory.create(builder.navigationDaggerModule, contextProvider, tripStatusTrackerProvider, remoteConfigProvider, nativeAnalyticsTrackerProvider));
    installReferrerTrackerProvider = DoubleCheck.provider(DaggerModule_ProvidesInstallReferrerTrackerFactory.create(builder.daggerModule, contextProvider, sharedPreferencesProvider, nativeAnalyticsTrackerProvider, remoteConfigProvider, rxSchedulersProvider));
    l10nAgentProvider = DoubleCheck.provider(L10nDaggerModule_ProvidesL10nAgentFactory.create(builder.l10nDaggerModule, contextProvider));
    // This takes only the module. initialize and initialize2 pass the same instance to several
    // bindings.
    activityLifeCycleObserverProvider = DoubleCheck.provider(DaggerModule_ProvidesActivityLifeCycleObserverFactory.create(builder.daggerModule));
    networkClientProvider = DoubleCheck.provider(NetworkDaggerModule_ProvidesNetworkClientFactory.create(builder.networkDaggerModule, okHttpClientProvider, contextUtilsProvider));
    authManagerProvider = DoubleCheck.provider(DaggerModule_ProvidesAuthManagerFactory.create(builder.daggerModule, networkClientProvider, profileConfigProvider, remoteConfigProvider, sharedPreferencesProvider, nativeAnalyticsTrackerProvider, contextUtilsProvider, authTokenManagerProvider, rxSchedulersProvider, l10nAgentProvider));
    postLoginLocationSyncProvider = DoubleCheck.provider(LocationDaggerModule_ProvidesPostLoginLocationSyncFactory.create(builder.locationDaggerModule, locationFetcherProvider, rxSchedulersProvider, deliveryServiceProvider, locationFetchManagerProvider, nativeAnalyticsTrackerProvider, remoteConfigProvider, profileConfigProvider, activityLifeCycleObserverProvider));
    // The app initializer takes 32 providers, and each one must already be assigned above. Its
    // first get() builds almost the whole graph in one call, from network and sync through chat,
    // auth and the know SDK helper. injectCoreApplicationFields makes that call.
    appInitializerProvider = DoubleCheck.provider(DaggerModule_ProvidesAppInitializerFactory.create(builder.daggerModule, contextProvider, gsonProvider, analyticsManagerProvider, profileConfigProvider, orderConfigProvider, jobSyncServiceProvider, reactInstanceWrapperProvider, sharedPreferencesProvider, notificationServiceProvider, autoRejectServiceProvider, orderCommunicatorProvider, featureConfigProvider, persistentConfigProvider, notificationSyncServiceProvider, vitalsTrackerProvider, remoteConfigProvider, lazySyncQueueProvider, tripStatusTrackerProvider,
        imageUploadTrackerProvider, appStateListenerProvider, nativeAnalyticsTrackerProvider, appLifecycleObserverProvider, navigationLauncherProvider, locationConfigStorageProvider, chatServiceManagerProvider, installReferrerTrackerProvider, l10nAgentProvider, activityLifeCycleObserverProvider, rxSchedulersProvider, authManagerProvider, postLoginLocationSyncProvider, knowSdkHelperProvider));
    // Unscoped: the directions API factory is handed over without DoubleCheck.
    directionsApiFactory = DirectionsApi_Factory.create(deliveryServiceProvider);
    directionOperatorProvider = DoubleCheck.provider(DirectionsDaggerModule_ProvidesDirectionOperatorFactory.create(builder.directionsDaggerModule));
    directionCacheProvider = DoubleCheck.provider(DirectionsDaggerModule_ProvidesDirectionCacheFactory.create(builder.directionsDaggerModule, remoteConfigProvider));
    // The repository receives the unscoped directionsApiFactory alongside the DoubleCheck operator
    // and cache providers from the two lines above.
    directionsRepositoryProvider = DoubleCheck.provider(DirectionsDaggerModule_ProvidesDirectionsRepositoryFactory.create(builder.directionsDaggerModule, directionsApiFactory, directionOperatorProvider, nativeAnalyticsTrackerProvider, remoteConfigProvider, directionCacheProvider));
  }

  @Override
  public void injectCustomMapViewManagerV2(CustomMapViewManagerV2 customMapViewManagerV2) {
    injectCustomMapViewManagerV2Fields(customMapViewManagerV2);
  }

  /**
   * This continues initialize and depends on it. The first line already reads
   * directionsRepositoryProvider, which is assigned at the very end of initialize. Any new binding
   * that takes a provider from either method must come after that provider's assignment.
   */
  public final void initialize2(final Builder builder) {
    // This reads directionsRepositoryProvider and locationFetcherProvider, both assigned in
    // initialize.
    locationInitializerProvider = DoubleCheck.provider(DaggerModule_ProvidesLocationInitializerFactory.create(builder.daggerModule, directionsRepositoryProvider, locationFetcherProvider));
    deviceSecurityCheckerProvider = DoubleCheck.provider(DaggerModule_ProvidesDeviceSecurityCheckerFactory.create(builder.daggerModule, remoteConfigProvider, nativeAnalyticsTrackerProvider));
    fallbackLocationSyncProvider = DoubleCheck.provider(LocationDaggerModule_ProvidesFallbackLocationSyncFactory.create(builder.locationDaggerModule, locationFetcherProvider, rxSchedulersProvider, deliveryServiceProvider, locationFetchManagerProvider, sharedPreferencesProvider, nativeAnalyticsTrackerProvider, remoteConfigProvider));
    // The helper needs deviceSecurityCheckerProvider and fallbackLocationSyncProvider from the two
    // lines above. It also needs postLoginLocationSyncProvider from initialize.
    activityLifecycleHelperProvider = DoubleCheck.provider(DaggerModule_ProvidesActivityLifecycleHelperFactory.create(builder.daggerModule, analyticsManagerProvider, nativeAnalyticsTrackerProvider, deviceSecurityCheckerProvider, profileConfigProvider, fallbackLocationSyncProvider, activityLifeCycleObserverProvider, remoteConfigProvider, rxSchedulersProvider, postLoginLocationSyncProvider, notificationServiceProvider, reactInstanceWrapperProvider));
    lifeCycleObserverHolderProvider = DoubleCheck.provider(DaggerModule_ProvidesLifeCycleObserverHolderFactory.create(builder.daggerModule, activityLifeCycleObserverProvider));
    ttlFormatterProvider = DoubleCheck.provider(FormatterDaggerModule_ProvidesTtlFormatterFactory.create(builder.formatterDaggerModule));
    fcmChannelFormatterProvider = DoubleCheck.provider(FormatterDaggerModule_ProvidesFcmChannelFormatterFactory.create(builder.formatterDaggerModule));
    notificationFlagFormatterProvider = DoubleCheck.provider(FormatterDaggerModule_ProvidesNotificationFlagFormatterFactory.create(builder.formatterDaggerModule));
    knowNuggetsFormatterProvider = DoubleCheck.provider(FormatterDaggerModule_ProvidesKnowNuggetsFormatterFactory.create(builder.formatterDaggerModule));
    messageFormatterProvider = DoubleCheck.provider(FormatterDaggerModule_ProvidesMessageFormatterFactory.create(builder.formatterDaggerModule, contextProvider));
    deepLinkFormatterProvider = DoubleCheck.provider(FormatterDaggerModule_ProvidesDeepLinkFormatterFactory.create(builder.formatterDaggerModule));
    notificationTitleFormatterProvider = DoubleCheck.provider(FormatterDaggerModule_ProvidesNotificationTitleFormatterFactory.create(builder.formatterDaggerModule, contextProvider));
    notificationActionFormatterProvider = DoubleCheck.provider(FormatterDaggerModule_ProvidesNotificationActionFormatterFactory.create(builder.formatterDaggerModule));
    jsonPayloadFormatterProvider = DoubleCheck.provider(FormatterDaggerModule_ProvidesJsonPayloadFormatterFactory.create(builder.formatterDaggerModule, gsonProvider));
    notificationFormatterProvider = DoubleCheck.provider(FormatterDaggerModule_ProvidesNotificationFormatterFactory.create(builder.formatterDaggerModule, ttlFormatterProvider, fcmChannelFormatterProvider, notificationFlagFormatterProvider, knowNuggetsFormatterProvider, messageFormatterProvider, deepLinkFormatterProvider, notificationTitleFormatterProvider, notificationActionFormatterProvider, jsonPayloadFormatterProvider, profileConfigProvider));
    notificationHandlerProvider = DoubleCheck.provider(NotificationDaggerModule_ProvidesNotificationHandlerFactory.create(builder.notificationDaggerModule, contextProvider, lazySyncQueueProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider, profileConfigProvider, tripStatusTrackerProvider, notificationCommunicatorProvider, locationSettingMonitorProvider, analyticsManagerProvider, notificationServiceProvider));
    notificationDataListenerProvider = DoubleCheck.provider(NotificationDaggerModule_ProvidesNotificationDataListenerFactory.create(builder.notificationDaggerModule, notificationSyncServiceProvider, notificationHandlerProvider, rxSchedulersProvider));
    tripStatusListenerProvider = DoubleCheck.provider(NotificationDaggerModule_ProvidesTripStatusListenerFactory.create(builder.notificationDaggerModule, notificationSyncServiceProvider, tripStatusTrackerProvider, rxSchedulersProvider));
    // The group combines the data listener and trip status listener from the two lines above.
    notificationListenerGroupProvider = DoubleCheck.provider(NotificationDaggerModule_ProvidesNotificationListenerGroupFactory.create(builder.notificationDaggerModule, notificationDataListenerProvider, tripStatusListenerProvider));
    chatNotificationHandlerProvider = DoubleCheck.provider(ChatDaggerModule_ProvidesChatNotificationHandlerFactory.create(builder.chatDaggerModule, contextProvider, lazySyncQueueProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider, profileConfigProvider, tripStatusTrackerProvider,
        notificationCommunicatorProvider, locationSettingMonitorProvider, analyticsManagerProvider));
    chatNotificationListenerProvider = DoubleCheck.provider(ChatDaggerModule_ProvidesChatNotificationListenerFactory.create(builder.chatDaggerModule, chatSyncServiceProvider, chatNotificationHandlerProvider, rxSchedulersProvider));
    chatListenerGroupProvider = DoubleCheck.provider(ChatDaggerModule_ProvidesChatListenerGroupFactory.create(builder.chatDaggerModule, chatNotificationListenerProvider, tripStatusListenerProvider));
    activityLifecycleInitializerProvider = DoubleCheck.provider(DaggerModule_ProvidesActivityLifecycleInitializerFactory.create(builder.daggerModule, activityLifeCycleObserverProvider));
    // Like analytics and the cloudinary service, this repository gets baseOkHttpClientProvider,
    // not the intercepted client.
    lazySyncRepositoryProvider = DoubleCheck.provider(WorkDaggerModule_ProvidesLazySyncRepositoryFactory.create(builder.workDaggerModule, contextProvider, deliveryServiceProvider, contextUtilsProvider, imageUploadServiceProvider, profileConfigProvider, locationDataSourceProvider, locationSyncSourceProvider, locationSettingMonitorProvider, analyticsManagerProvider, rxSchedulersProvider, nativeAnalyticsTrackerProvider, baseOkHttpClientProvider));
    lazySyncJobRunnerProvider = DoubleCheck.provider(WorkDaggerModule_ProvidesLazySyncJobRunnerFactory.create(builder.workDaggerModule, lazyStatusDaoProvider, remoteConfigProvider, nativeAnalyticsTrackerProvider, lazySyncRepositoryProvider));
    knowCoursesUpdatesEmitterProvider = DoubleCheck.provider(KnowDaggerModule_ProvidesKnowCoursesUpdatesEmitterFactory.create(builder.knowDaggerModule, reactInstanceWrapperProvider, gsonProvider));
    appUpdateManagerProvider = DoubleCheck.provider(DaggerModule_ProvidesAppUpdateManagerFactory.create(builder.daggerModule, contextProvider));
    fileStorageProvider = DoubleCheck.provider(DaggerModule_ProvidesFileStorageFactory.create(builder.daggerModule, contextProvider, gsonProvider));
    assistanceDaoProvider = DoubleCheck.provider(CoreDBDaoDaggerModule_ProvidesAssistanceDaoFactory.create(builder.coreDBDaoDaggerModule));
    // This store receives the same reactEventEmitterProvider that the notification sync service
    // uses, so both share one emitter.
    assistanceStoreProvider = DoubleCheck.provider(AssistanceDaggerModule_ProvidesAssistanceStoreFactory.create(builder.assistanceDaggerModule, gsonProvider, reactEventEmitterProvider, assistanceDaoProvider, notificationSyncServiceProvider, rxSchedulersProvider));
    knowNuggetsEmitterProvider = DoubleCheck.provider(KnowDaggerModule_ProvidesKnowNuggetsEmitterFactory.create(builder.knowDaggerModule, knowSdkHelperProvider, reactInstanceWrapperProvider, gsonProvider));
    heatMapUpdatesEmitterProvider = DoubleCheck.provider(HeatmapDaggerModule_ProvidesHeatMapUpdatesEmitterFactory.create(builder.heatmapDaggerModule, reactInstanceWrapperProvider, gsonProvider));
  }

  @Override
  public void injectCustomMapViewManagerImpl(CustomMapViewManagerImpl customMapViewManagerImpl) {
    injectCustomMapViewManagerImplFields(customMapViewManagerImpl);
  }

  /**
   * This reads activityLifecycleHelperProvider, which initialize2 assigns. It works only because
   * the constructor runs both initializers.
   */
  public final AbstractRNBaseActivity injectAbstractRNBaseActivityFields(AbstractRNBaseActivity instance) {
    AbstractRNBaseActivity_MembersInjector.injectActivityLifecycleHelper(instance, activityLifecycleHelperProvider.get());
    AbstractRNBaseActivity_MembersInjector.injectNativeAnalyticsTracker(instance, nativeAnalyticsTrackerProvider.get());
    return instance;
  }

  @Override
  public void injectCoreApplication(CoreApplication application) {
    injectCoreApplicationFields(application);
  }

  /**
   * The first get() builds the lazy sync repository and its twelve dependencies.
   */
  public final AndroidLazySyncWork injectAndroidLazySyncWorkFields(AndroidLazySyncWork instance) {
    AndroidLazySyncWork_MembersInjector.injectLazySyncJobRunner(instance, lazySyncJobRunnerProvider.get());
    return instance;
  }

  @Override
  public void injectKnowFragment(KnowFragment fragment) {
    injectKnowFragmentFields(fragment);
  }

  /**
   * KNNuggetActivity and KnowMainActivity repeat these six BaseActivity calls in their own
   * methods. A new BaseActivity injection has to be added in all three places, or those activities
   * keep the field unset.
   */
  public final BaseActivity injectBaseActivityFields(BaseActivity instance) {
    BaseActivity_MembersInjector.injectProfileConfig(instance, profileConfigProvider.get());
    BaseActivity_MembersInjector.injectContextUtils(instance, contextUtilsProvider.get());
    BaseActivity_MembersInjector.injectLocaleManager(instance, localeManagerProvider.get());
    BaseActivity_MembersInjector.injectKnowSdkHelper(instance, knowSdkHelperProvider.get());
    BaseActivity_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
    BaseActivity_MembersInjector.injectReactInstanceWrapper(instance, reactInstanceWrapperProvider.get());
    return instance;
  }

  /**
   * Every call returns a new ViewInjectorImpl with its own module and its own DoubleCheck
   * providers. The device vitals emitter, heatmap repository and heatmap data manager are
   * therefore shared only within one injector. Two calls give two separate sets. Everything it
   * reads through DaggerCoreComponent.this stays component-wide.
   */
  @Override
  public ViewInjector viewInjector() {
    return new ViewInjectorImpl();
  }

  /**
   * Eight fields are set here. The first get() of the location service manager pulls in the
   * location fetch, sync and aggregation bindings.
   */
  public final BaseDeliveryForegroundService injectBaseDeliveryForegroundServiceFields(BaseDeliveryForegroundService instance) {
    BaseDeliveryForegroundService_MembersInjector.injectLocationServiceManager(instance, locationServiceManagerProvider.get());
    BaseDeliveryForegroundService_MembersInjector.injectTripPollingLifecycle(instance, tripPollingLifecycleProvider.get());
    BaseDeliveryForegroundService_MembersInjector.injectProfileConfig(instance, profileConfigProvider.get());
    BaseDeliveryForegroundService_MembersInjector.injectTripStatusTracker(instance, tripStatusTrackerProvider.get());
    BaseDeliveryForegroundService_MembersInjector.injectForegroundNotificationManager(instance, foregroundNotificationManagerProvider.get());
    BaseDeliveryForegroundService_MembersInjector.injectNativeAnalyticsTracker(instance, nativeAnalyticsTrackerProvider.get());
    BaseDeliveryForegroundService_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
    BaseDeliveryForegroundService_MembersInjector.injectDeviceVitalsService(instance, deviceVitalsServiceProvider.get());
    return instance;
  }

  @Override
  public void injectAbstractRNBaseActivity(AbstractRNBaseActivity abstractBaseActivity) {
    injectAbstractRNBaseActivityFields(abstractBaseActivity);
  }

  /**
   * The app initializer is read first. Its first get() builds most of the component. The location
   * initializer comes from initialize2.
   */
  public final CoreApplication injectCoreApplicationFields(CoreApplication instance) {
    CoreApplication_MembersInjector.injectAppInitializer(instance, appInitializerProvider.get());
    CoreApplication_MembersInjector.injectLocaleManager(instance, localeManagerProvider.get());
    CoreApplication_MembersInjector.injectLocationInitializer(instance, locationInitializerProvider.get());
    return instance;
  }

  public final CustomMapViewManagerImpl injectCustomMapViewManagerImplFields(CustomMapViewManagerImpl instance) {
    CustomMapViewManagerImpl_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
    return instance;
  }

  public final CustomMapViewManagerV2 injectCustomMapViewManagerV2Fields(CustomMapViewManagerV2 instance) {
    CustomMapViewManagerV2_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
    CustomMapViewManagerV2_MembersInjector.injectNativeAnalyticsTracker(instance, nativeAnalyticsTrackerProvider.get());
    CustomMapViewManagerV2_MembersInjector.injectTripStatusTracker(instance, tripStatusTrackerProvider.get());
    CustomMapViewManagerV2_MembersInjector.injectDirectionsRepository(instance, directionsRepositoryProvider.get());
    CustomMapViewManagerV2_MembersInjector.injectLifeCycleObserverHolder(instance, lifeCycleObserverHolderProvider.get());
    return instance;
  }

  public final DashBillUploadWorker injectDashBillUploadWorkerFields(DashBillUploadWorker instance) {
    DashBillUploadWorker_MembersInjector.injectDeliveryService(instance, deliveryServiceProvider.get());
    DashBillUploadWorker_MembersInjector.injectImageUploadService(instance, imageUploadServiceProvider.get());
    return instance;
  }

  public final DetectedActivitiesService injectDetectedActivitiesServiceFields(DetectedActivitiesService instance) {
    DetectedActivitiesService_MembersInjector.injectActivityRecognitionSource(instance, activityRecognitionSourceProvider.get());
    return instance;
  }

  /**
   * The BaseActivity fields are set first, then this class's own field, which matches how the
   * superclass and subclass are laid out.
   */
  public final KNNuggetActivity injectKNNuggetActivityFields(KNNuggetActivity instance) {
    BaseActivity_MembersInjector.injectProfileConfig(instance, profileConfigProvider.get());
    BaseActivity_MembersInjector.injectContextUtils(instance, contextUtilsProvider.get());
    BaseActivity_MembersInjector.injectLocaleManager(instance, localeManagerProvider.get());
    BaseActivity_MembersInjector.injectKnowSdkHelper(instance, knowSdkHelperProvider.get());
    BaseActivity_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
    BaseActivity_MembersInjector.injectReactInstanceWrapper(instance, reactInstanceWrapperProvider.get());
    KNNuggetActivity_MembersInjector.injectNativeAnalyticsTracker(instance, nativeAnalyticsTrackerProvider.get());
    return instance;
  }

  /**
   * BaseActivity fields come first, then the two fields of this class. The know courses emitter
   * here is component-wide.
   */
  public final KnowMainActivity injectKnowMainActivityFields(KnowMainActivity instance) {
    BaseActivity_MembersInjector.injectProfileConfig(instance, profileConfigProvider.get());
    BaseActivity_MembersInjector.injectContextUtils(instance, contextUtilsProvider.get());
    BaseActivity_MembersInjector.injectLocaleManager(instance, localeManagerProvider.get());
    BaseActivity_MembersInjector.injectKnowSdkHelper(instance, knowSdkHelperProvider.get());
    BaseActivity_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
    BaseActivity_MembersInjector.injectReactInstanceWrapper(instance, reactInstanceWrapperProvider.get());
    KnowMainActivity_MembersInjector.injectKnowCoursesUpdatesEmitter(instance, knowCoursesUpdatesEmitterProvider.get());
    KnowMainActivity_MembersInjector.injectNativeAnalyticsTracker(instance, nativeAnalyticsTrackerProvider.get());
    return instance;
  }

  public final KnowFragment injectKnowFragmentFields(KnowFragment instance) {
    KnowFragment_MembersInjector.injectNativeAnalyticsTracker(instance, nativeAnalyticsTrackerProvider.get());
    return instance;
  }

  public final QuickLaunchService injectQuickLaunchServiceFields(QuickLaunchService instance) {
    QuickLaunchService_MembersInjector.injectContextUtils(instance, contextUtilsProvider.get());
    QuickLaunchService_MembersInjector.injectForegroundNotificationManager(instance, foregroundNotificationManagerProvider.get());
    QuickLaunchService_MembersInjector.injectProfileConfig(instance, profileConfigProvider.get());
    QuickLaunchService_MembersInjector.injectActivityLifecycleInitializer(instance, activityLifecycleInitializerProvider.get());
    return instance;
  }

  /**
   * The order is fixed. initialize2 reads directionsRepositoryProvider, locationFetcherProvider,
   * lazySyncQueueProvider and many others that only initialize assigns. The constructor only wires
   * providers. No bound object exists until its first get().
   */
  public DaggerCoreComponent(Builder builder) {
    initialize(builder);
    initialize2(builder);
  }

  /**
   * This is an inner, non-static class. It reads the outer providers through
   * DaggerCoreComponent.this, so it can only exist after the outer constructor has run.
   */
  public final class ViewInjectorImpl implements ViewInjector {
    public ReactViewDaggerModule reactViewDaggerModule;

    public Provider<DeviceVitalsEmitter> deviceVitalsEmitterProvider;

    public Provider<CachedHeatMapDataSource> cachedHeatMapDataSourceProvider;

    public Provider<NetworkHeatMapDataSource> networkHeatMapDataSourceProvider;

    public Provider<HeatMapRepository> heatMapRepositoryProvider;

    public Provider<HeatmapDataManager> heatmapDataManagerProvider;

    @Override
    public void injectSwiggyMapView(SwiggyMapView mapView) {
      injectSwiggyMapViewFields(mapView);
    }

    @Override
    public void injectAppUpdateNudgeView(AppUpdateNudgeView appUpdateNudgeView) {
      injectAppUpdateNudgeViewFields(appUpdateNudgeView);
    }

    @Override
    public void injectConfirmJobLegButton(ConfirmJobLegButton confirmJobLegButton) {
      injectConfirmJobLegButtonFields(confirmJobLegButton);
    }

    @Override
    public void injectSwiggyReactPackage(SwiggyReactPackage reactPackage) {
      injectSwiggyReactPackageFields(reactPackage);
    }

    public final void initialize() {
      // The module is created inside this first create call and stored in reactViewDaggerModule,
      // and the next four lines pass that field on. This line must stay first. If it moves, those
      // factories receive a null module.
      deviceVitalsEmitterProvider = DoubleCheck.provider(ReactViewDaggerModule_ProvidesDeviceVitalsEmitterFactory.create(reactViewDaggerModule = new ReactViewDaggerModule(), DaggerCoreComponent.this.reactInstanceWrapperProvider, DaggerCoreComponent.this.vitalsTrackerProvider, DaggerCoreComponent.this.rxSchedulersProvider,
          DaggerCoreComponent.this.remoteConfigProvider));
      // Cached and network sources feed the repository, and the repository feeds the data manager.
      // Each line needs the field set on the line before it.
      cachedHeatMapDataSourceProvider = DoubleCheck.provider(ReactViewDaggerModule_ProvidesCachedHeatMapDataSourceFactory.create(reactViewDaggerModule));
      networkHeatMapDataSourceProvider = DoubleCheck.provider(ReactViewDaggerModule_ProvidesNetworkHeatMapDataSourceFactory.create(reactViewDaggerModule, DaggerCoreComponent.this.deliveryServiceProvider));
      heatMapRepositoryProvider = DoubleCheck.provider(ReactViewDaggerModule_ProvidesHeatMapRepositoryFactory.create(reactViewDaggerModule, cachedHeatMapDataSourceProvider, networkHeatMapDataSourceProvider));
      heatmapDataManagerProvider = DoubleCheck.provider(ReactViewDaggerModule_ProvidesHeatmapDataManagerFactory.create(reactViewDaggerModule, heatMapRepositoryProvider));
    }

    public final ConfirmJobLegButton injectConfirmJobLegButtonFields(ConfirmJobLegButton instance) {
      ConfirmJobLegButton_MembersInjector.injectAutoRejectService(instance,
          DaggerCoreComponent.this.autoRejectServiceProvider.get());
      ConfirmJobLegButton_MembersInjector.injectRemoteConfig(instance,
          DaggerCoreComponent.this.remoteConfigProvider.get());
      ConfirmJobLegButton_MembersInjector.injectReactInstanceWrapper(instance,
          DaggerCoreComponent.this.reactInstanceWrapperProvider.get());
      return instance;
    }

    public final AppUpdateNudgeView injectAppUpdateNudgeViewFields(AppUpdateNudgeView instance) {
      AppUpdateNudgeView_MembersInjector.injectAppUpdateManager(instance,
          DaggerCoreComponent.this.appUpdateManagerProvider.get());
      return instance;
    }

    public final SwiggyMapView injectSwiggyMapViewFields(SwiggyMapView instance) {
      SwiggyMapView_MembersInjector.injectLocationDataSource(instance,
          DaggerCoreComponent.this.locationDataSourceProvider.get());
      SwiggyMapView_MembersInjector.injectConstraintTypeChecker(instance,
          DaggerCoreComponent.this.constraintTypeCheckerProvider.get());
      return instance;
    }

    /**
     * About forty fields are set here. deviceVitalsEmitter and heatmapDataManager come from this
     * injector's own providers, and the rest come from the outer component. The first call can
     * build a large part of the graph, including job sync, chat, auth and the assistance store.
     */
    public final SwiggyReactPackage injectSwiggyReactPackageFields(SwiggyReactPackage instance) {
      SwiggyReactPackage_MembersInjector.injectNotificationSyncService(instance,
          DaggerCoreComponent.this.notificationSyncServiceProvider.get());
      SwiggyReactPackage_MembersInjector.injectGson(instance, DaggerCoreComponent.this.gsonProvider.get());
      SwiggyReactPackage_MembersInjector.injectNetworkClient(instance, DaggerCoreComponent.this.networkClientProvider.get());
      SwiggyReactPackage_MembersInjector.injectProfileConfig(instance,
          DaggerCoreComponent.this.profileConfigProvider.get());
      SwiggyReactPackage_MembersInjector.injectNativeAnalyticsTracker(instance,
          DaggerCoreComponent.this.nativeAnalyticsTrackerProvider.get());
      SwiggyReactPackage_MembersInjector.injectAnalyticsManager(instance,
          DaggerCoreComponent.this.analyticsManagerProvider.get());
      SwiggyReactPackage_MembersInjector.injectOrderConfig(instance,
          DaggerCoreComponent.this.orderConfigProvider.get());
      SwiggyReactPackage_MembersInjector.injectLocationConfigStorage(instance,
          DaggerCoreComponent.this.locationConfigStorageProvider.get());
      SwiggyReactPackage_MembersInjector.injectFeatureConfig(instance,
          DaggerCoreComponent.this.featureConfigProvider.get());
      SwiggyReactPackage_MembersInjector.injectPersistentConfig(instance,
          DaggerCoreComponent.this.persistentConfigProvider.get());
      SwiggyReactPackage_MembersInjector.injectJobSyncService(instance, DaggerCoreComponent.this.jobSyncServiceProvider.get());
      SwiggyReactPackage_MembersInjector.injectLocationDataSource(instance,
          DaggerCoreComponent.this.locationDataSourceProvider.get());
      SwiggyReactPackage_MembersInjector.injectContextUtils(instance,
          DaggerCoreComponent.this.contextUtilsProvider.get());
      // This comes from this injector's own provider. A second ViewInjectorImpl would hand a
      // different emitter to another package.
      SwiggyReactPackage_MembersInjector.injectDeviceVitalsEmitter(instance, deviceVitalsEmitterProvider.get());
      SwiggyReactPackage_MembersInjector.injectRemoteConfig(instance,
          DaggerCoreComponent.this.remoteConfigProvider.get());
      SwiggyReactPackage_MembersInjector.injectKnowSdkHelper(instance,
          DaggerCoreComponent.this.knowSdkHelperProvider.get());
      SwiggyReactPackage_MembersInjector.injectLazySyncQueue(instance,
          DaggerCoreComponent.this.lazySyncQueueProvider.get());
      SwiggyReactPackage_MembersInjector.injectImageUploadService(instance,
          DaggerCoreComponent.this.imageUploadServiceProvider.get());
      SwiggyReactPackage_MembersInjector.injectFileStorage(instance,
          DaggerCoreComponent.this.fileStorageProvider.get());
      SwiggyReactPackage_MembersInjector.injectAssistanceStore(instance,
          DaggerCoreComponent.this.assistanceStoreProvider.get());
      // This is per injector as well. It is built from the cached and network heatmap sources
      // created in this injector's initialize.
      SwiggyReactPackage_MembersInjector.injectHeatmapDataManager(instance, heatmapDataManagerProvider.get());
      SwiggyReactPackage_MembersInjector.injectLocationSettingMonitor(instance,
          DaggerCoreComponent.this.locationSettingMonitorProvider.get());
      SwiggyReactPackage_MembersInjector.injectReactInstanceWrapper(instance,
          DaggerCoreComponent.this.reactInstanceWrapperProvider.get());
      SwiggyReactPackage_MembersInjector.injectAppUpdateManager(instance,
          DaggerCoreComponent.this.appUpdateManagerProvider.get());
      SwiggyReactPackage_MembersInjector.injectSettingsManager(instance,
          DaggerCoreComponent.this.settingsManagerProvider.get());
      SwiggyReactPackage_MembersInjector.injectNavigationLauncher(instance,
          DaggerCoreComponent.this.navigationLauncherProvider.get());
      SwiggyReactPackage_MembersInjector.injectLocaleManager(instance,
          DaggerCoreComponent.this.localeManagerProvider.get());
      SwiggyReactPackage_MembersInjector.injectRxSchedulers(instance,
          DaggerCoreComponent.this.rxSchedulersProvider.get());
      SwiggyReactPackage_MembersInjector.injectClock(instance,
          DaggerCoreComponent.this.clockProvider.get());
      SwiggyReactPackage_MembersInjector.injectNotificationCommunicator(instance,
          DaggerCoreComponent.this.notificationCommunicatorProvider.get());
      SwiggyReactPackage_MembersInjector.injectKnowNuggetsEmitter(instance,
          DaggerCoreComponent.this.knowNuggetsEmitterProvider.get());
      SwiggyReactPackage_MembersInjector.injectAlertManager(instance,
          DaggerCoreComponent.this.alertManagerProvider.get());
      SwiggyReactPackage_MembersInjector.injectChatConfig(instance, DaggerCoreComponent.this.chatConfigProvider.get());
      SwiggyReactPackage_MembersInjector.injectChatRepository(instance, DaggerCoreComponent.this.chatRepositoryProvider.get());
      SwiggyReactPackage_MembersInjector.injectChatSyncService(instance,
          DaggerCoreComponent.this.chatSyncServiceProvider.get());
      SwiggyReactPackage_MembersInjector.injectConversationDao(instance,
          DaggerCoreComponent.this.conversationDaoProvider.get());
      SwiggyReactPackage_MembersInjector.injectHeatMapUpdatesEmitter(instance,
          DaggerCoreComponent.this.heatMapUpdatesEmitterProvider.get());
      SwiggyReactPackage_MembersInjector.injectDeviceSecurityChecker(instance,
          DaggerCoreComponent.this.deviceSecurityCheckerProvider.get());
      SwiggyReactPackage_MembersInjector.injectL10nAgent(instance, DaggerCoreComponent.this.l10nAgentProvider.get());
      SwiggyReactPackage_MembersInjector.injectOrderEventCommunicator(instance,
          DaggerCoreComponent.this.orderEventCommunicatorProvider
          .get());
      SwiggyReactPackage_MembersInjector.injectInstallReferrerTracker(instance,
          DaggerCoreComponent.this.installReferrerTrackerProvider.get());
      SwiggyReactPackage_MembersInjector.injectAuthManager(instance, DaggerCoreComponent.this.authManagerProvider.get());
      return instance;
    }

    /**
     * The providers are wired on construction, and the module is created in that step. Nothing is
     * instantiated until an inject method calls get().
     */
    public ViewInjectorImpl() {
      initialize();
    }
  }

  /**
   * The module fields are public. A field left null counts as unset in build(): it gets a default,
   * or build() throws for the two required modules.
   */
  public static final class Builder {
    public ConfigDaggerModule configDaggerModule;

    public UtilsDaggerModule utilsDaggerModule;

    public DaggerModule daggerModule;

    public CommonsNetworkDaggerModule commonsNetworkDaggerModule;

    public AnalyticsDaggerModule analyticsDaggerModule;

    public SettingsDaggerModule settingsDaggerModule;

    public LocationDaggerModule locationDaggerModule;

    public InterceptorDaggerModule interceptorDaggerModule;

    public NetworkDaggerModule networkDaggerModule;

    public SyncDaggerModule syncDaggerModule;

    public CoreDBDaoDaggerModule coreDBDaoDaggerModule;

    public NotificationDaggerModule notificationDaggerModule;

    public WorkDaggerModule workDaggerModule;

    public ForegroundDaggerModule foregroundDaggerModule;

    public ChatDaggerModule chatDaggerModule;

    public KnowDaggerModule knowDaggerModule;

    public CommunicationDaggerModule communicationDaggerModule;

    public NavigationDaggerModule navigationDaggerModule;

    public L10nDaggerModule l10nDaggerModule;

    public DirectionsDaggerModule directionsDaggerModule;

    public FormatterDaggerModule formatterDaggerModule;

    public AssistanceDaggerModule assistanceDaggerModule;

    public HeatmapDaggerModule heatmapDaggerModule;

    /**
     * Only daggerModule and coreDBDaoDaggerModule have no default. Every other module is created
     * here if unset. The builder keeps its modules, so calling build() twice gives two components
     * that share module objects but not bound instances.
     */
    public AppComponent build() {
      if (configDaggerModule == null) {
        configDaggerModule = new ConfigDaggerModule();
      }
      if (utilsDaggerModule == null) {
        utilsDaggerModule = new UtilsDaggerModule();
      }
      // No default is made for this module. A missing one fails here with IllegalStateException,
      // not later on the first get().
      if (daggerModule == null) {
        throw new IllegalStateException(DaggerModule.class.getCanonicalName() + " must be set");
      }
      if (commonsNetworkDaggerModule == null) {
        commonsNetworkDaggerModule = new CommonsNetworkDaggerModule();
      }
      if (analyticsDaggerModule == null) {
        analyticsDaggerModule = new AnalyticsDaggerModule();
      }
      if (settingsDaggerModule == null) {
        settingsDaggerModule = new SettingsDaggerModule();
      }
      if (locationDaggerModule == null) {
        locationDaggerModule = new LocationDaggerModule();
      }
      if (interceptorDaggerModule == null) {
        interceptorDaggerModule = new InterceptorDaggerModule();
      }
      if (networkDaggerModule == null) {
        networkDaggerModule = new NetworkDaggerModule();
      }
      if (syncDaggerModule == null) {
        syncDaggerModule = new SyncDaggerModule();
      }
      // As with daggerModule, this module must be supplied through the setter. The component
      // creates every DAO binding from it.
      if (coreDBDaoDaggerModule == null) {
        throw new IllegalStateException(CoreDBDaoDaggerModule.class.getCanonicalName() + " must be set");
      }
      if (notificationDaggerModule == null) {
        notificationDaggerModule = new NotificationDaggerModule();
      }
      if (workDaggerModule == null) {
        workDaggerModule = new WorkDaggerModule();
      }
      if (foregroundDaggerModule == null) {
        foregroundDaggerModule = new ForegroundDaggerModule();
      }
      if (chatDaggerModule == null) {
        chatDaggerModule = new ChatDaggerModule();
      }
      if (knowDaggerModule == null) {
        knowDaggerModule = new KnowDaggerModule();
      }
      if (communicationDaggerModule == null) {
        communicationDaggerModule = new CommunicationDaggerModule();
      }
      if (navigationDaggerModule == null) {
        navigationDaggerModule = new NavigationDaggerModule();
      }
      if (l10nDaggerModule == null) {
        l10nDaggerModule = new L10nDaggerModule();
      }
      if (directionsDaggerModule == null) {
        directionsDaggerModule = new DirectionsDaggerModule();
      }
      if (formatterDaggerModule == null) {
        formatterDaggerModule = new FormatterDaggerModule();
      }
      if (assistanceDaggerModule == null) {
        assistanceDaggerModule = new AssistanceDaggerModule();
      }
      if (heatmapDaggerModule == null) {
        heatmapDaggerModule = new HeatmapDaggerModule();
      }
      return new DaggerCoreComponent(this);
    }

    public Builder coreDBDaoDaggerModule(CoreDBDaoDaggerModule coreDBDaoDaggerModule) {
      // Preconditions.checkNotNull throws NullPointerException on null, so this setter can never
      // leave the field null. Returns this so the setters can be chained.
      this.coreDBDaoDaggerModule = Preconditions.checkNotNull(coreDBDaoDaggerModule);
      return this;
    }

    public Builder daggerModule(DaggerModule daggerModule) {
      // Rejects null the same way. Assigning the public field directly skips this check, and
      // build() then throws for a null value.
      this.daggerModule = Preconditions.checkNotNull(daggerModule);
      return this;
    }

    public Builder() {}
  }
}
