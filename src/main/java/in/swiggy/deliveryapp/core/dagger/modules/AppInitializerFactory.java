/*
 * Turns a module and a set of providers into one AppInitializer through a three-step chain. get()
 * hands the stored module and providers to proxyProvideAppInitializer. That method resolves each
 * provider and passes the values to provideAppInitializer, which calls the module's method of the
 * same name and rejects a null result. The two later steps are static and need no factory object,
 * so code that holds a module plus either the providers or already-resolved values can enter the
 * chain at either step. The only state is the final module and provider references set by the
 * constructor.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.analytics.manager.AnalyticsManager;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.auth.AuthModule;
import in.swiggy.deliveryapp.core.configs.feature.FeatureConfig;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.location.storage.LocationConfigChanges;
import in.swiggy.deliveryapp.core.configs.order.OrderConfig;
import in.swiggy.deliveryapp.core.configs.persistent.PersistentConfig;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.features.campaignAttribution.InstallReferrerTracker;
import in.swiggy.deliveryapp.core.features.chat.ChatServiceManager;
import in.swiggy.deliveryapp.core.features.locationNavigation.navigator.NavigationLauncher;
import in.swiggy.deliveryapp.core.initialize.AppInitializer;
import in.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper;
import in.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver;
import in.swiggy.deliveryapp.core.lifecycle.AppLifecycleObserver;
import in.swiggy.deliveryapp.core.listeners.StateListener;
import in.swiggy.deliveryapp.core.react.ReactInstanceWrapper;
import in.swiggy.deliveryapp.core.services.autoReject.AutoRejectService;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.OrderCommunicator;
import in.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationSyncPostLogin;
import in.swiggy.deliveryapp.core.services.sync.JobSyncService;
import in.swiggy.deliveryapp.core.services.sync.NotificationSyncService;
import in.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.core.trackers.imageUpload.ImageUploadTracker;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;
import in.swiggy.deliveryapp.core.utils.notification.NotificationService;
import in.swiggy.l10n.library.L10nAgent;

import javax.inject.Provider;

/**
 * Supplies the AppInitializer from AppModule, feeding it thirty-two dependencies through
 * their own providers. The raw Provider type is implemented, so get() narrows its return to
 * AppInitializer through a covariant override. No AppInitializer is kept here: every get() goes
 * back to the module. Whether callers share one instance depends on the module or on whatever
 * holds this factory, not on this class.
 */
public final class AppInitializerFactory implements Provider {
  /**
   * This module's provideAppInitializer builds the result. It is not checked for null here, so a
   * null module shows up as a NullPointerException on the first get(), not at construction.
   */
  public final AppModule module;

  /**
   * Each Provider field below is resolved only when get() runs, never at construction. A provider
   * that fails, or is not ready yet, causes trouble only when an AppInitializer is requested.
   */
  public final Provider<Context> applicationContextProvider;

  public final Provider<Gson> gsonProvider;

  /**
   * This is the AnalyticsManager imported from the analytics.manager package. A different type
   * with the same simple name, from core.analytics, is held by nativeAnalyticsTrackerProvider, so
   * the two must not be swapped when imports change.
   */
  public final Provider<AnalyticsManager> analyticsManagerProvider;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  public final Provider<OrderConfig> orderConfigManagerProvider;

  public final Provider<JobSyncService> entitySyncServiceProvider;

  public final Provider<ReactInstanceWrapper> reactInstanceWrapperProvider;

  public final Provider<SharedPreferences> sharedPreferencesProvider;

  public final Provider<NotificationService> notificationUtilProvider;

  public final Provider<AutoRejectService> autoRejectTimerServiceProvider;

  public final Provider<OrderCommunicator> orderEventsCommServiceProvider;

  public final Provider<FeatureConfig> featureConfigManagerProvider;

  public final Provider<PersistentConfig> persistentDataManagerProvider;

  public final Provider<NotificationSyncService> notificationSyncServiceProvider;

