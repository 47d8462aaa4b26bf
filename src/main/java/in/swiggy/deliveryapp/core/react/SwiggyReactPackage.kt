/*
 * Exposes the app's native services to React Native as one package of native modules and view
 * managers. On construction, the given ViewInjector fills every injected field below. When React
 * Native then asks for modules, each one is built from those same field objects, so several
 * modules share one dependency instance, such as the remote config, Gson, the schedulers and the
 * profile config. View managers get either that same injector or nothing at all. Because both
 * factory methods read injected fields, they are only usable once the init block has run.
 */
package `in`.swiggy.deliveryapp.core.react

import androidx.preference.PreferenceManager

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.google.gson.Gson

import `in`.swiggy.android.commons.alerts.AlertManager
import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.commons.fileIO.FileStorage
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.auth.AuthModule
import `in`.swiggy.deliveryapp.core.configs.feature.FeatureConfig
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.location.storage.LocationConfigChanges
import `in`.swiggy.deliveryapp.core.configs.order.OrderConfig
import `in`.swiggy.deliveryapp.core.configs.persistent.PersistentConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.dagger.components.ViewInjector
import `in`.swiggy.deliveryapp.core.data.storage.dao.chat.ConversationDao
import `in`.swiggy.deliveryapp.core.features.appUpdate.AppUpdateManager
import `in`.swiggy.deliveryapp.core.features.campaignAttribution.InstallReferrerTracker
import `in`.swiggy.deliveryapp.core.features.locationNavigation.navigator.NavigationLauncher
import `in`.swiggy.deliveryapp.core.heatmapv2.data.HeatmapRemoteDataSource
import `in`.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper
import `in`.swiggy.deliveryapp.core.navigation.ToastNavigationRouter
import `in`.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider
import `in`.swiggy.deliveryapp.core.react.eventemitter.deviceVitals.DeviceVitalsSource
import `in`.swiggy.deliveryapp.core.react.eventemitter.heatmap.HeatMapUpdatesEmitter
import `in`.swiggy.deliveryapp.core.react.eventemitter.knowNuggets.KnowNuggetsEmitter
import `in`.swiggy.deliveryapp.core.react.nativemodules.LocaleManager
import `in`.swiggy.deliveryapp.core.react.ui.OrderIdView.OrderIdAnimationViewManager
import `in`.swiggy.deliveryapp.core.react.ui.VideoPlayerManager
import `in`.swiggy.deliveryapp.core.react.ui.appUpdate.AppUpdateNudgeManager
import `in`.swiggy.deliveryapp.core.react.ui.confirmJobLeg.ConfirmJobLegButtonManager
import `in`.swiggy.deliveryapp.core.react.ui.maps.MapManager
import `in`.swiggy.deliveryapp.core.react.ui.pulsatingLayout.PulsatorLayoutManager
import `in`.swiggy.deliveryapp.core.services.chat.ChatPollingSyncService
import `in`.swiggy.deliveryapp.core.services.chat.SnoozeController
import `in`.swiggy.deliveryapp.core.services.communication.orderRelated.providers.OrderCommunicatorProvider
import `in`.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource
import `in`.swiggy.deliveryapp.core.services.sync.AssistanceStore
import `in`.swiggy.deliveryapp.core.services.sync.ChatSyncService
import `in`.swiggy.deliveryapp.core.services.sync.JobSyncService
import `in`.swiggy.deliveryapp.core.services.sync.NotificationSyncService
import `in`.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNAppUpdateModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNAssistanceModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNBillImageUploadModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNChatModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNCommonUtilsModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNCommunicatorModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNConfigModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNDataWiringModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNDeviceVitalsModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNDownloaderModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNFirebaseConfigModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNHeatMapModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNIntentManagerModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNKnowNuggetsModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNLocaleModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNLocationModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNLocationNavigationModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNNotificationModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNPermissionsModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNSettingsModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNTaskFlowsModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyReactNativeAnalyticsModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyReactNativeNetworkModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.LocalisationManagerModule
import `in`.swiggy.deliveryapp.core.react.nativemodules.SwiggyCrashlyticsModule
import `in`.swiggy.deliveryapp.core.navigation.NavigationNativeModule
import `in`.swiggy.deliveryapp.core.smslistener.SmsListenerModule
import `in`.swiggy.deliveryapp.core.utils.DeviceSecurityChecker
import `in`.swiggy.deliveryapp.core.utils.clock.Clock
import `in`.swiggy.deliveryapp.core.settings.SettingsManager
import `in`.swiggy.deliveryapp.network.dagger.INetworkClient
import `in`.swiggy.l10n.library.L10nAgent

