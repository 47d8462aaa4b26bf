/*
 * Produces a LocationFetcher from LocationCaptureModule.provideLocationTrackerProvider, feeding it
 * six dependencies resolved from providers: a Context, a constraint checker, a location-settings
 * monitor, the remote-config API, the core analytics manager and the Rx scheduler provider. get()
 * routes through provideLocationFetcher, which calls each provider once. It then goes through
 * proxyProvideLocationFetcher, which invokes the module and rejects null. No result is cached, so
 * each get() repeats all six lookups and the module call.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocationFetchFactory implements Provider<LocationFetcher> {
  public final LocationCaptureModule module;

  public final Provider<Context> contextProvider;

  public final Provider<ConstraintTypeChecker> locationConstraintManagerProvider;

  public final Provider<LocationSettingMonitor> locationSettingsMonitorProvider;

  public final Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

  // This is the core.analytics AnalyticsManager, the same type that AnalyticsTrackerFactory
  // produces.
  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  // The scheduler provider is only passed through to the module; this factory does not use it
  // itself.
  public final Provider<SchedulerProvider> rxSchedulersProvider;

  // No get() is called here, so no dependency is created when the factory is built.
  public LocationFetchFactory(LocationCaptureModule module, Provider<Context> contextProvider,
      Provider<ConstraintTypeChecker> locationConstraintManagerProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.locationConstraintManagerProvider = locationConstraintManagerProvider;
    this.locationSettingsMonitorProvider = locationSettingsMonitorProvider;
    this.swiggyFirebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  @Override
  public LocationFetcher get() {
    // The stored providers are passed unchanged; resolution happens inside the static method, not
    // here.
    return provideLocationFetcher(module, contextProvider, locationConstraintManagerProvider, locationSettingsMonitorProvider, swiggyFirebaseRemoteConfigProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider);
  }

  public static LocationFetchFactory create(LocationCaptureModule module,
      Provider<Context> contextProvider,
      Provider<ConstraintTypeChecker> locationConstraintManagerProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return new LocationFetchFactory(module, contextProvider, locationConstraintManagerProvider, locationSettingsMonitorProvider, swiggyFirebaseRemoteConfigProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider);
  }

  public static LocationFetcher provideLocationFetcher(LocationCaptureModule module,
      Provider<Context> contextProvider,
      Provider<ConstraintTypeChecker> locationConstraintManagerProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // Providers are resolved left to right in the order listed. If one throws, the later providers
    // and the module call are skipped.
    return proxyProvideLocationFetcher(module, contextProvider.get(), locationConstraintManagerProvider.get(), locationSettingsMonitorProvider.get(), swiggyFirebaseRemoteConfigProvider.get(), nativeAnalyticsTrackerProvider.get(), rxSchedulersProvider.get());
  }

  public static LocationFetcher proxyProvideLocationFetcher(LocationCaptureModule instance,
      Context context, ConstraintTypeChecker locationConstraintManager,
      LocationSettingMonitor locationSettingsMonitor,
      FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig, AnalyticsManager nativeAnalyticsTracker,
      SchedulerProvider rxSchedulers) {
    // The module method is named provideLocationTrackerProvider, yet it returns the
    // LocationFetcher itself. A null return throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideLocationTrackerProvider(context, locationConstraintManager, locationSettingsMonitor, swiggyFirebaseRemoteConfig, nativeAnalyticsTracker, rxSchedulers), "Cannot return null from a non-@Nullable @Provides method");
  }
}