  public final Provider<VitalsTracker> deviceVitalsTrackerProvider;

  /**
   * Filled from the constructor parameter that carries a longer, prefixed name. The field and
   * get() use this shorter name, but both names refer to the same provider.
   */
  public final Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider;

  public final Provider<LazySyncQueue> lazySyncServiceProvider;

  public final Provider<TripStatusTracker> entityStatusTrackerProvider;

  public final Provider<ImageUploadTracker> cloudinaryImageUploadEventsTrackerProvider;

  public final Provider<StateListener> deStateChangeListenerProvider;

  /**
   * Written fully qualified because the simple name AnalyticsManager is already taken by the
   * imported analytics.manager type.
   */
  public final Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final Provider<AppLifecycleObserver> appLifecycleObserverProvider;

  public final Provider<NavigationLauncher> navigationHelperProvider;

  public final Provider<LocationConfigChanges> locationConfigStorageManagerProvider;

  public final Provider<ChatServiceManager> chatServiceManagerProvider;

  public final Provider<InstallReferrerTracker> campaignAttributionManagerProvider;

  public final Provider<L10nAgent> l10nAgentProvider;

  public final Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public final Provider<AuthModule> authModuleProvider;

  public final Provider<LocationSyncPostLogin> locationCapturePostLoginProvider;

  public final Provider<KnowSdkHelper> knowSDKHelperProvider;

  /**
   * Stores each argument as given, with no null checks. The parameter order matches create,
   * proxyProvideAppInitializer, provideAppInitializer and the argument list in get(). Adding a
   * dependency therefore means inserting it at the same position in all of them, and in the module
   * method as well.
   */
  public AppInitializerFactory(AppModule module, Provider<Context> applicationContextProvider, Provider<Gson> gsonProvider, Provider<AnalyticsManager> analyticsManagerProvider, Provider<ProfileConfig> deProfileManagerProvider, Provider<OrderConfig> orderConfigManagerProvider, Provider<JobSyncService> entitySyncServiceProvider, Provider<ReactInstanceWrapper> reactInstanceWrapperProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<NotificationService> notificationUtilProvider, Provider<AutoRejectService> autoRejectTimerServiceProvider, Provider<OrderCommunicator> orderEventsCommServiceProvider, Provider<FeatureConfig> featureConfigManagerProvider, Provider<PersistentConfig> persistentDataManagerProvider, Provider<NotificationSyncService> notificationSyncServiceProvider, Provider<VitalsTracker> deviceVitalsTrackerProvider, Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider, Provider<LazySyncQueue> lazySyncServiceProvider, Provider<TripStatusTracker> entityStatusTrackerProvider, Provider<ImageUploadTracker> cloudinaryImageUploadEventsTrackerProvider, Provider<StateListener> deStateChangeListenerProvider, Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider, Provider<AppLifecycleObserver> appLifecycleObserverProvider, Provider<NavigationLauncher> navigationHelperProvider, Provider<LocationConfigChanges> locationConfigStorageManagerProvider, Provider<ChatServiceManager> chatServiceManagerProvider, Provider<InstallReferrerTracker> campaignAttributionManagerProvider, Provider<L10nAgent> l10nAgentProvider, Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider, Provider<SchedulerProvider> rxSchedulersProvider, Provider<AuthModule> authModuleProvider, Provider<LocationSyncPostLogin> locationCapturePostLoginProvider, Provider<KnowSdkHelper> knowSDKHelperProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
    this.gsonProvider = gsonProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.orderConfigManagerProvider = orderConfigManagerProvider;
    this.entitySyncServiceProvider = entitySyncServiceProvider;
    this.reactInstanceWrapperProvider = reactInstanceWrapperProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.notificationUtilProvider = notificationUtilProvider;
    this.autoRejectTimerServiceProvider = autoRejectTimerServiceProvider;
    this.orderEventsCommServiceProvider = orderEventsCommServiceProvider;
    this.featureConfigManagerProvider = featureConfigManagerProvider;
    this.persistentDataManagerProvider = persistentDataManagerProvider;
    this.notificationSyncServiceProvider = notificationSyncServiceProvider;
    this.deviceVitalsTrackerProvider = deviceVitalsTrackerProvider;
    this.firebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
    this.lazySyncServiceProvider = lazySyncServiceProvider;
    this.entityStatusTrackerProvider = entityStatusTrackerProvider;
    this.cloudinaryImageUploadEventsTrackerProvider = cloudinaryImageUploadEventsTrackerProvider;
    this.deStateChangeListenerProvider = deStateChangeListenerProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.appLifecycleObserverProvider = appLifecycleObserverProvider;
    this.navigationHelperProvider = navigationHelperProvider;
    this.locationConfigStorageManagerProvider = locationConfigStorageManagerProvider;
    this.chatServiceManagerProvider = chatServiceManagerProvider;
    this.campaignAttributionManagerProvider = campaignAttributionManagerProvider;
    this.l10nAgentProvider = l10nAgentProvider;
    this.activityLifeCycleObserverProvider = activityLifeCycleObserverProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.authModuleProvider = authModuleProvider;
    this.locationCapturePostLoginProvider = locationCapturePostLoginProvider;
    this.knowSDKHelperProvider = knowSDKHelperProvider;
  }

