/*
 * Fills the fields of a React package instance one dependency at a time through static setters.
 * Each setter takes the package instance and one object and writes that object straight into a
 * field of the package. Nothing is checked or copied: a null argument clears the field, and a
 * second call replaces the earlier value. Call order does not matter because no setter reads any
 * other field. Several fields are named differently from their setter or from the argument type,
 * so search by field name to find where a dependency is stored.
 */
package in.swiggy.deliveryapp.core.react;

import com.google.gson.Gson;

import in.swiggy.android.commons.alerts.AlertManager;
import in.swiggy.deliveryapp.analytics.manager.AnalyticsManager;
import in.swiggy.deliveryapp.commons.fileIO.FileStorage;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.auth.AuthModule;
import in.swiggy.deliveryapp.core.configs.feature.FeatureConfig;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.location.storage.LocationConfigChanges;
import in.swiggy.deliveryapp.core.configs.order.OrderConfig;
import in.swiggy.deliveryapp.core.configs.persistent.PersistentConfig;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.data.storage.dao.chat.ConversationDao;
import in.swiggy.deliveryapp.core.features.appUpdate.AppUpdateManager;
import in.swiggy.deliveryapp.core.features.campaignAttribution.InstallReferrerTracker;
import in.swiggy.deliveryapp.core.features.locationNavigation.navigator.NavigationLauncher;
import in.swiggy.deliveryapp.core.heatmapv2.data.HeatmapRemoteDataSource;
import in.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper;
import in.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider;
import in.swiggy.deliveryapp.core.react.eventemitter.deviceVitals.DeviceVitalsSource;
import in.swiggy.deliveryapp.core.react.eventemitter.heatmap.HeatMapUpdatesEmitter;
import in.swiggy.deliveryapp.core.react.eventemitter.knowNuggets.KnowNuggetsEmitter;
import in.swiggy.deliveryapp.core.react.nativemodules.LocaleManager;
import in.swiggy.deliveryapp.core.services.chat.ChatPollingSyncService;
import in.swiggy.deliveryapp.core.services.chat.SnoozeController;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.providers.OrderCommunicatorProvider;
import in.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.core.services.sync.AssistanceStore;
import in.swiggy.deliveryapp.core.services.sync.ChatSyncService;
import in.swiggy.deliveryapp.core.services.sync.JobSyncService;
import in.swiggy.deliveryapp.core.services.sync.NotificationSyncService;
import in.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue;
import in.swiggy.deliveryapp.core.settings.SettingsManager;
import in.swiggy.deliveryapp.core.utils.DeviceSecurityChecker;
import in.swiggy.deliveryapp.core.utils.clock.Clock;
import in.swiggy.deliveryapp.network.dagger.INetworkClient;
import in.swiggy.l10n.library.L10nAgent;

/**
 * Only static setters are declared, so callers use the class without keeping an instance.
 */
public final class ReactDependencyInjector {

    public static void setNetworkClient(SwiggyReactPackage instance, INetworkClient object) {
        instance.networkClient = object;
    }

    /**
     * ChatSyncService and the ChatPollingSyncService set further down go into two separate fields;
     * setting one does not affect the other.
     */
    public static void setChatSyncService(SwiggyReactPackage instance, ChatSyncService object) {
        instance.chatSyncService = object;
    }

    /**
     * The JobSyncService is stored under entitySyncService, not under a job-named field.
     */
    public static void setEntitySyncService(SwiggyReactPackage instance, JobSyncService object) {
        instance.entitySyncService = object;
    }

    public static void setNotificationSyncService(SwiggyReactPackage instance, NotificationSyncService object) {
        instance.notificationSyncService = object;
    }

    /**
     * An AssistanceStore goes into assistanceSyncService.
     */
    public static void setAssistanceSyncService(SwiggyReactPackage instance, AssistanceStore object) {
        instance.assistanceSyncService = object;
    }

