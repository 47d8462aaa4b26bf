/*
 * Supplies the Interceptor produced by NetworkDaggerModule.providesNetworkFailureInterceptor from
 * a ContextUtils read off its provider. get runs provideInstance, which reads the provider and
 * calls proxyProvidesNetworkFailureInterceptor, and that method throws if the module returns null.
 * Each get leads to a fresh call to the module.
 */
package in.swiggy.deliveryapp.network.dagger;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.utils.ContextUtils;

import javax.inject.Provider;

import okhttp3.Interceptor;

/**
 * The type Network dagger module_ provides network failure interceptor factory.
 */
public final class NetworkDaggerModule_ProvidesNetworkFailureInterceptorFactory implements Provider<Interceptor> {
  private final NetworkDaggerModule module;

  /**
   * The only dependency; it is read once per get call.
   */
  private final Provider<ContextUtils> contextUtilsProvider;

  public NetworkDaggerModule_ProvidesNetworkFailureInterceptorFactory(NetworkDaggerModule module,
      Provider<ContextUtils> contextUtilsProvider) {
    this.module = module;
    this.contextUtilsProvider = contextUtilsProvider;
  }

  @Override
  public Interceptor get() {
    return provideInstance(module, contextUtilsProvider);
  }

  /**
   * Builds the factory without reading the provider.
   */
  public static NetworkDaggerModule_ProvidesNetworkFailureInterceptorFactory create(NetworkDaggerModule module,
      Provider<ContextUtils> contextUtilsProvider) {
    return new NetworkDaggerModule_ProvidesNetworkFailureInterceptorFactory(module, contextUtilsProvider);
  }

  public static Interceptor provideInstance(NetworkDaggerModule module,
      Provider<ContextUtils> contextUtilsProvider) {
    return proxyProvidesNetworkFailureInterceptor(module, contextUtilsProvider.get());
  }

  /**
   * Calls the module's provides method and rejects a null result.
   *
   * @param instance        the instance
   * @param contextUtils    the context utils
   *
   * @return the interceptor
   */
  public static Interceptor proxyProvidesNetworkFailureInterceptor(NetworkDaggerModule instance,
      ContextUtils contextUtils) {
    return Preconditions.checkNotNull(instance.providesNetworkFailureInterceptor(contextUtils), "Cannot return null from a non-@Nullable @Provides method");
  }
}
