/*
 * Provides an OrderConfig from PreferencesModule.provideOrderConfig using a SharedPreferences.
 * get() passes the stored provider to provideOrderConfig, which resolves it and calls
 * provideOrderConfigChecked. There the module runs and a null result is rejected.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.configs.order.OrderConfig;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OrderConfigFactory implements Provider<OrderConfig> {
  public final PreferencesModule module;

  public final Provider<SharedPreferences> sharedPreferencesProvider;

  public OrderConfigFactory(PreferencesModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public OrderConfig get() {
    // The preferences provider is queried again on each call, and no OrderConfig is cached here.
    return provideOrderConfig(module, sharedPreferencesProvider);
  }

  public static OrderConfigFactory create(PreferencesModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new OrderConfigFactory(module, sharedPreferencesProvider);
  }

  public static OrderConfig provideOrderConfig(PreferencesModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return provideOrderConfigChecked(module, sharedPreferencesProvider.get());
  }

  public static OrderConfig provideOrderConfigChecked(PreferencesModule module,
      SharedPreferences sharedPreferences) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(module.provideOrderConfig(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
