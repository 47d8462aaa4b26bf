/*
 * Supplies a VitalsTracker from AppModule.provideDeviceVitalsTracker, which takes eight
 * collaborators covering network sampling, battery and location-setting monitoring, analytics, Rx
 * schedulers, location data and remote config. The factory keeps the module plus one Provider per
 * collaborator. get() passes them to the static FromProviders method, which resolves each and
 * forwards the values to the static method that calls the module and rejects null. Nothing is
 * cached here, so every get() resolves all eight providers and asks the module for a tracker
 * again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.battery.BatteryMonitor;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.network.sampler.ConnectionQualitySampler;
import in.swiggy.deliveryapp.commons.network.sampler.NetworkSampler;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker;

public final class VitalsTrackerFactory implements Provider {
  /**
   * The module's method is called directly, so the module is stored as a value rather than a
   * Provider.
   */
  public final AppModule module;

  /**
   * Holds the ConnectionQualitySampler provider, which is passed as the networkSampler argument.
   * The NetworkSampler provider is the separate networkMonitorProvider field.
   */
  public final Provider<ConnectionQualitySampler> networkSamplerProvider;

  public final Provider<NetworkSampler> networkMonitorProvider;

  public final Provider<BatteryMonitor> batteryMonitorProvider;

  public final Provider<LocationSettingMonitor> locationSettingsMonitorProvider;

  public final Provider<AnalyticsManager> analyticsTrackerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public final Provider<LocationDataSource> locationDataSourceProvider;

  public final Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

  /**
   * Only assigns fields. Resolution is deferred to get(), so constructing the factory triggers
   * none of the providers.
   */
  public VitalsTrackerFactory(AppModule module,
      Provider<ConnectionQualitySampler> networkSamplerProvider,
      Provider<NetworkSampler> networkMonitorProvider,
      Provider<BatteryMonitor> batteryMonitorProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<AnalyticsManager> analyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<LocationDataSource> locationDataSourceProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider) {
    this.module = module;
    this.networkSamplerProvider = networkSamplerProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.batteryMonitorProvider = batteryMonitorProvider;
    this.locationSettingsMonitorProvider = locationSettingsMonitorProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.locationDataSourceProvider = locationDataSourceProvider;
    this.swiggyFirebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
  }

  /**
   * Static entry point that forwards its nine arguments unchanged to the constructor.
   */
  public static VitalsTrackerFactory create(AppModule module,
      Provider<ConnectionQualitySampler> networkSamplerProvider,
      Provider<NetworkSampler> networkMonitorProvider,
      Provider<BatteryMonitor> batteryMonitorProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<AnalyticsManager> analyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<LocationDataSource> locationDataSourceProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider) {
    return new VitalsTrackerFactory(module, networkSamplerProvider, networkMonitorProvider, batteryMonitorProvider, locationSettingsMonitorProvider, analyticsTrackerProvider, rxSchedulersProvider, locationDataSourceProvider, swiggyFirebaseRemoteConfigProvider);
  }

  /**
   * Being static, this lets code that holds the providers but no factory build a tracker the same
   * way get() does.
   */
  public static VitalsTracker provideVitalsTrackerFromProviders(AppModule module,
      Provider<ConnectionQualitySampler> networkSamplerProvider,
      Provider<NetworkSampler> networkMonitorProvider,
      Provider<BatteryMonitor> batteryMonitorProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<AnalyticsManager> analyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<LocationDataSource> locationDataSourceProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider) {
    // Arguments are evaluated left to right, so the connection-quality sampler is resolved first
    // and remote config last. If any get() throws, later providers are not called and no tracker
    // is built.
    return provideVitalsTracker(module, networkSamplerProvider.get(), networkMonitorProvider.get(), batteryMonitorProvider.get(), locationSettingsMonitorProvider.get(), analyticsTrackerProvider.get(), rxSchedulersProvider.get(), locationDataSourceProvider.get(), swiggyFirebaseRemoteConfigProvider.get());
  }

  /**
   * Accepts resolved values rather than providers and forwards them positionally to
   * provideDeviceVitalsTracker.
   */
  public static VitalsTracker provideVitalsTracker(AppModule instance,
      ConnectionQualitySampler networkSampler, NetworkSampler networkMonitor,
      BatteryMonitor batteryMonitor, LocationSettingMonitor locationSettingsMonitor,
      AnalyticsManager analyticsTracker, SchedulerProvider rxSchedulers,
      LocationDataSource locationDataSource, FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig) {
    // checkNotNull throws NullPointerException with this message if the module returns null;
    // otherwise it returns the tracker unchanged.
    return Preconditions.checkNotNull(instance.provideDeviceVitalsTracker(networkSampler, networkMonitor, batteryMonitor, locationSettingsMonitor, analyticsTracker, rxSchedulers, locationDataSource, swiggyFirebaseRemoteConfig), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public VitalsTracker get() {
    // Delegates with the stored providers, so each call repeats the full resolve-and-build
    // sequence.
    return provideVitalsTrackerFromProviders(module, networkSamplerProvider, networkMonitorProvider, batteryMonitorProvider, locationSettingsMonitorProvider, analyticsTrackerProvider, rxSchedulersProvider, locationDataSourceProvider, swiggyFirebaseRemoteConfigProvider);
  }
}