  /**
   * Equivalent to calling the constructor with the same arguments. It adds no checks and no
   * caching.
   */
  public static AppInitializerFactory create(AppModule module, Provider<Context> applicationContextProvider, Provider<Gson> gsonProvider, Provider<AnalyticsManager> analyticsManagerProvider, Provider<ProfileConfig> deProfileManagerProvider, Provider<OrderConfig> orderConfigManagerProvider, Provider<JobSyncService> entitySyncServiceProvider, Provider<ReactInstanceWrapper> reactInstanceWrapperProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<NotificationService> notificationUtilProvider, Provider<AutoRejectService> autoRejectTimerServiceProvider, Provider<OrderCommunicator> orderEventsCommServiceProvider, Provider<FeatureConfig> featureConfigManagerProvider, Provider<PersistentConfig> persistentDataManagerProvider, Provider<NotificationSyncService> notificationSyncServiceProvider, Provider<VitalsTracker> deviceVitalsTrackerProvider, Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider, Provider<LazySyncQueue> lazySyncServiceProvider, Provider<TripStatusTracker> entityStatusTrackerProvider, Provider<ImageUploadTracker> cloudinaryImageUploadEventsTrackerProvider, Provider<StateListener> deStateChangeListenerProvider, Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider, Provider<AppLifecycleObserver> appLifecycleObserverProvider, Provider<NavigationLauncher> navigationHelperProvider, Provider<LocationConfigChanges> locationConfigStorageManagerProvider, Provider<ChatServiceManager> chatServiceManagerProvider, Provider<InstallReferrerTracker> campaignAttributionManagerProvider, Provider<L10nAgent> l10nAgentProvider, Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider, Provider<SchedulerProvider> rxSchedulersProvider, Provider<AuthModule> authModuleProvider, Provider<LocationSyncPostLogin> locationCapturePostLoginProvider, Provider<KnowSdkHelper> knowSDKHelperProvider) {
    return new AppInitializerFactory(module, applicationContextProvider, gsonProvider, analyticsManagerProvider, deProfileManagerProvider, orderConfigManagerProvider, entitySyncServiceProvider, reactInstanceWrapperProvider, sharedPreferencesProvider, notificationUtilProvider, autoRejectTimerServiceProvider, orderEventsCommServiceProvider, featureConfigManagerProvider, persistentDataManagerProvider, notificationSyncServiceProvider, deviceVitalsTrackerProvider, swiggyFirebaseRemoteConfigProvider, lazySyncServiceProvider, entityStatusTrackerProvider, cloudinaryImageUploadEventsTrackerProvider, deStateChangeListenerProvider, nativeAnalyticsTrackerProvider, appLifecycleObserverProvider, navigationHelperProvider, locationConfigStorageManagerProvider, chatServiceManagerProvider, campaignAttributionManagerProvider, l10nAgentProvider, activityLifeCycleObserverProvider, rxSchedulersProvider, authModuleProvider, locationCapturePostLoginProvider, knowSDKHelperProvider);
  }

