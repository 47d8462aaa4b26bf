/*
 * Produces a ProfileConfig by passing two SharedPreferences instances to
 * PreferencesModule.provideProfileConfig. get() hands the stored providers to
 * proxyProvideDeProfileManager, which resolves them and calls provideDeProfileManager. There the
 * module runs, and a null result is rejected with a NullPointerException. No instance is kept
 * between calls.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;

import javax.inject.Provider;

public final class DeProfileManagerFactory implements Provider<ProfileConfig> {
  public final PreferencesModule module;

  public final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Has the same type as sharedPreferencesProvider, so the compiler cannot catch the two being
   * swapped; every method here keeps the regular one first and the persistent one second.
   */
  public final Provider<SharedPreferences> persistentSharedPreferencesProvider;

  public DeProfileManagerFactory(
      PreferencesModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SharedPreferences> persistentSharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.persistentSharedPreferencesProvider = persistentSharedPreferencesProvider;
  }

  public static DeProfileManagerFactory create(
      PreferencesModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SharedPreferences> persistentSharedPreferencesProvider) {
    return new DeProfileManagerFactory(module, sharedPreferencesProvider, persistentSharedPreferencesProvider);
  }

  public static ProfileConfig proxyProvideDeProfileManager(
      PreferencesModule instance,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SharedPreferences> persistentSharedPreferencesProvider) {
    // Resolves the regular preferences before the persistent ones, then forwards both in that
    // order.
    return provideDeProfileManager(instance, sharedPreferencesProvider.get(), persistentSharedPreferencesProvider.get());
  }

  public static ProfileConfig provideDeProfileManager(PreferencesModule instance,
      SharedPreferences sharedPreferences,
      SharedPreferences persistentSharedPreferences) {
    return Preconditions.checkNotNull(
        instance.provideProfileConfig(sharedPreferences, persistentSharedPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ProfileConfig get() {
    return proxyProvideDeProfileManager(module, sharedPreferencesProvider, persistentSharedPreferencesProvider);
  }
}
