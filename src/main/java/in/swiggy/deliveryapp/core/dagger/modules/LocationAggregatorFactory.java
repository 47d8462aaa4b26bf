/*
 * Supplies a LocationAggregator by passing a SharedPreferences from its provider to
 * SyncModule.provideDistanceAggregator. The factory holds only the module and the provider, so
 * each get() resolves the preferences and calls the module anew, and a null result fails fast.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocationAggregatorFactory implements Provider<LocationAggregator> {
  public final SyncModule module;

  public final Provider<SharedPreferences> sharedPreferencesProvider;

  public LocationAggregatorFactory(SyncModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public LocationAggregator get() {
    return provideLocationAggregator(module, sharedPreferencesProvider);
  }

  public static LocationAggregatorFactory create(SyncModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LocationAggregatorFactory(module, sharedPreferencesProvider);
  }

  public static LocationAggregator provideLocationAggregator(SyncModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // The preferences are fetched at call time, so the module receives whatever instance the
    // provider returns at that moment.
    return proxyProvideLocationAggregator(module, sharedPreferencesProvider.get());
  }

  public static LocationAggregator proxyProvideLocationAggregator(SyncModule instance,
      SharedPreferences sharedPreferences) {
    // The module method is provideDistanceAggregator, not provideLocationAggregator. A null return
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideDistanceAggregator(sharedPreferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