    /**
     * The AlertManager is stored in alertsManager, a name matching neither the setter nor the
     * type.
     */
    public static void setCommonAlertService(SwiggyReactPackage instance, AlertManager object) {
        instance.alertsManager = object;
    }

    public static void setGson(SwiggyReactPackage instance, Gson object) {
        instance.gson = object;
    }

    /**
     * The FileStorage is stored in fileIOService.
     */
    public static void setFileIOService(SwiggyReactPackage instance, FileStorage object) {
        instance.fileIOService = object;
    }

    /**
     * An ImageUploadService instance goes into the field named by the setter, cloudinaryService.
     */
    public static void setCloudinaryService(SwiggyReactPackage instance, ImageUploadService object) {
        instance.cloudinaryService = object;
    }

    public static void setLocationSettingsMonitor(SwiggyReactPackage instance, LocationSettingMonitor object) {
        instance.locationSettingsMonitor = object;
    }

    /**
     * The SnoozeController is stored in chatSnoozeService.
     */
    public static void setChatSnoozeService(SwiggyReactPackage instance, SnoozeController object) {
        instance.chatSnoozeService = object;
    }

    public static void setChatPollingSyncService(SwiggyReactPackage instance, ChatPollingSyncService object) {
        instance.chatPollingSyncService = object;
    }

    /**
     * Accepts any ReactInstanceWrapper implementation, such as DefaultReactInstanceWrapper, so
     * tests can pass a fake.
     */
    public static void setReactInstanceWrapper(SwiggyReactPackage instance, ReactInstanceWrapper object) {
        instance.reactInstanceWrapper = object;
    }

    /**
     * A ProfileConfig goes into deProfileManager.
     */
    public static void setDeProfileManager(SwiggyReactPackage instance, ProfileConfig object) {
        instance.deProfileManager = object;
    }

    public static void setAppUpdateManager(SwiggyReactPackage instance, AppUpdateManager object) {
        instance.appUpdateManager = object;
    }

    /**
     * The HeatMapUpdatesEmitter is stored in the generally named reactNativeEventEmitter field.
     */
    public static void setReactNativeEventEmitter(SwiggyReactPackage instance, HeatMapUpdatesEmitter object) {
        instance.reactNativeEventEmitter = object;
    }

    /**
     * The SchedulerProvider lands in rxSchedulers.
     */
    public static void setRxSchedulers(SwiggyReactPackage instance, SchedulerProvider object) {
        instance.rxSchedulers = object;
    }

    /**
     * An ContextUtils is stored under the field name contextUtils.
     */
    public static void setContextUtils(SwiggyReactPackage instance, ContextUtils object) {
        instance.contextUtils = object;
    }

    /**
     * PersistentConfig is stored under persistentDataManager.
     */
    public static void setPersistentDataManager(SwiggyReactPackage instance, PersistentConfig object) {
        instance.persistentDataManager = object;
    }

    public static void setSettingsManager(SwiggyReactPackage instance, SettingsManager object) {
        instance.settingsManager = object;
    }

    public static void setLocationDataSource(SwiggyReactPackage instance, LocationDataSource object) {
        instance.locationDataSource = object;
    }

    /**
     * The OrderConfig goes into orderConfigManager.
     */
    public static void setOrderConfigManager(SwiggyReactPackage instance, OrderConfig object) {
        instance.orderConfigManager = object;
    }

    /**
     * A CommunicatorProvider goes into notificationCommunicatorProvider, which is separate from
     * the orderEventCommunicatorProvider field set below.
     */
    public static void setNotificationCommunicatorProvider(SwiggyReactPackage instance, CommunicatorProvider object) {
        instance.notificationCommunicatorProvider = object;
    }

    /**
     * NavigationLauncher is stored in navigationHelper.
     */
    public static void setNavigationHelper(SwiggyReactPackage instance, NavigationLauncher object) {
        instance.navigationHelper = object;
    }

