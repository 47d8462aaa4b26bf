/*
 * Supplies an AppUpdateManager from AppModule.provideAppUpdateManager, resolving the Context
 * Provider on each get() and rejecting a null result.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.features.appUpdate.AppUpdateManager;

import javax.inject.Provider;

public final class AppUpdateProvider implements Provider<AppUpdateManager> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public AppUpdateProvider(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppUpdateManager get() {
    return provide(module, contextProvider);
  }

  public static AppUpdateProvider create(AppModule module, Provider<Context> contextProvider) {
    return new AppUpdateProvider(module, contextProvider);
  }

  /**
   * The Context is fetched here at call time, so constructing the factory never touches the
   * Context Provider.
   */
  public static AppUpdateManager provide(AppModule module, Provider<Context> contextProvider) {
    return proxyProvideAppUpdateManager(module, contextProvider.get());
  }

  public static AppUpdateManager proxyProvideAppUpdateManager(AppModule instance, Context context) {
    // Throws NullPointerException with the message below if the module returns null, so injection
    // sites never receive null.
    return Preconditions.checkNotNull(
        instance.provideAppUpdateManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
