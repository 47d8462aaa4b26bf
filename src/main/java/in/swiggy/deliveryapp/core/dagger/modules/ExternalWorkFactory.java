/*
 * Supplies a WorkScheduler by pulling a LazySyncScheduler from its provider and giving it to
 * WorkModule.provideWorkScheduler. The instance get(), the static provideExternalWork and
 * proxyProvideExternalWork form a chain: each step resolves one more layer, and the last step
 * checks the module's result for null.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.work.external.WorkScheduler;
import in.swiggy.deliveryapp.core.work.external.workmanager.LazySyncScheduler;

import javax.inject.Provider;

/**
 * Turns a LazySyncScheduler into a WorkScheduler through WorkModule.provideWorkScheduler, once
 * per get() call.
 */
public final class ExternalWorkFactory implements Provider {
  public final WorkModule module;

  /**
   * Held unresolved; its get() is called only inside provideExternalWork, once per factory get().
   */
  public final Provider<LazySyncScheduler> androidWorkManagerWrapperProvider;

  public ExternalWorkFactory(WorkModule module,
      Provider<LazySyncScheduler> androidWorkManagerWrapperProvider) {
    // No null checks are made; a null module or provider fails only when get() is first called.
    this.module = module;
    this.androidWorkManagerWrapperProvider = androidWorkManagerWrapperProvider;
  }

  @Override
  public WorkScheduler get() {
    return provideExternalWork(module, androidWorkManagerWrapperProvider);
  }

  /**
   * Creates a factory for {@link WorkScheduler}.
   */
  public static ExternalWorkFactory create(WorkModule module,
      Provider<LazySyncScheduler> androidWorkManagerWrapperProvider) {
    return new ExternalWorkFactory(module, androidWorkManagerWrapperProvider);
  }

  public static WorkScheduler provideExternalWork(WorkModule module,
      Provider<LazySyncScheduler> androidWorkManagerWrapperProvider) {
    // The provider is resolved before the module is touched, so a failure there leaves WorkModule
    // uncalled.
    return proxyProvideExternalWork(module, androidWorkManagerWrapperProvider.get());
  }

  /**
   * Proxies {@link WorkModule#provideWorkScheduler(LazySyncScheduler
   * androidWorkManagerWrapperProvider)}.
   */
  public static WorkScheduler proxyProvideExternalWork(WorkModule instance,
      LazySyncScheduler androidWorkManagerWrapperProvider) {
    // A null WorkScheduler from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideWorkScheduler(androidWorkManagerWrapperProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