  /**
   * Calls get() on every provider exactly once, in parameter order, because Java evaluates
   * arguments left to right. If one provider throws, those after it are never asked and no
   * AppInitializer is built. Example: a failure in sharedPreferencesProvider, the eighth
   * dependency, leaves the remaining twenty-four unresolved.
   */
  public static AppInitializer proxyProvideAppInitializer(AppModule module, Provider<Context> applicationContextProvider, Provider<Gson> gsonProvider, Provider<AnalyticsManager> analyticsManagerProvider, Provider<ProfileConfig> deProfileManagerProvider, Provider<OrderConfig> orderConfigManagerProvider, Provider<JobSyncService> entitySyncServiceProvider, Provider<ReactInstanceWrapper> reactInstanceWrapperProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<NotificationService> notificationUtilProvider, Provider<AutoRejectService> autoRejectTimerServiceProvider, Provider<OrderCommunicator> orderEventsCommServiceProvider, Provider<FeatureConfig> featureConfigManagerProvider, Provider<PersistentConfig> persistentDataManagerProvider, Provider<NotificationSyncService> notificationSyncServiceProvider, Provider<VitalsTracker> deviceVitalsTrackerProvider, Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider, Provider<LazySyncQueue> lazySyncServiceProvider, Provider<TripStatusTracker> entityStatusTrackerProvider, Provider<ImageUploadTracker> cloudinaryImageUploadEventsTrackerProvider, Provider<StateListener> deStateChangeListenerProvider, Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider, Provider<AppLifecycleObserver> appLifecycleObserverProvider, Provider<NavigationLauncher> navigationHelperProvider, Provider<LocationConfigChanges> locationConfigStorageManagerProvider, Provider<ChatServiceManager> chatServiceManagerProvider, Provider<InstallReferrerTracker> campaignAttributionManagerProvider, Provider<L10nAgent> l10nAgentProvider, Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider, Provider<SchedulerProvider> rxSchedulersProvider, Provider<AuthModule> authModuleProvider, Provider<LocationSyncPostLogin> locationCapturePostLoginProvider, Provider<KnowSdkHelper> knowSDKHelperProvider) {
    return provideAppInitializer(module, applicationContextProvider.get(), gsonProvider.get(), analyticsManagerProvider.get(), deProfileManagerProvider.get(), orderConfigManagerProvider.get(), entitySyncServiceProvider.get(), reactInstanceWrapperProvider.get(), sharedPreferencesProvider.get(), notificationUtilProvider.get(), autoRejectTimerServiceProvider.get(), orderEventsCommServiceProvider.get(), featureConfigManagerProvider.get(), persistentDataManagerProvider.get(), notificationSyncServiceProvider.get(), deviceVitalsTrackerProvider.get(), swiggyFirebaseRemoteConfigProvider.get(), lazySyncServiceProvider.get(), entityStatusTrackerProvider.get(), cloudinaryImageUploadEventsTrackerProvider.get(), deStateChangeListenerProvider.get(), nativeAnalyticsTrackerProvider.get(), appLifecycleObserverProvider.get(), navigationHelperProvider.get(), locationConfigStorageManagerProvider.get(), chatServiceManagerProvider.get(), campaignAttributionManagerProvider.get(), l10nAgentProvider.get(), activityLifeCycleObserverProvider.get(), rxSchedulersProvider.get(), authModuleProvider.get(), locationCapturePostLoginProvider.get(), knowSDKHelperProvider.get());
  }

