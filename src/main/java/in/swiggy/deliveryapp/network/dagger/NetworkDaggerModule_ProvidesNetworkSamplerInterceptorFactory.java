/*
 * Supplies an Interceptor created by NetworkDaggerModule.providesNetworkSamplerInterceptor from
 * the ConnectionQualitySampler its provider returns. get calls provideInstance, which reads that
 * provider and hands the sampler to proxyProvidesNetworkSamplerInterceptor, where
 * Preconditions.checkNotNull rejects a null interceptor. The factory holds no instance of its own,
 * so each get invokes the module again.
 */
package in.swiggy.deliveryapp.network.dagger;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.network.sampler.ConnectionQualitySampler;

import javax.inject.Provider;

import okhttp3.Interceptor;

/**
 * The type Network dagger module_ provides network sampler interceptor factory.
 */
public final class NetworkDaggerModule_ProvidesNetworkSamplerInterceptorFactory implements Provider<Interceptor> {
  private final NetworkDaggerModule module;

  /**
   * Read on every get; whether one sampler is shared across interceptors depends on this
   * provider's binding.
   */
  private final Provider<ConnectionQualitySampler> networkSamplerProvider;

  public NetworkDaggerModule_ProvidesNetworkSamplerInterceptorFactory(NetworkDaggerModule module,
      Provider<ConnectionQualitySampler> networkSamplerProvider) {
    this.module = module;
    this.networkSamplerProvider = networkSamplerProvider;
  }

  @Override
  public Interceptor get() {
    return provideInstance(module, networkSamplerProvider);
  }

  /**
   * Same as the constructor, kept static so callers need not use new.
   */
  public static NetworkDaggerModule_ProvidesNetworkSamplerInterceptorFactory create(NetworkDaggerModule module,
      Provider<ConnectionQualitySampler> networkSamplerProvider) {
    return new NetworkDaggerModule_ProvidesNetworkSamplerInterceptorFactory(module, networkSamplerProvider);
  }

  public static Interceptor provideInstance(NetworkDaggerModule module,
      Provider<ConnectionQualitySampler> networkSamplerProvider) {
    return proxyProvidesNetworkSamplerInterceptor(module, networkSamplerProvider.get());
  }

  /**
   * Calls the module's provides method and rejects a null result.
   *
   * @param instance           the instance
   * @param networkSampler    the network sampler
   *
   * @return the interceptor
   */
  public static Interceptor proxyProvidesNetworkSamplerInterceptor(NetworkDaggerModule instance,
      ConnectionQualitySampler networkSampler) {
    return Preconditions.checkNotNull(instance.providesNetworkSamplerInterceptor(networkSampler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
