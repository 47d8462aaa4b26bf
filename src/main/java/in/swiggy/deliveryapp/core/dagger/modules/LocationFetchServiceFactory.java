/*
 * Yields a LocationConfigProvider by having PreferencesModule's provideLocationFetch combine
 * remote config, Rx schedulers, a vitals tracker and an analytics manager. get() routes through
 * provideWithProviders, which resolves the four providers and forwards their values to
 * provideLocationFetchService. That method is where a null module result is rejected. Callers
 * holding the module can use either static method without creating a factory.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;

import javax.inject.Provider;

public final class LocationFetchServiceFactory implements Provider<LocationConfigProvider> {
  /**
   * The module performs the construction, and its method is provideLocationFetch. The names on
   * this class only wrap that call.
   */
  public final PreferencesModule module;

  public final javax.inject.Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider;

  public final javax.inject.Provider<SchedulerProvider> rxSchedulersProvider;

  public final javax.inject.Provider<VitalsTracker> deviceVitalsTrackerProvider;

  public final javax.inject.Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public LocationFetchServiceFactory(
      PreferencesModule module,
      javax.inject.Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      javax.inject.Provider<SchedulerProvider> rxSchedulersProvider,
      javax.inject.Provider<VitalsTracker> deviceVitalsTrackerProvider,
      javax.inject.Provider<AnalyticsManager> nativeAnalyticsTrackerProvider) {
    // The providers are stored without checks and are not called here, so building the factory has
    // no side effects on the dependency graph.
    this.module = module;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.deviceVitalsTrackerProvider = deviceVitalsTrackerProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
  }

  @Override
  public LocationConfigProvider get() {
    // No instance is kept, so each call resolves the four dependencies again and invokes the
    // module again.
    return provideWithProviders(module, firebaseRemoteConfigProvider, rxSchedulersProvider, deviceVitalsTrackerProvider, nativeAnalyticsTrackerProvider);
  }

  public static LocationFetchServiceFactory create(
      PreferencesModule module,
      javax.inject.Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      javax.inject.Provider<SchedulerProvider> rxSchedulersProvider,
      javax.inject.Provider<VitalsTracker> deviceVitalsTrackerProvider,
      javax.inject.Provider<AnalyticsManager> nativeAnalyticsTrackerProvider) {
    return new LocationFetchServiceFactory(module, firebaseRemoteConfigProvider, rxSchedulersProvider, deviceVitalsTrackerProvider, nativeAnalyticsTrackerProvider);
  }

  public static LocationConfigProvider provideLocationFetchService(
      PreferencesModule instance, FirebaseRemoteConfigApi firebaseRemoteConfig,
      SchedulerProvider rxSchedulers, VitalsTracker deviceVitalsTracker,
      AnalyticsManager nativeAnalyticsTracker) {
    // A null LocationConfigProvider from the module is turned into an exception with this message,
    // so callers never receive null.
    return Preconditions.checkNotNull(instance.provideLocationFetch(firebaseRemoteConfig, rxSchedulers, deviceVitalsTracker, nativeAnalyticsTracker), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocationConfigProvider provideWithProviders(
      PreferencesModule instance, javax.inject.Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      javax.inject.Provider<SchedulerProvider> rxSchedulersProvider,
      javax.inject.Provider<VitalsTracker> deviceVitalsTrackerProvider,
      javax.inject.Provider<AnalyticsManager> nativeAnalyticsTrackerProvider) {
    // The arguments resolve in order: remote config, schedulers, vitals tracker, then analytics. A
    // throw from an earlier provider prevents the later ones and the module call from running.
    return provideLocationFetchService(instance, firebaseRemoteConfigProvider.get(), rxSchedulersProvider.get(), deviceVitalsTrackerProvider.get(), nativeAnalyticsTrackerProvider.get());
  }
}