    /**
     * The type is written fully qualified because a different AnalyticsManager is imported; this
     * one goes into nativeAnalyticsTracker, while the imported one goes into analyticsManager
     * through setAnalyticsManager.
     */
    public static void setNativeAnalyticsTracker(SwiggyReactPackage instance, in.swiggy.deliveryapp.core.analytics.AnalyticsManager object) {
        instance.nativeAnalyticsTracker = object;
    }

    public static void setL10nAgent(SwiggyReactPackage instance, L10nAgent object) {
        instance.l10nAgent = object;
    }

    /**
     * The LazySyncQueue is stored in lazySyncService.
     */
    public static void setLazySyncService(SwiggyReactPackage instance, LazySyncQueue object) {
        instance.lazySyncService = object;
    }

    /**
     * The Clock goes into clockProvider.
     */
    public static void setClockProvider(SwiggyReactPackage instance, Clock object) {
        instance.clockProvider = object;
    }

    /**
     * A HeatmapRemoteDataSource is stored in getHeatMapsDataUseCase.
     */
    public static void setHeatMapsDataUseCase(SwiggyReactPackage instance, HeatmapRemoteDataSource object) {
        instance.getHeatMapsDataUseCase = object;
    }

    /**
     * A DeviceSecurityChecker is stored in fraudDetectionUtils.
     */
    public static void setFraudDetectionUtils(SwiggyReactPackage instance, DeviceSecurityChecker object) {
        instance.fraudDetectionUtils = object;
    }

    /**
     * OrderCommunicatorProvider goes into orderEventCommunicatorProvider, which is a separate
     * field from the notification communicator provider.
     */
    public static void setOrderEventCommunicatorProvider(SwiggyReactPackage instance, OrderCommunicatorProvider object) {
        instance.orderEventCommunicatorProvider = object;
    }

    /**
     * The InstallReferrerTracker is stored in campaignAttributionManager.
     */
    public static void setCampaignAttributionManager(SwiggyReactPackage instance, InstallReferrerTracker object) {
        instance.campaignAttributionManager = object;
    }

    public static void setFirebaseRemoteConfig(SwiggyReactPackage instance, FirebaseRemoteConfigApi object) {
        instance.firebaseRemoteConfig = object;
    }

    /**
     * FeatureConfig goes into featureConfigManager.
     */
    public static void setFeatureConfigManager(SwiggyReactPackage instance, FeatureConfig object) {
        instance.featureConfigManager = object;
    }

    public static void setLocaleManager(SwiggyReactPackage instance, LocaleManager object) {
        instance.localeManager = object;
    }

    public static void setAuthModule(SwiggyReactPackage instance, AuthModule object) {
        instance.authModule = object;
    }

    /**
     * The imported AnalyticsManager goes into analyticsManager, which is a separate field from
     * nativeAnalyticsTracker.
     */
    public static void setAnalyticsManager(SwiggyReactPackage instance, AnalyticsManager object) {
        instance.analyticsManager = object;
    }

    /**
     * The field name carries an Ob suffix, conversationsDaoOb, unlike the setter's name.
     */
    public static void setConversationsDao(SwiggyReactPackage instance, ConversationDao object) {
        instance.conversationsDaoOb = object;
    }

    public static void setKnowSDKHelper(SwiggyReactPackage instance, KnowSdkHelper object) {
        instance.knowSDKHelper = object;
    }

    /**
     * DeviceVitalsSource is stored in deviceVitalsRNEmitter.
     */
    public static void setDeviceVitalsRNEmitter(SwiggyReactPackage instance, DeviceVitalsSource object) {
        instance.deviceVitalsRNEmitter = object;
    }

    /**
     * KnowNuggetsEmitter goes into knowNuggetsRNEmitter.
     */
    public static void setKnowNuggetsRNEmitter(SwiggyReactPackage instance, KnowNuggetsEmitter object) {
        instance.knowNuggetsRNEmitter = object;
    }

    /**
     * LocationConfigChanges is stored in locationConfigStorageManager.
     */
    public static void setLocationConfigStorageManager(SwiggyReactPackage instance, LocationConfigChanges object) {
        instance.locationConfigStorageManager = object;
    }
}
