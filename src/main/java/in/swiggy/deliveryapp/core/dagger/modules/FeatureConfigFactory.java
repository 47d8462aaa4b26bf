/*
 * Yields a FeatureConfig built by PreferencesModule.provideFeatureConfig from a single
 * SharedPreferences. get() goes through proxyProvideFeatureConfig, which resolves the preferences
 * provider, to provideFeatureConfig, which calls the module and throws NullPointerException with a
 * fixed message on a null result.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.configs.feature.FeatureConfig;

import javax.inject.Provider;

public final class FeatureConfigFactory implements Provider<FeatureConfig> {
  public final PreferencesModule module;

  public final Provider<SharedPreferences> sharedPreferencesProvider;

  public FeatureConfigFactory(
      PreferencesModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static FeatureConfigFactory create(
      PreferencesModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new FeatureConfigFactory(module, sharedPreferencesProvider);
  }

  public static FeatureConfig proxyProvideFeatureConfig(
      PreferencesModule instance,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // The preferences are requested anew on each call rather than captured at construction, so the
    // module sees whatever the provider returns at that moment.
    return provideFeatureConfig(instance, sharedPreferencesProvider.get());
  }

  public static FeatureConfig provideFeatureConfig(PreferencesModule instance,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNull(
        instance.provideFeatureConfig(sharedPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FeatureConfig get() {
    return proxyProvideFeatureConfig(module, sharedPreferencesProvider);
  }
}
