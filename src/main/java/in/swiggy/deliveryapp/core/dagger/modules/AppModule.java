/*
 * Builds the app's service objects: each provide method takes already-built collaborators as
 * parameters, constructs one concrete implementation and returns it under its interface type. Some
 * results are inputs to other methods. The media player and vibration controller feed the device
 * alert controller, the VitalsTracker feeds the idle tracker, which feeds the state listener, and
 * the Ozone auth manager feeds the auth module that AppInitializer receives. Apart from the stored
 * context the class holds no state, and most methods construct a new object on every call, so
 * whether consumers share an instance depends on how the caller reuses results. Two
 * AnalyticsManager types appear: the imported core type and the fully qualified analytics.manager
 * type, and several methods take both side by side.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.swiggy.android.commons.alerts.DeviceAlertController;
import in.swiggy.android.commons.mediaPlayer.MediaPlayerControl;
import in.swiggy.android.commons.mediaPlayer.exoPlayer.ExoAudioPlayer;
import in.swiggy.android.commons.vibrator.AndroidVibrationController;
import in.swiggy.android.commons.vibrator.VibrationController;
import in.swiggy.deliveryapp.commons.battery.BatteryMonitor;
import in.swiggy.deliveryapp.commons.fileIO.FileStorage;
import in.swiggy.deliveryapp.commons.fileIO.FileStorageImpl;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.network.sampler.ConnectionQualitySampler;
import in.swiggy.deliveryapp.commons.network.sampler.NetworkSampler;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.analytics.NativeAnalyticsTracker;
import in.swiggy.deliveryapp.core.auth.OzoneAuthModule;
import in.swiggy.deliveryapp.core.auth.AuthModule;
import in.swiggy.deliveryapp.core.auth.OzoneAuthManager;
import in.swiggy.deliveryapp.core.configs.feature.FeatureConfig;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.location.storage.LocationConfigChanges;
import in.swiggy.deliveryapp.core.configs.order.OrderConfig;
import in.swiggy.deliveryapp.core.configs.persistent.PersistentConfig;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.data.entities.ChatEntity;
import in.swiggy.deliveryapp.core.data.entities.ChatEntityDeserialiser;
import in.swiggy.deliveryapp.core.directions.DirectionsRepository;
import in.swiggy.deliveryapp.core.features.appUpdate.AppUpdateManager;
import in.swiggy.deliveryapp.core.features.appUpdate.AppUpdateManagerImpl;
import in.swiggy.deliveryapp.core.features.campaignAttribution.InstallReferrerTracker;
import in.swiggy.deliveryapp.core.features.campaignAttribution.InstallReferrerTrackerImpl;
import in.swiggy.deliveryapp.core.features.chat.ChatServiceManager;
import in.swiggy.deliveryapp.core.features.locationNavigation.navigator.NavigationLauncher;
import in.swiggy.deliveryapp.core.initialize.ActivityLifecycleHelper;
import in.swiggy.deliveryapp.core.initialize.ActivityLifecycleInitializer;
import in.swiggy.deliveryapp.core.initialize.AppInitializer;
import in.swiggy.deliveryapp.core.initialize.location.LocationInitHost;
import in.swiggy.deliveryapp.core.initialize.location.LocationInitializer;
import in.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper;
import in.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver;
import in.swiggy.deliveryapp.core.lifecycle.AppLifecycleObserver;
import in.swiggy.deliveryapp.core.listeners.DeStateChangeListener;
import in.swiggy.deliveryapp.core.listeners.StateListener;
import in.swiggy.deliveryapp.core.notification.communicator.CommunicatorProvider;
import in.swiggy.deliveryapp.core.react.DefaultReactInstanceWrapper;
import in.swiggy.deliveryapp.core.react.ReactInstanceWrapper;
import in.swiggy.deliveryapp.core.react.ui.maps.manager.LifeCycleObserverHolder;
import in.swiggy.deliveryapp.core.services.alert.AlertManager;
import in.swiggy.deliveryapp.core.services.alert.AlertService;
import in.swiggy.deliveryapp.core.services.alert.AlertSettings;
import in.swiggy.deliveryapp.core.services.autoReject.AutoRejectManager;
import in.swiggy.deliveryapp.core.services.autoReject.AutoRejectService;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.OrderCommunicator;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.OrderCommunicatorImpl;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.providers.OrderCommunicatorProvider;
import in.swiggy.deliveryapp.core.services.deviceVitals.DeviceVitalsService;
import in.swiggy.deliveryapp.core.services.deviceVitals.DeviceVitalsServiceImpl;
import in.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService;
import in.swiggy.deliveryapp.core.services.imageUpload.ImageUploadServiceImpl;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher;
import in.swiggy.deliveryapp.core.services.location.sync.impl.FallbackLocationSync;
import in.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationSyncPostLogin;
import in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider;
import in.swiggy.deliveryapp.core.services.sync.ChatSyncService;
import in.swiggy.deliveryapp.core.services.sync.JobSyncService;
import in.swiggy.deliveryapp.core.services.sync.NotificationSyncService;
import in.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.core.settings.SettingsManager;
import in.swiggy.deliveryapp.core.trackers.DeviceVitalsTracker;
import in.swiggy.deliveryapp.core.trackers.idle.DefaultIdleTracker;
import in.swiggy.deliveryapp.core.trackers.idle.IdleTracker;
import in.swiggy.deliveryapp.core.trackers.imageUpload.ImageUploadTracker;
import in.swiggy.deliveryapp.core.trackers.imageUpload.ImageUploadTrackerImpl;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;
import in.swiggy.deliveryapp.core.utils.BinaryBooleanSerializer;
import in.swiggy.deliveryapp.core.utils.DeviceSecurityChecker;
import in.swiggy.deliveryapp.core.utils.clock.Clock;
import in.swiggy.deliveryapp.core.utils.clock.SystemClock;
import in.swiggy.deliveryapp.core.utils.notification.NotificationService;
import in.swiggy.deliveryapp.core.utils.notification.NotificationUtilsImpl;
import in.swiggy.deliveryapp.network.CloudinaryApiService;
import in.swiggy.deliveryapp.network.api.adapters.ResponseTypeAdapterFactory;
import in.swiggy.deliveryapp.network.dagger.INetworkClient;
import in.swiggy.l10n.library.L10nAgent;

public class AppModule {

    /**
     * Context given at construction and returned by getContext; every provide method below reads
     * its own Context parameter, which shadows this field, and never this field.
     */
    public Context context;

    /**
     * Stores the reference as given, without checks, so getContext returns exactly this object.
     */
    public AppModule(Context context) {
        this.context = context;
    }


    /**
     * Passes every collaborator to the AppInitializer constructor in exactly the order of these
     * parameters, so adding or removing a dependency means editing both lists together. Both
     * analytics types go in: compositeAnalyticsManager is the analytics.manager type and
     * analyticsManager is the core type.
     */
    public AppInitializer provideAppInitializer(Context context, Gson gson,
                                         in.swiggy.deliveryapp.analytics.manager.AnalyticsManager compositeAnalyticsManager,
                                         ProfileConfig profileConfig,
                                         OrderConfig orderConfig,
                                         JobSyncService orderEntitySyncService,
                                         ReactInstanceWrapper reactInstanceWrapper,
                                         SharedPreferences sharedPreferences,
                                         NotificationService notificationUtils,
                                         AutoRejectService autoRejectTimerService,
                                         OrderCommunicator orderEventsCommService,
                                         FeatureConfig featureConfig,
                                         PersistentConfig persistentConfig,
                                         NotificationSyncService notificationSyncService,
                                         VitalsTracker vitalsTracker,
                                         FirebaseRemoteConfigApi firebaseRemoteConfig,
                                         LazySyncQueue lazySyncService,
                                         TripStatusTracker  entityStatusTracker,
                                         ImageUploadTracker cloudinaryImageUploadEventsTracker,
                                         StateListener deStateChangeListener,
                                         AnalyticsManager analyticsManager,
                                         AppLifecycleObserver appLifecycleObserver,
                                         NavigationLauncher navigationHelper,
                                         LocationConfigChanges locationConfigChanges,
                                         ChatServiceManager chatServiceManager,
                                         InstallReferrerTracker campaignAttributionManager,
                                         L10nAgent l10nAgent,
                                         ActivityLifeCycleObserver activityLifeCycleObserver,
                                         SchedulerProvider schedulerProvider, AuthModule authModule, LocationSyncPostLogin locationSyncPostLogin, KnowSdkHelper knowSdkHelper) {
        // The cast requires the injected Context to be the Application object itself; an Activity
        // or any other Context would throw ClassCastException here, before AppInitializer is
        // built.
        return new AppInitializer((Application)context, gson, compositeAnalyticsManager,
                profileConfig, orderConfig, orderEntitySyncService,
                reactInstanceWrapper, sharedPreferences, notificationUtils, autoRejectTimerService, orderEventsCommService, featureConfig,
                persistentConfig, notificationSyncService, vitalsTracker, firebaseRemoteConfig,
                lazySyncService, entityStatusTracker, cloudinaryImageUploadEventsTracker, deStateChangeListener,
                analyticsManager, appLifecycleObserver, navigationHelper, locationConfigChanges,
                chatServiceManager, campaignAttributionManager, l10nAgent, activityLifeCycleObserver,
                schedulerProvider, authModule, locationSyncPostLogin, knowSdkHelper);
    }

    /**
     * The auth module gets only the device info from ContextUtils. The ContextUtils object itself
     * is not passed on.
     */
    public AuthModule provideAuthModule(INetworkClient networkClient,
                                  ProfileConfig profileConfig,
                                  FirebaseRemoteConfigApi firebaseRemoteConfig,
                                  SharedPreferences sharedPreferences, AnalyticsManager analyticsManager, ContextUtils contextUtils, OzoneAuthManager ozoneAuthPreference, SchedulerProvider schedulerProvider, L10nAgent l10nAgent){
        // The auth module is OzoneAuthModule; its constructor takes the preferences and the device
        // info right after the network client, and the profile before the Ozone auth manager.
        return new OzoneAuthModule(networkClient, sharedPreferences, contextUtils.getDeviceInfo(), profileConfig, ozoneAuthPreference, firebaseRemoteConfig, analyticsManager, l10nAgent);
    }

    /**
     * The DirectionsRepository arrives as a dagger.Lazy, so it is not built until
     * LocationInitializer first calls get(), and later get() calls return that same object. The
     * constructor takes the fetcher first, the reverse of this method's parameter order, and the
     * result is returned as LocationInitHost.
     */
    public LocationInitHost provideLocationInitializer(dagger.Lazy<DirectionsRepository> directionsUseCase, LocationFetcher locationTrackingService) {
        return new LocationInitializer(locationTrackingService, directionsUseCase);
    }

    /**
     * Registers adapters on the injected builder in place and then builds from it, so the builder
     * keeps these registrations after this method returns.
     */
    public Gson provideGson(GsonBuilder gsonBuilder) {
        // Registered before the type-specific adapters. Gson consults later registrations first,
        // so the Boolean and ChatEntity adapters below take precedence over this factory for those
        // types.
        gsonBuilder.registerTypeAdapterFactory(new ResponseTypeAdapterFactory());
        // Gson looks up Boolean and boolean as separate types, so the serializer is registered for
        // both. With only the boxed registration, primitive boolean fields would still use Gson's
        // built-in boolean handling.
        gsonBuilder.registerTypeAdapter(Boolean.class, new BinaryBooleanSerializer());
        gsonBuilder.registerTypeAdapter(boolean.class, new BinaryBooleanSerializer());
        // ChatEntity JSON is read through ChatEntityDeserialiser instead of Gson's reflective
        // field mapping.
        gsonBuilder.registerTypeAdapter(ChatEntity.class, new ChatEntityDeserialiser());
        return gsonBuilder.create();
    }

    /**
     * Each call creates a new ExoAudioPlayer. It is the only MediaPlayerControl built in this
     * class, and provideCommonsAlertService takes that type.
     */
    public MediaPlayerControl provideMediaPlayerService(Context context) {
        return new ExoAudioPlayer(context);
    }

    /**
     * Returns the default preferences file for this package. The auth module, AppInitializer and
     * the install referrer tracker all take SharedPreferences, so when this method supplies them
     * their keys live in the same file.
     */
    public SharedPreferences provideDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns the constructor's context, not the Context parameters the provide methods receive.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Alerts are built on the commons AlertManager, which combines sound and vibration, plus the app's
     * alert settings and trip status.
     */
    public AlertService provideAlertService(in.swiggy.android.commons.alerts.AlertManager commonsAlertService,
                                     AlertSettings alertSettings,
                                     ProfileConfig profileConfig,
                                     AnalyticsManager analyticsManager,
                                     TripStatusTracker entityStatusTracker,
                                     SchedulerProvider schedulerProvider) {
        // The AlertManager constructed here is the core.services.alert class. It is a different
        // type from the commons AlertManager passed in as its first argument, despite the shared
        // simple name.
        return new AlertManager(commonsAlertService, alertSettings, profileConfig, analyticsManager, entityStatusTracker, schedulerProvider);
    }

    /**
     * Wraps the observer in an ActivityLifecycleInitializer. LifecycleInitializerFactory calls
     * this method on each of its get() calls.
     */
    public ActivityLifecycleInitializer provideActivityLifecycleInitializer(ActivityLifeCycleObserver activityLifeCycleObserver) {
        return new ActivityLifecycleInitializer(activityLifeCycleObserver);
    }

    /**
     * Receives both the raw Context and ContextUtils and passes them on in parameter order. Its
     * NotificationService result is an input to provideOrderEventsCommService,
     * provideAppInitializer and provideAppStartupInitializer, so it must be buildable before any
     * of those.
     */
    public NotificationService provideNotificationUtil(Context context, ContextUtils contextServices, NotificationSyncService notificationSyncService, ChatSyncService chatSyncService, TripStatusTracker entityStatusTracker, ProfileConfig profileConfig, SchedulerProvider schedulerProvider, AnalyticsManager analyticsManager, FirebaseRemoteConfigApi firebaseRemoteConfig) {
        return new NotificationUtilsImpl(context, contextServices, notificationSyncService, chatSyncService, entityStatusTracker, profileConfig, schedulerProvider, analyticsManager, firebaseRemoteConfig);
    }

    /**
     * Wraps the Android vibrator behind VibrationController, the second input
     * provideCommonsAlertService takes.
     */
    public VibrationController provideVibratorService(Context context) {
        return new AndroidVibrationController(context);
    }

    /**
     * Wraps the activity observer in the holder from the react maps package rather than handing
     * the observer over directly.
     */
    public LifeCycleObserverHolder provideMapsManager(ActivityLifeCycleObserver activityLifeCycleObserver) {
        return new LifeCycleObserverHolder(activityLifeCycleObserver);
    }

    /**
     * Takes no inputs and builds a new observer on every call. ActivityLifecycleInitializer,
     * LifeCycleObserverHolder, AppInitializer and ActivityLifecycleHelper each take one, and they
     * see the same observer only if they are handed the same instance.
     */
    public ActivityLifeCycleObserver provideActivityLifeCycleObserver() {
        return new ActivityLifeCycleObserver();
    }

    /**
     * Takes both analytics types: the analytics.manager one as analyticsManager and the core one
     * under the name nativeAnalyticsTracker, which is the type provideNativeAnalyticsTracker
     * returns.
     */
    public ImageUploadTracker provideImageUploadTracker(ImageUploadService cloudinaryService, in.swiggy.deliveryapp.analytics.manager.AnalyticsManager analyticsManager, AnalyticsManager nativeAnalyticsTracker) {
        return new ImageUploadTrackerImpl(cloudinaryService, analyticsManager, nativeAnalyticsTracker);
    }

    /**
     * The DeviceVitalsTracker constructor takes networkSampler before connectionQualitySampler,
     * and the location data source before the scheduler, which differs from this method's
     * parameter order. The VitalsTracker it returns feeds provideIdleStateTracker,
     * provideDeviceVitalsService and AppInitializer.
     */
    public VitalsTracker provideDeviceVitalsTracker(ConnectionQualitySampler connectionQualitySampler, NetworkSampler networkSampler, BatteryMonitor batteryMonitor, LocationSettingMonitor locationSettingMonitor, AnalyticsManager analyticsManager, SchedulerProvider schedulerProvider, LocationDataSource locationDataSource, FirebaseRemoteConfigApi firebaseRemoteConfig) {
        return new DeviceVitalsTracker(networkSampler, connectionQualitySampler, batteryMonitor, locationSettingMonitor, analyticsManager, locationDataSource, schedulerProvider, firebaseRemoteConfig);
    }

    /**
     * Combines the two types returned by provideMediaPlayerService and provideVibratorService into
     * one controller that holds both the sound player and the vibrator.
     */
    public DeviceAlertController provideCommonsAlertService(MediaPlayerControl mediaPlayerService, VibrationController vibratorService) {
        return new DeviceAlertController(mediaPlayerService, vibratorService);
    }

    public AppLifecycleObserver provideAppLifecycleObserver(Context context,
                                                     ProfileConfig profileConfig,
                                                     AnalyticsManager analyticsManager,
                                                     FirebaseRemoteConfigApi firebaseRemoteConfig) {
        // Arguments go through in parameter order; AppInitializer takes the resulting observer as
        // appLifecycleObserver.
        return new AppLifecycleObserver(context, profileConfig, analyticsManager, firebaseRemoteConfig);
    }

    public AppUpdateManager provideAppUpdateManager(Context context) {
        // Each call creates a new AppUpdateManagerImpl that holds only the context.
        return new AppUpdateManagerImpl(context);
    }

    public ReactInstanceWrapper provideReactInstanceWrapper(Context context) {
        // Each call creates a new wrapper. AppInitializer and ActivityLifecycleHelper both take a
        // ReactInstanceWrapper, so they hold the same React instance only if the caller hands them
        // one shared result.
        return new DefaultReactInstanceWrapper(context);
    }

    public AutoRejectService provideAutoRejectTimerService(JobSyncService orderEntitySyncService,
                                                                 ProfileConfig profileConfig,
                                                                 TripStatusTracker entityStatusTracker,
                                                                 AnalyticsManager analyticsManager,
                                                                 SchedulerProvider schedulerProvider) {
        // The resulting AutoRejectService is an input to both provideOrderEventsCommService and
        // AppInitializer, so it has to be buildable before either of them.
        return new AutoRejectManager(orderEntitySyncService, profileConfig, entityStatusTracker, analyticsManager, schedulerProvider);
    }

    public OrderCommunicator provideOrderEventsCommService(ContextUtils contextUtils,
                                                    NotificationService notificationService,
                                                    ProfileConfig profileConfig,  TripStatusTracker entityStatusTracker,
                                                    AnalyticsManager analyticsManager,
                                                    SchedulerProvider schedulerProvider,
                                                    OrderCommunicatorProvider orderCommunicatorProvider,
                                                    AutoRejectService autoRejectTimerService) {
        // Needs the NotificationService and AutoRejectService from the methods above, so those two
        // must be constructible before an OrderCommunicator can be. Arguments reach
        // OrderCommunicatorImpl in parameter order.
        return new OrderCommunicatorImpl(contextUtils, notificationService, profileConfig, entityStatusTracker, analyticsManager, schedulerProvider, orderCommunicatorProvider, autoRejectTimerService);
    }

    public IdleTracker provideIdleStateTracker(PersistentConfig persistentConfig,
                                                                                  VitalsTracker vitalsTracker,
                                                                                  OrderConfig orderConfig,
                                                                                  AnalyticsManager analyticsManager,
                                                                                  FirebaseRemoteConfigApi firebaseRemoteConfig,
                                                                                  SchedulerProvider schedulerProvider,
                                                                                  Clock clock) {
        // Time comes in through the Clock parameter, which provideClockProvider supplies here as a
        // SystemClock; passing another Clock changes the time source without touching
        // DefaultIdleTracker. The IdleTracker returned here feeds provideDeStateChangeListener.
        return new DefaultIdleTracker(persistentConfig, vitalsTracker, orderConfig, analyticsManager, firebaseRemoteConfig, schedulerProvider, clock);
    }

    public FileStorage provideFileStorage(Context context, Gson gson) {
        // When the Gson comes from provideGson, FileStorageImpl writes and reads its files with
        // the Boolean and ChatEntity adapters registered there.
        return new FileStorageImpl(context, gson);
    }

    public AnalyticsManager provideNativeAnalyticsTracker (Context context,
                                                    ProfileConfig profileConfig,
                                                    in.swiggy.deliveryapp.analytics.manager.AnalyticsManager analyticsManager,
                                                    SettingsManager settingsManager) {
        // Wraps the analytics.manager AnalyticsManager in a NativeAnalyticsTracker and returns it
        // as the core AnalyticsManager, the type most other methods here take. Because the two
        // types share a simple name, the fully qualified parameter is the one being wrapped.
        return new NativeAnalyticsTracker(context, profileConfig, analyticsManager, settingsManager);
    }

    public StateListener provideDeStateChangeListener(ProfileConfig profileConfig,
                                                                       LocationDataSource locationDataSource,
                                                                       SyncServiceProvider locationSyncServiceProvider,
                                                                       FirebaseRemoteConfigApi firebaseRemoteConfig,
                                                                       AnalyticsManager analyticsManager,
                                                                       LocationSettingMonitor locationSettingMonitor,
                                                                       IdleTracker idleStateTracker,
                                                                       ChatServiceManager chatServiceManager,
                                                                       SchedulerProvider schedulerProvider) {
        // Builds the listener from the idle tracker, the location sources, the location settings
        // monitor and the chat manager, in parameter order. AppInitializer takes the result as
        // deStateChangeListener.
        return new DeStateChangeListener(profileConfig, locationDataSource, locationSyncServiceProvider, firebaseRemoteConfig, analyticsManager, locationSettingMonitor, idleStateTracker, chatServiceManager, schedulerProvider);
    }

    public ImageUploadService provideCloudinaryService(CloudinaryApiService cloudinaryApiService) {
        // Wraps the Cloudinary API service as the ImageUploadService that
        // provideImageUploadTracker takes as its first input.
        return new ImageUploadServiceImpl(cloudinaryApiService);
    }

    public InstallReferrerTracker provideCampaignAttributionManager(Context context,
                                                                 SharedPreferences sharedPreferences,
                                                                 AnalyticsManager analyticsManager,
                                                                 FirebaseRemoteConfigApi firebaseRemoteConfig,
                                                                 SchedulerProvider schedulerProvider) {
        // Gets the default preferences alongside the context and passes all five arguments through
        // in parameter order.
        return new InstallReferrerTrackerImpl(context, sharedPreferences, analyticsManager, firebaseRemoteConfig, schedulerProvider);
    }

    /**
     * Every call returns a new SystemClock.
     */
    public Clock provideClockProvider() {
        // provideIdleStateTracker is the consumer of Clock in this class.
        return new SystemClock();
    }

    /**
     * OzoneAuthManager takes ContextUtils first and remote config second, the reverse of this
     * method's parameters.
     */
    public OzoneAuthManager provideOzoneAuthPreference(FirebaseRemoteConfigApi firebaseRemoteConfig, ContextUtils contextUtils, ProfileConfig profileConfig, AnalyticsManager analyticsManager) {
        // The result is what provideAuthModule receives as ozoneAuthPreference.
        return new OzoneAuthManager(contextUtils, firebaseRemoteConfig, profileConfig, analyticsManager);
    }

    public DeviceSecurityChecker provideFraudDetectionUtils(FirebaseRemoteConfigApi firebaseRemoteConfig, AnalyticsManager analyticsManager) {
        // The resulting DeviceSecurityChecker is an input to provideAppStartupInitializer as
        // fraudDetectionUtils.
        return new DeviceSecurityChecker(firebaseRemoteConfig, analyticsManager);
    }

    public DeviceVitalsService provideDeviceVitalsService(VitalsTracker vitalsTracker, FirebaseRemoteConfigApi firebaseRemoteConfig, SchedulerProvider schedulerProvider, CommunicatorProvider communicatorProvider) {
        // The constructor takes the communicator provider second, ahead of the remote config and
        // the scheduler, which differs from this method's parameter order.
        return new DeviceVitalsServiceImpl(vitalsTracker, communicatorProvider, firebaseRemoteConfig, schedulerProvider);
    }

    public ActivityLifecycleHelper provideAppStartupInitializer(in.swiggy.deliveryapp.analytics.manager.AnalyticsManager compositeAnalyticsManager,
                                                                                   AnalyticsManager analyticsManager,
                                                                                   DeviceSecurityChecker fraudDetectionUtils,
                                                                                   ProfileConfig profileConfig,
                                                                                   FallbackLocationSync fallbackLocationSync,
                                                                                   ActivityLifeCycleObserver activityLifeCycleObserver,
                                                                                   FirebaseRemoteConfigApi firebaseRemoteConfigApi,
                                                                                   SchedulerProvider schedularProvider,
                                                                                   LocationSyncPostLogin locationSyncPostLogin,
                                                                                   NotificationService service,
                                                                                   ReactInstanceWrapper instanceWrapper) {
        // Gathers both analytics types, the security checker, both location sync components, the
        // observer, the notification service and the React wrapper into ActivityLifecycleHelper,
        // in parameter order.
        return new ActivityLifecycleHelper(compositeAnalyticsManager, analyticsManager, fraudDetectionUtils, profileConfig, fallbackLocationSync, activityLifeCycleObserver, firebaseRemoteConfigApi, schedularProvider, locationSyncPostLogin, service, instanceWrapper);
    }
}
