/*
 * Provides FallbackLocationSync by holding LocationCaptureModule and seven dependency Providers
 * and resolving them only when get() runs. Control passes from get() to
 * proxyProvideLocationSyncService, which calls get() on each Provider in parameter order, and then
 * to provideLocationSyncService, which calls the module and null-checks the result. The
 * LocationFetcher comes from the locationTracker Provider, so whether it is the module's shared
 * fused fetcher depends on what that Provider returns.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider;
import in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher;
import in.swiggy.deliveryapp.core.services.location.sync.impl.FallbackLocationSync;
import in.swiggy.deliveryapp.network.IDeliveryService;

import javax.inject.Provider;

/**
 * Adapts LocationCaptureModule.provideLocationSyncService to a Provider. That module method constructs a
 * new FallbackLocationSync each time, so each get() yields a distinct instance unless scoping is
 * added around this factory.
 */
public final class LocationSyncServiceFactory implements Provider {
  /**
   * A LocationCaptureModule, whose provideLocationTracker keeps a shared fetcher; this factory
   * calls only provideLocationSyncService on it.
   */
  public final LocationCaptureModule module;

  /**
   * Resolved on every get(); the sync service receives whatever fetcher this Provider returns.
   */
  public final Provider<LocationFetcher> locationTracker;

  public final Provider<SchedulerProvider> rxSchedulers;

  public final Provider<IDeliveryService> deliveryApiService;

  public final Provider<LocationConfigProvider> locationConfigSource;

  public final Provider<SharedPreferences> sharedPreferences;

  public final Provider<AnalyticsManager> nativeAnalyticsTracker;

  /**
   * The last injected dependency; the module appends TrueTimeClient.INSTANCE after it when
   * constructing FallbackLocationSync, so no Provider for that client exists here.
   */
  public final Provider<FirebaseRemoteConfigApi> firebaseRemoteConfig;

  public LocationSyncServiceFactory(LocationCaptureModule module,
      Provider<LocationFetcher> locationTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<IDeliveryService> deliveryApiServiceProvider,
      Provider<LocationConfigProvider> locationConfigSourceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider) {
    this.module = module;
    this.locationTracker = locationTrackerProvider;
    this.rxSchedulers = rxSchedulersProvider;
    this.deliveryApiService = deliveryApiServiceProvider;
    this.locationConfigSource = locationConfigSourceProvider;
    this.sharedPreferences = sharedPreferencesProvider;
    this.nativeAnalyticsTracker = nativeAnalyticsTrackerProvider;
    this.firebaseRemoteConfig = firebaseRemoteConfigProvider;
  }

  /**
   * Static twin of the constructor; it stores the Providers without resolving them.
   */
  public static LocationSyncServiceFactory create(LocationCaptureModule module,
      Provider<LocationFetcher> locationTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<IDeliveryService> deliveryApiServiceProvider,
      Provider<LocationConfigProvider> locationConfigSourceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider) {
    return new LocationSyncServiceFactory(module, locationTrackerProvider, rxSchedulersProvider, deliveryApiServiceProvider, locationConfigSourceProvider, sharedPreferencesProvider, nativeAnalyticsTrackerProvider, firebaseRemoteConfigProvider);
  }

  public static FallbackLocationSync provideLocationSyncService(LocationCaptureModule instance,
      LocationFetcher locationTracker, SchedulerProvider rxSchedulers,
      IDeliveryService deliveryApiService, LocationConfigProvider locationConfigSource,
      SharedPreferences sharedPreferences, AnalyticsManager nativeAnalyticsTracker,
      FirebaseRemoteConfigApi firebaseRemoteConfig) {
    // The module method shown returns a newly constructed object, so this check passes as written;
    // a null would throw NullPointerException with the message below.
    return Preconditions.checkNotNull(instance.provideLocationSyncService(locationTracker, rxSchedulers, deliveryApiService, locationConfigSource, sharedPreferences, nativeAnalyticsTracker, firebaseRemoteConfig), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FallbackLocationSync proxyProvideLocationSyncService(LocationCaptureModule instance,
      Provider<LocationFetcher> locationTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<IDeliveryService> deliveryApiServiceProvider,
      Provider<LocationConfigProvider> locationConfigSourceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider) {
    // The seven Provider get() calls run in the order listed; if one throws, the later ones are
    // skipped and no FallbackLocationSync is built.
    return provideLocationSyncService(instance, locationTrackerProvider.get(), rxSchedulersProvider.get(), deliveryApiServiceProvider.get(), locationConfigSourceProvider.get(), sharedPreferencesProvider.get(), nativeAnalyticsTrackerProvider.get(), firebaseRemoteConfigProvider.get());
  }

  @Override
  public FallbackLocationSync get() {
    // Each call yields a new FallbackLocationSync, while the fetcher inside it may be shared,
    // depending on the locationTracker Provider.
    return proxyProvideLocationSyncService(module, locationTracker, rxSchedulers, deliveryApiService, locationConfigSource, sharedPreferences, nativeAnalyticsTracker, firebaseRemoteConfig);
  }
}
