/*
 * Supplies AppConfigs from a PreferencesModule. get() passes the stored module through
 * proxyProvideAppConfigs to provideAppConfigs, which calls the module's provideCommonConfig and
 * throws a NullPointerException if that returns null. Nothing is cached between calls.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.configs.AppConfigs;

import javax.inject.Provider;

public final class ConfigFactory implements Provider {
  public final PreferencesModule module;

  public ConfigFactory(PreferencesModule module) {
    this.module = module;
  }

  public static ConfigFactory create(PreferencesModule module) {
    return new ConfigFactory(module);
  }

  public static AppConfigs proxyProvideAppConfigs(PreferencesModule module) {
    return provideAppConfigs(module);
  }

  /**
   * The module method called is provideCommonConfig; its name differs from the AppConfigs type it
   * supplies.
   */
  public static AppConfigs provideAppConfigs(PreferencesModule instance) {
    return Preconditions.checkNotNull(instance.provideCommonConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppConfigs get() {
    return proxyProvideAppConfigs(this.module);
  }
}
