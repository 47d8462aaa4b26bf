/*
 * Wraps PreferencesModule.provideAlertConfig as a Provider of AlertSettings. get() goes through
 * proxyProvideAlertConfig to provideAlertConfig, which throws NullPointerException if the module
 * returns null. Nothing is cached, so each get() calls the module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.services.alert.AlertSettings;

import javax.inject.Provider;

public final class AlertSettingsFactory implements Provider {
  public final PreferencesModule module;

  public AlertSettingsFactory(PreferencesModule module) {
    this.module = module;
  }

  public static AlertSettingsFactory create(PreferencesModule module) {
    return new AlertSettingsFactory(module);
  }

  public static AlertSettings provideAlertConfig(PreferencesModule instance) {
    return Preconditions.checkNotNull(instance.provideAlertConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AlertSettings proxyProvideAlertConfig(PreferencesModule instance) {
    return provideAlertConfig(instance);
  }

  @Override
  public AlertSettings get() {
    return proxyProvideAlertConfig(module);
  }
}
