/*
 * Provides a LocationSyncConfig for injection from a LocationConfigChanges, which
 * PreferencesModule.provideLocationSync turns into the sync object. get() goes through
 * provideInstance, which resolves the stored provider, and then provideLocationConfigSync, which
 * calls the module and rejects null. If the stored provider is a LocationConfigStorageFactory,
 * each get() here also triggers a new provideLocationStorage call.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import in.swiggy.deliveryapp.core.configs.location.storage.LocationConfigChanges;
import in.swiggy.deliveryapp.core.configs.location.sync.LocationSyncConfig;

public final class LocationConfigSyncFactory implements Provider<LocationSyncConfig> {
  public final PreferencesModule module;

  /**
   * Resolved once per get(), just before the module call, so the sync object is built on whatever
   * storage the provider returns at that moment.
   */
  public final Provider<LocationConfigChanges> locationConfigStorageManagerProvider;

  public LocationConfigSyncFactory(
      PreferencesModule module,
      Provider<LocationConfigChanges> locationConfigStorageManagerProvider) {
    this.module = module;
    this.locationConfigStorageManagerProvider = locationConfigStorageManagerProvider;
  }

  public static LocationConfigSyncFactory create(
      PreferencesModule module,
      Provider<LocationConfigChanges> locationConfigStorageManagerProvider) {
    return new LocationConfigSyncFactory(module, locationConfigStorageManagerProvider);
  }

  public static LocationSyncConfig provideInstance(
      PreferencesModule module,
      Provider<LocationConfigChanges> locationConfigStorageManagerProvider) {
    return provideLocationConfigSync(
        module, locationConfigStorageManagerProvider.get());
  }

  public static LocationSyncConfig provideLocationConfigSync(
      PreferencesModule module,
      LocationConfigChanges locationConfigStorageManager) {
    // A null from provideLocationSync becomes a NullPointerException with this message, so get()
    // never returns null.
    return Preconditions.checkNotNull(module.provideLocationSync(locationConfigStorageManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LocationSyncConfig get() {
    return provideInstance(module, locationConfigStorageManagerProvider);
  }
}