  /**
   * This last step forwards the already-resolved values unchanged to the module and checks only
   * what the module returns; the arguments themselves are not null-checked here.
   */
  public static AppInitializer provideAppInitializer(AppModule instance, Context applicationContext, Gson gson, AnalyticsManager analyticsManager, ProfileConfig deProfileManager, OrderConfig orderConfigManager, JobSyncService entitySyncService, ReactInstanceWrapper reactInstanceWrapper, SharedPreferences sharedPreferences, NotificationService notificationUtil, AutoRejectService autoRejectTimerService, OrderCommunicator orderEventsCommService, FeatureConfig featureConfigManager, PersistentConfig persistentDataManager, NotificationSyncService notificationSyncService, VitalsTracker deviceVitalsTracker, FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig, LazySyncQueue lazySyncService, TripStatusTracker entityStatusTracker, ImageUploadTracker cloudinaryImageUploadEventsTracker, StateListener deStateChangeListener, in.swiggy.deliveryapp.core.analytics.AnalyticsManager nativeAnalyticsTracker, AppLifecycleObserver appLifecycleObserver, NavigationLauncher navigationHelper, LocationConfigChanges locationConfigStorageManager, ChatServiceManager chatServiceManager, InstallReferrerTracker campaignAttributionManager, L10nAgent l10nAgent, ActivityLifeCycleObserver activityLifeCycleObserver, SchedulerProvider rxSchedulers, AuthModule authModule, LocationSyncPostLogin locationCapturePostLogin, KnowSdkHelper knowSDKHelper) {
    // Dagger's Preconditions.checkNotNull throws a NullPointerException with the message shown if
    // the module returns null, so callers never receive null. The module method takes the same
    // values minus the module itself, in the same order, so any reordering must be made in both
    // places.
    return Preconditions.checkNotNull(instance.provideAppInitializer(applicationContext, gson, analyticsManager, deProfileManager, orderConfigManager, entitySyncService, reactInstanceWrapper, sharedPreferences, notificationUtil, autoRejectTimerService, orderEventsCommService, featureConfigManager, persistentDataManager, notificationSyncService, deviceVitalsTracker, swiggyFirebaseRemoteConfig, lazySyncService, entityStatusTracker, cloudinaryImageUploadEventsTracker, deStateChangeListener, nativeAnalyticsTracker, appLifecycleObserver, navigationHelper, locationConfigStorageManager, chatServiceManager, campaignAttributionManager, l10nAgent, activityLifeCycleObserver, rxSchedulers, authModule, locationCapturePostLogin, knowSDKHelper), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Passes the stored fields in declared order. The field named firebaseRemoteConfigProvider fills
   * the slot that the static methods name with the longer parameter name.
   */
  @Override
  public AppInitializer get() {
    // Every call runs the whole chain again. Calling get() twice therefore asks all thirty-two
    // providers twice and the module twice.
    return proxyProvideAppInitializer(this.module, this.applicationContextProvider, this.gsonProvider, this.analyticsManagerProvider, this.deProfileManagerProvider, this.orderConfigManagerProvider, this.entitySyncServiceProvider, this.reactInstanceWrapperProvider, this.sharedPreferencesProvider, this.notificationUtilProvider, this.autoRejectTimerServiceProvider, this.orderEventsCommServiceProvider, this.featureConfigManagerProvider, this.persistentDataManagerProvider, this.notificationSyncServiceProvider, this.deviceVitalsTrackerProvider, this.firebaseRemoteConfigProvider, this.lazySyncServiceProvider, this.entityStatusTrackerProvider, this.cloudinaryImageUploadEventsTrackerProvider, this.deStateChangeListenerProvider, this.nativeAnalyticsTrackerProvider, this.appLifecycleObserverProvider, this.navigationHelperProvider, this.locationConfigStorageManagerProvider, this.chatServiceManagerProvider, this.campaignAttributionManagerProvider, this.l10nAgentProvider, this.activityLifeCycleObserverProvider, this.rxSchedulersProvider, this.authModuleProvider, this.locationCapturePostLoginProvider, this.knowSDKHelperProvider);
  }
}