import java.util.ArrayList
import java.util.Arrays

import javax.inject.Inject

/**
 * The injector is kept as a public Java field so createViewManagers can hand it to the view
 * managers that take one.
 */
class SwiggyReactPackage(@JvmField val rnDaggerComponent: ViewInjector) : ReactPackage {

    /**
     * Every field here is lateinit and filled only by the inject call in init; reading one before
     * that throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var networkClient: INetworkClient
    /**
     * Passed to six modules (downloader, bill image upload, heat map, location, settings and
     * chat), so they all use the same schedulers.
     */
    @Inject lateinit var rxSchedulers: SchedulerProvider
    @Inject lateinit var analyticsManager: AnalyticsManager
    /**
     * Written with its full package name because a different type with the simple name
     * AnalyticsManager is imported above; the network and KnowNuggets modules get this one, while
     * the analytics, data wiring and common utils modules get the other.
     */
    @Inject lateinit var nativeAnalyticsTracker: `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
    @Inject lateinit var locationDataSource: LocationDataSource
    /**
     * One Gson instance serves the task flows, notification, assistance and chat modules.
     */
    @Inject lateinit var gson: Gson
    @Inject lateinit var contextUtils: ContextUtils
    @Inject lateinit var deviceVitalsRNEmitter: DeviceVitalsSource
    /**
     * Shared by five modules: network, Firebase config, heat map, common utils and location
     * navigation.
     */
    @Inject lateinit var firebaseRemoteConfig: FirebaseRemoteConfigApi
    @Inject lateinit var authModule: AuthModule
    @Inject lateinit var featureConfigManager: FeatureConfig
    @Inject lateinit var persistentDataManager: PersistentConfig
    @Inject lateinit var orderConfigManager: OrderConfig
    @Inject lateinit var locationConfigStorageManager: LocationConfigChanges
    /**
     * Profile config reaches the network, data wiring, downloader and notification modules.
     */
    @Inject lateinit var deProfileManager: ProfileConfig
    @Inject lateinit var chatSnoozeService: SnoozeController
    /**
     * Used by both the data wiring and task flows modules, so both work through the same sync
     * service.
     */
    @Inject lateinit var entitySyncService: JobSyncService
    @Inject lateinit var chatSyncService: ChatSyncService
    @Inject lateinit var chatPollingSyncService: ChatPollingSyncService
    @Inject lateinit var conversationsDaoOb: ConversationDao

    @Inject lateinit var alertsManager: AlertManager
    @Inject lateinit var getHeatMapsDataUseCase: HeatmapRemoteDataSource
    @Inject lateinit var knowSDKHelper: KnowSdkHelper
    /**
     * The heat map module is the only consumer of this emitter.
     */
    @Inject lateinit var reactNativeEventEmitter: HeatMapUpdatesEmitter
    @Inject lateinit var knowNuggetsRNEmitter: KnowNuggetsEmitter
    @Inject lateinit var notificationSyncService: NotificationSyncService
    @Inject lateinit var  fraudDetectionUtils: DeviceSecurityChecker
    @Inject lateinit var localeManager : LocaleManager
    @Inject lateinit var notificationCommunicatorProvider: CommunicatorProvider
    @Inject lateinit var cloudinaryService: ImageUploadService
    /**
     * The downloader and bill image upload modules write files through this same storage object.
     */
    @Inject lateinit var fileIOService: FileStorage
    @Inject lateinit var lazySyncService: LazySyncQueue
    @Inject lateinit var assistanceSyncService: AssistanceStore
    @Inject lateinit var  orderEventCommunicatorProvider: OrderCommunicatorProvider
    @Inject lateinit var  campaignAttributionManager: InstallReferrerTracker
    /**
     * Only the location module receives this wrapper.
     */
    @Inject lateinit var reactInstanceWrapper: ReactInstanceWrapper
    @Inject lateinit var locationSettingsMonitor: LocationSettingMonitor
    @Inject lateinit var  appUpdateManager: AppUpdateManager
    @Inject lateinit var clockProvider: Clock
    @Inject lateinit var navigationHelper: NavigationLauncher
    @Inject lateinit var l10nAgent: L10nAgent
    @Inject lateinit var settingsManager: SettingsManager

    /**
     * Kotlin assigns primary constructor properties before init blocks run, so rnDaggerComponent
     * already holds its value when inject is called.
     */
    init {
        // Member injection must finish here; without it, the first field read in either factory
        // method would fail.
        this.rnDaggerComponent.inject(this)
    }

    /**
     * Each call builds 28 new module objects, but the dependencies they get are the single
     * instances held in this package's fields.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val modules = ArrayList<NativeModule>()
        // Uses the application context rather than the React context. One preferences object is
        // shared by the network, location and localisation modules, so anything one of them writes
        // is seen by the other two.
        val preference = PreferenceManager.getDefaultSharedPreferences(reactContext.applicationContext)
        // The list order decides only the order of the returned list. Each module's constructor
        // runs here, in this order, so a constructor that throws stops the whole package from
        // loading.
        modules.addAll(listOf(
            SwiggyReactNativeNetworkModule(reactContext, networkClient, deProfileManager, nativeAnalyticsTracker, preference,authModule,l10nAgent,firebaseRemoteConfig),
            Toast(reactContext),
            NavigationNativeModule(reactContext, ToastNavigationRouter(reactContext)),
            SwiggyReactNativeAnalyticsModule(reactContext, analyticsManager),
            SwiggyRNDataWiringModule(reactContext, deProfileManager, orderConfigManager, locationConfigStorageManager, featureConfigManager,
                persistentDataManager, entitySyncService, locationDataSource, contextUtils, analyticsManager),
            SwiggyRNDownloaderModule(reactContext, deProfileManager, fileIOService, rxSchedulers),
            SwiggyRNFirebaseConfigModule(reactContext, firebaseRemoteConfig),
            SwiggyRNTaskFlowsModule(reactContext, entitySyncService, gson),
            SwiggyRNIntentManagerModule(reactContext),
            SwiggyRNKnowNuggetsModule(reactContext, knowSDKHelper, knowNuggetsRNEmitter,nativeAnalyticsTracker),
            SwiggyRNNotificationModule(reactContext, notificationSyncService, gson,deProfileManager),
            SwiggyRNDeviceVitalsModule(reactContext, deviceVitalsRNEmitter, contextUtils),
            SwiggyRNPermissionsModule(reactContext),
            SmsListenerModule(reactContext),
            SwiggyRNBillImageUploadModule(reactContext, lazySyncService, cloudinaryService, fileIOService, rxSchedulers).also {
                // Only this module is registered for host lifecycle callbacks (resume, pause,
                // destroy). The also block returns the module itself, so the same instance is both
                // added to the list and registered as a listener.
                reactContext.addLifecycleEventListener(it)
            },
            SwiggyRNAssistanceModule(reactContext, assistanceSyncService, gson),
            SwiggyRNHeatMapModule(reactContext, getHeatMapsDataUseCase, rxSchedulers,
                reactNativeEventEmitter, firebaseRemoteConfig),
            SwiggyRNLocaleModule(reactContext,localeManager),
            SwiggyRNLocationModule(reactContext, locationDataSource, locationSettingsMonitor, reactInstanceWrapper, rxSchedulers,preference),
            SwiggyRNCommonUtilsModule(reactContext, firebaseRemoteConfig, analyticsManager, clockProvider, fraudDetectionUtils, campaignAttributionManager, contextUtils),
            SwiggyRNAppUpdateModule(reactContext, appUpdateManager),
            SwiggyRNSettingsModule(reactContext, settingsManager, rxSchedulers),
            SwiggyRNLocationNavigationModule(reactContext,navigationHelper,firebaseRemoteConfig),
            SwiggyRNCommunicatorModule(reactContext,notificationCommunicatorProvider,orderEventCommunicatorProvider),
            SwiggyRNChatModule(
                reactContext,
                chatSnoozeService,
                chatPollingSyncService,
                chatSyncService,
                conversationsDaoOb,
                gson,
                rxSchedulers,
            ),
            LocalisationManagerModule(reactContext, l10nAgent, preference),
            SwiggyRNConfigModule(reactContext),
            SwiggyCrashlyticsModule(reactContext)
        ))
        // The result is a mutable ArrayList, so the caller may change it.
        return modules
    }


    /**
     * Six view managers are created per call. ConfirmJobLegButtonManager, MapManager and
     * AppUpdateNudgeManager receive the same ViewInjector that filled this package's fields; the
     * other three are built with no arguments.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext)
            : List<ViewManager<*, *>> {
        // The variable is typed MutableList, but Arrays.asList returns a fixed-size list backed by
        // an array. Replacing an element with set works, but add or remove throws
        // UnsupportedOperationException.
        val views: MutableList<ViewManager<*, *>>
        views = Arrays.asList(
            ConfirmJobLegButtonManager(rnDaggerComponent),
            VideoPlayerManager(),
            MapManager(rnDaggerComponent),
            OrderIdAnimationViewManager(),
            PulsatorLayoutManager(),
            AppUpdateNudgeManager(rnDaggerComponent)
        )
        // The fixed-size list goes to React Native as is, in the order given above.
        return views
    }

}
