/*
 * Produces a ConstraintTypeChecker via LocationCaptureModule.provideLocationConstraintManager,
 * feeding it a location sync config, the Firebase remote config and a scheduler provider. get()
 * passes the three stored providers to provideLocationConstraints, which resolves them and calls
 * proxyProvideLocationConstraints for the module call and the null check. No result is cached, so
 * each get() asks the module for a checker again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.location.sync.LocationSyncConfig;
import in.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker;

import javax.inject.Provider;

public final class LocationConstraintsFactory implements Provider<ConstraintTypeChecker> {
  public final LocationCaptureModule module;

  /**
   * Each dependency is kept as a Provider, so it is resolved only when get() or
   * provideLocationConstraints runs, not when the factory is built.
   */
  public final Provider<LocationSyncConfig> locationConfigManagerProvider;

  public final Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public LocationConstraintsFactory(
      LocationCaptureModule module,
      Provider<LocationSyncConfig> locationConfigManagerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    this.module = module;
    this.locationConfigManagerProvider = locationConfigManagerProvider;
    this.swiggyFirebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  @Override
  public ConstraintTypeChecker get() {
    return provideLocationConstraints(
        module, locationConfigManagerProvider, swiggyFirebaseRemoteConfigProvider, rxSchedulersProvider);
  }

  /**
   * Static counterpart of the constructor, with the same argument order.
   */
  public static LocationConstraintsFactory create(
      LocationCaptureModule module,
      Provider<LocationSyncConfig> locationConfigManagerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return new LocationConstraintsFactory(
        module, locationConfigManagerProvider, swiggyFirebaseRemoteConfigProvider, rxSchedulersProvider);
  }

  public static ConstraintTypeChecker provideLocationConstraints(
      LocationCaptureModule module,
      Provider<LocationSyncConfig> locationConfigManagerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // Providers are resolved left to right: sync config, then remote config, then schedulers. An
    // exception from one stops the later ones.
    return proxyProvideLocationConstraints(
        module,
        locationConfigManagerProvider.get(),
        swiggyFirebaseRemoteConfigProvider.get(),
        rxSchedulersProvider.get());
  }

  public static ConstraintTypeChecker proxyProvideLocationConstraints(
      LocationCaptureModule instance,
      LocationSyncConfig locationConfigManager,
      FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig,
      SchedulerProvider rxSchedulers) {
    // A null checker from the module is turned into a NullPointerException with the message below.
    return Preconditions.checkNotNull(instance.provideLocationConstraintManager(
        locationConfigManager, swiggyFirebaseRemoteConfig, rxSchedulers), "Cannot return null from a non-@Nullable @Provides method");
  }
}
