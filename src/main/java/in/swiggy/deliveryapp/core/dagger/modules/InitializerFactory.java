/*
 * Produces an ActivityLifecycleHelper by resolving eleven Providers and passing their values, plus
 * the stored AppModule, to provideAppStartupInitializer. Control runs get(), then provideInstance,
 * then proxyProvideInitializer, then the module. Each step adds one thing: get() supplies the
 * stored state, provideInstance makes the Provider.get() calls, and proxyProvideInitializer
 * applies the null check. Callers can start at whichever level matches what they hold: a factory
 * built through create, a set of Providers, or resolved values.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.initialize.ActivityLifecycleHelper;
import in.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver;
import in.swiggy.deliveryapp.core.react.ReactInstanceWrapper;
import in.swiggy.deliveryapp.core.services.location.sync.impl.FallbackLocationSync;
import in.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationSyncPostLogin;
import in.swiggy.deliveryapp.core.utils.DeviceSecurityChecker;
import in.swiggy.deliveryapp.core.utils.notification.NotificationService;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;

import javax.inject.Provider;

/**
 * Supplies an ActivityLifecycleHelper by calling AppModule.provideInitializer with eleven resolved
 * dependencies. This factory holds no instance of its own, so every get() builds a new
 * ActivityLifecycleHelper; any single-instance behaviour has to come from whatever wraps this factory.
 */
public final class InitializerFactory implements Provider<ActivityLifecycleHelper> {
  /**
   * Receives the provideAppStartupInitializer call; the same module object serves every get().
   */
  public final AppModule module;

  /**
   * Fully qualified because the simple name AnalyticsManager is already bound by the import of the
   * core.analytics type. The two fields hold Providers of two distinct types, so swapping them
   * does not compile.
   */
  public final Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> compositeAnalyticsManagerProvider;

  /**
   * Provider of the imported core.analytics AnalyticsManager, passed as the second value, directly
   * after the fully qualified one.
   */
  public final Provider<AnalyticsManager> analyticsManagerProvider;

  public final Provider<DeviceSecurityChecker> fraudDetectionUtilsProvider;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  public final Provider<FallbackLocationSync> locationFallbackSyncImplProvider;

  public final Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider;

  public final Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public final Provider<LocationSyncPostLogin> locationCapturePostLoginProvider;

  public final Provider<NotificationService> notificationUtilsImplProvider;

  public final Provider<ReactInstanceWrapper> reactInstanceWrapperProvider;

  /**
   * Only stores references; no Provider is called here, so building the factory cannot trigger
   * creation of any dependency.
   */
  public InitializerFactory(
      AppModule module, Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> compositeAnalyticsManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<DeviceSecurityChecker> fraudDetectionUtilsProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<FallbackLocationSync> locationFallbackSyncImplProvider,
      Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<LocationSyncPostLogin> locationCapturePostLoginProvider,
      Provider<NotificationService> notificationUtilsImplProvider,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider) {
    // Assignment order mirrors the parameter list; every field is final, so these are the only
    // writes.
    this.module = module;
    this.compositeAnalyticsManagerProvider = compositeAnalyticsManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.fraudDetectionUtilsProvider = fraudDetectionUtilsProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.locationFallbackSyncImplProvider = locationFallbackSyncImplProvider;
    this.activityLifeCycleObserverProvider = activityLifeCycleObserverProvider;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.locationCapturePostLoginProvider = locationCapturePostLoginProvider;
    this.notificationUtilsImplProvider = notificationUtilsImplProvider;
    this.reactInstanceWrapperProvider = reactInstanceWrapperProvider;
  }

  /**
   * Static counterpart of the constructor. Every parameter has a different type, so a call with
   * misordered arguments does not compile.
   */
  public static InitializerFactory create(AppModule module,
      Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> compositeAnalyticsManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<DeviceSecurityChecker> fraudDetectionUtilsProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<FallbackLocationSync> locationFallbackSyncImplProvider,
      Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<LocationSyncPostLogin> locationCapturePostLoginProvider,
      Provider<NotificationService> notificationUtilsImplProvider,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider) {
    return new InitializerFactory(module, compositeAnalyticsManagerProvider,
        analyticsManagerProvider, fraudDetectionUtilsProvider, deProfileManagerProvider,
        locationFallbackSyncImplProvider, activityLifeCycleObserverProvider,
        firebaseRemoteConfigProvider, rxSchedulersProvider, locationCapturePostLoginProvider,
        notificationUtilsImplProvider, reactInstanceWrapperProvider);
  }

  /**
   * Takes Providers rather than values, so resolution happens only when a helper is actually
   * requested; get() reuses this path with the stored fields.
   */
  public static ActivityLifecycleHelper provideInstance(AppModule module,
      Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> compositeAnalyticsManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<DeviceSecurityChecker> fraudDetectionUtilsProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<FallbackLocationSync> locationFallbackSyncImplProvider,
      Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<LocationSyncPostLogin> locationCapturePostLoginProvider,
      Provider<NotificationService> notificationUtilsImplProvider,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider) {
    // Arguments are evaluated left to right, so the Providers are asked in this fixed order, each
    // exactly once per call. An exception from one stops the rest, and the module is never called.
    return proxyProvideInitializer(module, compositeAnalyticsManagerProvider.get(),
        analyticsManagerProvider.get(), fraudDetectionUtilsProvider.get(),
        deProfileManagerProvider.get(), locationFallbackSyncImplProvider.get(),
        activityLifeCycleObserverProvider.get(), firebaseRemoteConfigProvider.get(),
        rxSchedulersProvider.get(), locationCapturePostLoginProvider.get(),
        notificationUtilsImplProvider.get(), reactInstanceWrapperProvider.get());
  }

  /**
   * Entry point for callers that already hold the eleven values; it passes them to the module in
   * the order received and adds no caching.
   */
  public static ActivityLifecycleHelper proxyProvideInitializer(AppModule instance,
      in.swiggy.deliveryapp.analytics.manager.AnalyticsManager compositeAnalyticsManager,
      AnalyticsManager analyticsManager,
      DeviceSecurityChecker fraudDetectionUtils, ProfileConfig deProfileManager,
      FallbackLocationSync locationFallbackSyncImpl,
      ActivityLifeCycleObserver activityLifeCycleObserver,
      FirebaseRemoteConfigApi firebaseRemoteConfig,
      SchedulerProvider rxSchedulers,
      LocationSyncPostLogin locationCapturePostLogin, NotificationService notificationUtilsImpl,
      ReactInstanceWrapper reactInstanceWrapper) {
    // A null return from the module makes checkNotNull throw NullPointerException carrying this
    // message, so a missing helper fails at injection time rather than at first use.
    return Preconditions.checkNotNull(instance.provideAppStartupInitializer(compositeAnalyticsManager,
        analyticsManager, fraudDetectionUtils, deProfileManager, locationFallbackSyncImpl,
        activityLifeCycleObserver, firebaseRemoteConfig, rxSchedulers, locationCapturePostLogin,
        notificationUtilsImpl, reactInstanceWrapper),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ActivityLifecycleHelper get() {
    // Each call goes through the full resolution path again, since nothing from a previous call is
    // kept.
    return provideInstance(module, compositeAnalyticsManagerProvider, analyticsManagerProvider,
        fraudDetectionUtilsProvider, deProfileManagerProvider, locationFallbackSyncImplProvider,
        activityLifeCycleObserverProvider, firebaseRemoteConfigProvider, rxSchedulersProvider,
        locationCapturePostLoginProvider, notificationUtilsImplProvider,
        reactInstanceWrapperProvider);
  }
}
