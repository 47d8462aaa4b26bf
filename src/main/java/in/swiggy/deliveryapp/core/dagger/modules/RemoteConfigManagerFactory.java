/*
 * Supplies a FirebaseRemoteConfigApi straight from PreferencesModule.provideFirebaseRemoteConfig,
 * with no dependency providers to resolve. get(), provideRemoteConfigManager and the proxy each
 * pass the module along, and the proxy throws a NullPointerException if the module returns null.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;

import javax.inject.Provider;

public final class RemoteConfigManagerFactory implements Provider {
  public final PreferencesModule module;

  public RemoteConfigManagerFactory(PreferencesModule module) {
    this.module = module;
  }

  @Override
  public FirebaseRemoteConfigApi get() {
    return provideRemoteConfigManager(module);
  }

  public static RemoteConfigManagerFactory create(PreferencesModule module) {
    return new RemoteConfigManagerFactory(module);
  }

  public static FirebaseRemoteConfigApi provideRemoteConfigManager(PreferencesModule module) {
    // With no dependencies, this step only forwards the module to the proxy.
    return proxyProvideRemoteConfigManager(module);
  }

  /**
   * Proxies {@link PreferencesModule#provideFirebaseRemoteConfig()}.
   */
  public static FirebaseRemoteConfigApi proxyProvideRemoteConfigManager(
      PreferencesModule instance) {
    return Preconditions.checkNotNull(instance.provideFirebaseRemoteConfig(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
