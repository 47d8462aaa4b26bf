/*
 * Exposes AppModule.getContext() as a Provider<Context>, so other factories can take the Context
 * as an injectable dependency.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextProvider implements Provider<Context> {
  public final AppModule module;

  public ContextProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provide(module);
  }

  public static ContextProvider create(AppModule module) {
    return new ContextProvider(module);
  }

  public static Context provide(AppModule module) {
    return proxyProvideContext(module);
  }

  /**
   * No dependencies are resolved. The module's getContext() result is returned as it is, and a
   * null from it throws NullPointerException.
   */
  public static Context proxyProvideContext(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.getContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
