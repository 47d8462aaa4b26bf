/*
 * Obtains a LocaleManager from PreferencesModule.provideReactNativeModule, passing it the Context
 * resolved from the stored provider. Each get() resolves the context again and calls the module
 * again. A null LocaleManager throws a NullPointerException with the message in
 * proxyProvideReactNativeModule.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.react.nativemodules.LocaleManager;

import javax.inject.Provider;

public final class ReactNativeModuleFactory implements Provider {
  public final PreferencesModule module;

  public final Provider<Context> contextProvider;

  public ReactNativeModuleFactory(PreferencesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocaleManager get() {
    return provideReactNativeModule(module, contextProvider);
  }

  public static ReactNativeModuleFactory create(PreferencesModule module,
      Provider<Context> contextProvider) {
    return new ReactNativeModuleFactory(module, contextProvider);
  }

  public static LocaleManager provideReactNativeModule(PreferencesModule module,
      Provider<Context> contextProvider) {
    // The Context is fetched on every call, so the module receives whatever the context provider
    // returns at that moment.
    return proxyProvideReactNativeModule(module, contextProvider.get());
  }

  /**
   * Proxies {@link PreferencesModule#provideReactNativeModule(Context context)}.
   */
  public static LocaleManager proxyProvideReactNativeModule(PreferencesModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideReactNativeModule(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
