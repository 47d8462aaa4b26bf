/*
 * Builds a LocationSyncPostLogin by handing eight resolved dependencies to
 * LocationCaptureModule.provideLocationCapturePostLogin. The constructor and create() only store
 * the module and the eight providers. get() passes them to provideInstance, which calls get() on
 * each provider in parameter order and forwards the values to
 * proxyProvideLocationCapturePostLogin. That last step calls the module and turns a null result
 * into a NullPointerException. No instance is kept, so each get() resolves every dependency and
 * calls the module anew.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import in.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver;
import in.swiggy.deliveryapp.network.IDeliveryService;

import javax.inject.Provider;

public final class LocationCaptureLoginFactory implements Provider {
  /**
   * The module whose provideLocationCapturePostLogin builds the result. It is fixed at
   * construction and used on every get().
   */
  public final LocationCaptureModule module;

  /**
   * This field and the seven provider fields below it are read only through get(). The constructor
   * never calls them, so building the factory asks no provider for a value.
   */
  public final Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher> locationTrackerProvider;

  public final Provider<in.swiggy.deliveryapp.commons.rx.SchedulerProvider> rxSchedulersProvider;

  public final Provider<IDeliveryService> deliveryApiServiceProvider;

  public final Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider> locationConfigSourceProvider;

  public final Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final Provider<in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi> firebaseRemoteConfigProvider;

  public final Provider<in.swiggy.deliveryapp.core.configs.profile.ProfileConfig> deProfileManagerProvider;

  public final Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider;

  /**
   * Stores the references as given, without calling any provider. A null provider passed here
   * fails only later, when provideInstance calls get() on it.
   */
  public LocationCaptureLoginFactory(LocationCaptureModule module,
      Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher> locationTrackerProvider,
      Provider<in.swiggy.deliveryapp.commons.rx.SchedulerProvider> rxSchedulersProvider,
      Provider<IDeliveryService> deliveryApiServiceProvider,
      Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider> locationConfigSourceProvider,
      Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider, Provider<in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi> firebaseRemoteConfigProvider, Provider<in.swiggy.deliveryapp.core.configs.profile.ProfileConfig> deProfileManagerProvider, Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider) {
    this.module = module;
    this.locationTrackerProvider = locationTrackerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.deliveryApiServiceProvider = deliveryApiServiceProvider;
    this.locationConfigSourceProvider = locationConfigSourceProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.activityLifeCycleObserverProvider = activityLifeCycleObserverProvider;
  }

  /**
   * Same as the constructor: returns a new factory holding the given module and providers.
   */
  public static LocationCaptureLoginFactory create(LocationCaptureModule module,
      Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher> locationTrackerProvider,
      Provider<in.swiggy.deliveryapp.commons.rx.SchedulerProvider> rxSchedulersProvider,
      Provider<IDeliveryService> deliveryApiServiceProvider,
      Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider> locationConfigSourceProvider,
      Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider, Provider<in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi> firebaseRemoteConfigProvider, Provider<in.swiggy.deliveryapp.core.configs.profile.ProfileConfig> deProfileManagerProvider, Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider) {
    return new LocationCaptureLoginFactory(module, locationTrackerProvider, rxSchedulersProvider, deliveryApiServiceProvider, locationConfigSourceProvider, nativeAnalyticsTrackerProvider, firebaseRemoteConfigProvider, deProfileManagerProvider, activityLifeCycleObserverProvider);
  }

  /**
   * Resolves each provider with get() in the order the parameters are listed, from
   * locationTrackerProvider to activityLifeCycleObserverProvider, before the module is called.
   * Java evaluates arguments left to right, so if the third provider (rxSchedulersProvider)
   * throws, the remaining five are never asked and the module is not called.
   */
  public static in.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationSyncPostLogin provideInstance(
      LocationCaptureModule module,
      Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher> locationTrackerProvider,
      Provider<in.swiggy.deliveryapp.commons.rx.SchedulerProvider> rxSchedulersProvider,
      Provider<IDeliveryService> deliveryApiServiceProvider,
      Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider> locationConfigSourceProvider,
      Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider, Provider<in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi> firebaseRemoteConfigProvider, Provider<in.swiggy.deliveryapp.core.configs.profile.ProfileConfig> deProfileManagerProvider, Provider<ActivityLifeCycleObserver> activityLifeCycleObserverProvider) {
   return proxyProvideLocationCapturePostLogin(module, locationTrackerProvider.get(), rxSchedulersProvider.get(), deliveryApiServiceProvider.get(), locationConfigSourceProvider.get(), nativeAnalyticsTrackerProvider.get(), firebaseRemoteConfigProvider.get(), deProfileManagerProvider.get(), activityLifeCycleObserverProvider.get());
  }

  /**
   * Takes already resolved values, and being public and static it can be called directly with
   * them. The parameter named locationConfigSourceProvider here is a LocationConfigProvider
   * instance, not a javax Provider.
   */
  public static in.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationSyncPostLogin proxyProvideLocationCapturePostLogin(
      LocationCaptureModule instance, in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher locationTracker, in.swiggy.deliveryapp.commons.rx.SchedulerProvider rxSchedulers,
      IDeliveryService deliveryApiService,
      in.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider locationConfigSourceProvider,
      in.swiggy.deliveryapp.core.analytics.AnalyticsManager nativeAnalyticsTracker, in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi firebaseRemoteConfig,
      in.swiggy.deliveryapp.core.configs.profile.ProfileConfig deProfileManager, ActivityLifeCycleObserver activityLifeCycleObserver) {
    // checkNotNull throws NullPointerException with this message if the module returned null;
    // otherwise it returns the same object unchanged.
    return dagger.internal.Preconditions.checkNotNull(instance.provideLocationCapturePostLogin(locationTracker, rxSchedulers, deliveryApiService, locationConfigSourceProvider, nativeAnalyticsTracker, firebaseRemoteConfig, deProfileManager, activityLifeCycleObserver), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Each call resolves all eight dependencies again and asks the module again. Whether the result
   * is a new object depends on the module and the providers, not on this factory.
   */
  @Override
  public in.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationSyncPostLogin get() {
    return provideInstance(module, locationTrackerProvider, rxSchedulersProvider, deliveryApiServiceProvider, locationConfigSourceProvider, nativeAnalyticsTrackerProvider, firebaseRemoteConfigProvider, deProfileManagerProvider, activityLifeCycleObserverProvider);
  }
}
