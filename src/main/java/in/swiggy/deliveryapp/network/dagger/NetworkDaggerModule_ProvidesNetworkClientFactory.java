/*
 * Supplies the INetworkClient by passing an OkHttpClient and a ContextUtils, each read from its
 * provider, to NetworkDaggerModule.providesNetworkClient. get delegates through provideInstance to
 * proxyProvidesNetworkClient, which throws a NullPointerException if the module returns null. Each
 * get call builds anew, because nothing is cached in this class.
 */
package in.swiggy.deliveryapp.network.dagger;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.utils.ContextUtils;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * The type Network dagger module_ provides network client factory.
 */
public final class NetworkDaggerModule_ProvidesNetworkClientFactory implements Provider<INetworkClient> {
  private final NetworkDaggerModule module;

  /**
   * Client handed to the module; whether it is shared between calls is decided by this provider,
   * not here.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ContextUtils> contextUtilsProvider;

  public NetworkDaggerModule_ProvidesNetworkClientFactory(NetworkDaggerModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<ContextUtils> contextUtilsProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.contextUtilsProvider = contextUtilsProvider;
  }

  @Override
  public INetworkClient get() {
    return provideInstance(module, okHttpClientProvider, contextUtilsProvider);
  }

  /**
   * Builds the factory without reading either provider.
   */
  public static NetworkDaggerModule_ProvidesNetworkClientFactory create(NetworkDaggerModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<ContextUtils> contextUtilsProvider) {
    return new NetworkDaggerModule_ProvidesNetworkClientFactory(module, okHttpClientProvider, contextUtilsProvider);
  }

  public static INetworkClient provideInstance(NetworkDaggerModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<ContextUtils> contextUtilsProvider) {
    // OkHttpClient is read before ContextUtils.
    return proxyProvidesNetworkClient(module, okHttpClientProvider.get(), contextUtilsProvider.get());
  }

  /**
   * Calls the module's provides method and rejects a null result.
   *
   * @param instance        the instance
   * @param okHttpClient    the ok http client
   * @param contextUtils    the context utils
   *
   * @return the network client
   */
  public static INetworkClient proxyProvidesNetworkClient(NetworkDaggerModule instance,
      OkHttpClient okHttpClient, ContextUtils contextUtils) {
    return Preconditions.checkNotNull(instance.providesNetworkClient(okHttpClient, contextUtils), "Cannot return null from a non-@Nullable @Provides method");
  }
}
