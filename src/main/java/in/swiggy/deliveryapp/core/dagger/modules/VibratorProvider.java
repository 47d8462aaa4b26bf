/*
 * Supplies a VibrationController from AppModule.provideVibratorService, resolving the Context
 * Provider on each get() and turning a null result into NullPointerException.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.android.commons.vibrator.VibrationController;

import javax.inject.Provider;

public final class VibratorProvider implements Provider<VibrationController> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public VibratorProvider(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public VibrationController get() {
    return provide(module, contextProvider);
  }

  public static VibratorProvider create(AppModule module, Provider<Context> contextProvider) {
    return new VibratorProvider(module, contextProvider);
  }

  public static VibrationController provide(
      AppModule module, Provider<Context> contextProvider) {
    // The Context is fetched per call, not at construction, so the factory can exist before
    // anything asks it for a VibrationController.
    return proxyProvideVibrator(module, contextProvider.get());
  }

  public static VibrationController proxyProvideVibrator(AppModule instance, Context context) {
    // The module method is named provideVibratorService, while the type returned through the null
    // check is VibrationController.
    return Preconditions.checkNotNull(
        instance.provideVibratorService(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
