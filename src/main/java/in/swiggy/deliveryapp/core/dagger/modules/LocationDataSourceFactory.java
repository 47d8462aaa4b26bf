/*
 * Builds a LocationDataSource from LocationCaptureModule using an Android Context, a
 * ConstraintTypeChecker, a location settings monitor, Firebase remote config, analytics and
 * schedulers. get() forwards the six stored providers to the static provideLocationDataSource,
 * which resolves each one and passes the values to proxyProvideLocationDataSource. That method
 * calls the module and rejects a null result. The ConstraintTypeChecker it consumes is the same
 * type LocationConstraintsFactory supplies. Each get() repeats the whole chain, with no caching
 * here.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;

import javax.inject.Provider;

public final class LocationDataSourceFactory implements Provider<LocationDataSource> {
  public final LocationCaptureModule module;

  /**
   * All six providers are stored as given, without null checks. They follow the parameter order of
   * the module method, so the constructor, create and the static methods line up.
   */
  public final Provider<Context> contextProvider;

  public final Provider<ConstraintTypeChecker> locationConstraintManagerProvider;

  public final Provider<LocationSettingMonitor> locationSettingsMonitorProvider;

  public final Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public LocationDataSourceFactory(
      LocationCaptureModule module,
      Provider<Context> contextProvider,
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
  public LocationDataSource get() {
    // Passes the providers, not their values, so resolution happens inside
    // provideLocationDataSource on every call.
    return provideLocationDataSource(
        module,
        contextProvider,
        locationConstraintManagerProvider,
        locationSettingsMonitorProvider,
        swiggyFirebaseRemoteConfigProvider,
        nativeAnalyticsTrackerProvider,
        rxSchedulersProvider);
  }

  /**
   * Static counterpart of the constructor, with identical parameters.
   */
  public static LocationDataSourceFactory create(
      LocationCaptureModule module,
      Provider<Context> contextProvider,
      Provider<ConstraintTypeChecker> locationConstraintManagerProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return new LocationDataSourceFactory(
        module,
        contextProvider,
        locationConstraintManagerProvider,
        locationSettingsMonitorProvider,
        swiggyFirebaseRemoteConfigProvider,
        nativeAnalyticsTrackerProvider,
        rxSchedulersProvider);
  }

  public static LocationDataSource provideLocationDataSource(
      LocationCaptureModule module,
      Provider<Context> contextProvider,
      Provider<ConstraintTypeChecker> locationConstraintManagerProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // Arguments are evaluated left to right, so the Context is obtained first and the schedulers
    // last. If an earlier provider throws, the later ones are never asked.
    return proxyProvideLocationDataSource(
        module,
        contextProvider.get(),
        locationConstraintManagerProvider.get(),
        locationSettingsMonitorProvider.get(),
        swiggyFirebaseRemoteConfigProvider.get(),
        nativeAnalyticsTrackerProvider.get(),
        rxSchedulersProvider.get());
  }

  /**
   * Can be called directly with already-resolved values, skipping the providers entirely.
   */
  public static LocationDataSource proxyProvideLocationDataSource(
      LocationCaptureModule instance,
      Context context,
      ConstraintTypeChecker locationConstraintManager,
      LocationSettingMonitor locationSettingsMonitor,
      FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig,
      AnalyticsManager nativeAnalyticsTracker,
      SchedulerProvider rxSchedulers) {
    // Values go to the module's provideLocationDataSource in the same order. A null data source
    // throws NullPointerException with the message below.
    return Preconditions.checkNotNull(instance.provideLocationDataSource(
        context,
        locationConstraintManager,
        locationSettingsMonitor,
        swiggyFirebaseRemoteConfig,
        nativeAnalyticsTracker,
        rxSchedulers), "Cannot return null from a non-@Nullable @Provides method");
  }
}
