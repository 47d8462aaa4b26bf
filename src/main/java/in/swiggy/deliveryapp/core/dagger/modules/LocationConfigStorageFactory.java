/*
 * Provides LocationConfigChanges for injection by resolving SharedPreferences and handing them to
 * PreferencesModule.provideLocationStorage. get() runs provideInstance, which unwraps the
 * provider, and then provideLocationConfigStorage, which calls the module and rejects null. No
 * value is cached, so each get() asks the module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import in.swiggy.deliveryapp.core.configs.location.storage.LocationConfigChanges;

public final class LocationConfigStorageFactory implements Provider<LocationConfigChanges> {
  public final PreferencesModule module;

  /**
   * Stored unresolved, so the SharedPreferences are only obtained when get() runs.
   */
  public final Provider<SharedPreferences> sharedPreferencesProvider;

  public LocationConfigStorageFactory(
      PreferencesModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static LocationConfigStorageFactory create(
      PreferencesModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LocationConfigStorageFactory(module, sharedPreferencesProvider);
  }

  public static LocationConfigChanges provideInstance(
      PreferencesModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return provideLocationConfigStorage(module, sharedPreferencesProvider.get());
  }

  public static LocationConfigChanges provideLocationConfigStorage(
      PreferencesModule module, SharedPreferences pref) {
    // A null storage object from the module surfaces as a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(module.provideLocationStorage(pref),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LocationConfigChanges get() {
    return provideInstance(module, sharedPreferencesProvider);
  }
}
