/*
 * Gets a WorkManagerProvider from WorkModule.provideAndroidWorkManagerProvider, passing it the
 * Context resolved from the stored provider. Each get() resolves the context and calls the module
 * anew. A null WorkManagerProvider throws a NullPointerException with the message in
 * proxyProvideWorkManagerWrapper.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.work.external.workmanager.WorkManagerProvider;

import javax.inject.Provider;

public final class WorkManagerWrapperFactory implements Provider {
  public final WorkModule module;

  public final Provider<Context> contextProvider;

  public WorkManagerWrapperFactory(WorkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkManagerProvider get() {
    return provideWorkManagerWrapper(module, contextProvider);
  }

  public static WorkManagerWrapperFactory create(WorkModule module,
      Provider<Context> contextProvider) {
    return new WorkManagerWrapperFactory(module, contextProvider);
  }

  public static WorkManagerProvider provideWorkManagerWrapper(WorkModule module,
      Provider<Context> contextProvider) {
    // The Context is resolved here, once per get(), before the module method runs; if the context
    // provider throws, the module is not called.
    return proxyProvideWorkManagerWrapper(module, contextProvider.get());
  }

  /**
   * Proxies {@link WorkModule#provideAndroidWorkManagerProvider(Context context)}.
   */
  public static WorkManagerProvider proxyProvideWorkManagerWrapper(WorkModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideAndroidWorkManagerProvider(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
