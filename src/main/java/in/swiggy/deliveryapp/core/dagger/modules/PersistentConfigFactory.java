/*
 * Supplies PersistentConfig from SharedPreferences through
 * PreferencesModule.provideLocalPersistence. get() resolves the SharedPreferences Provider via
 * proxyProvidePersistentConfig and hands the value to providePersistentConfig, which throws
 * NullPointerException if the module returns null. Nothing is cached, so each get() repeats the
 * module call.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.configs.persistent.PersistentConfig;

import javax.inject.Provider;

public final class PersistentConfigFactory implements Provider {
  public final PreferencesModule module;

  public final Provider<SharedPreferences> sharedPreferences;

  public PersistentConfigFactory(PreferencesModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferences = sharedPreferencesProvider;
  }

  public static PersistentConfigFactory create(PreferencesModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new PersistentConfigFactory(module, sharedPreferencesProvider);
  }

  public static PersistentConfig providePersistentConfig(PreferencesModule instance,
      SharedPreferences sharedPreferences) {
    // The factory method says PersistentConfig but the module method is provideLocalPersistence,
    // so renaming either one means changing this call.
    return Preconditions.checkNotNull(instance.provideLocalPersistence(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PersistentConfig proxyProvidePersistentConfig(PreferencesModule instance,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return providePersistentConfig(instance, sharedPreferencesProvider.get());
  }

  @Override
  public PersistentConfig get() {
    return proxyProvidePersistentConfig(module, sharedPreferences);
  }
}
