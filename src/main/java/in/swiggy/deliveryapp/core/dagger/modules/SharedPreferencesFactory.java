/*
 * Supplies SharedPreferences by resolving a Context and passing it to
 * PreferencesModule.providesSharedPreferences. get() goes through provideSharedPreferences and
 * then proxyProvideSharedPreferences, which rejects a null result.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesFactory implements Provider<SharedPreferences> {
  public final PreferencesModule module;

  /**
   * Resolved on every get(), so the Context passed to the module is whatever the provider returns
   * at that moment.
   */
  public final Provider<Context> contextProvider;

  public SharedPreferencesFactory(PreferencesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module, contextProvider);
  }

  public static SharedPreferencesFactory create(
      PreferencesModule module, Provider<Context> contextProvider) {
    return new SharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(
      PreferencesModule module, Provider<Context> contextProvider) {
    return proxyProvideSharedPreferences(module, contextProvider.get());
  }

  public static SharedPreferences proxyProvideSharedPreferences(
      PreferencesModule instance, Context context) {
    // A null return from providesSharedPreferences raises NullPointerException with the message
    // below instead of reaching the caller.
    return Preconditions.checkNotNull(instance.providesSharedPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
