/*
 * Supplies the OkHttpClient returned by NetworkDaggerModule.providesOkHttpClient, which takes
 * another OkHttpClient along with a gzip interceptor, an interceptor list, a network sampler
 * interceptor and an EventListener.Factory. get goes through provideInstance, which reads all five
 * providers, to proxyProvidesOkHttpClient, where a null client makes Preconditions.checkNotNull
 * throw. The result is not cached here, so each get reads every provider and calls the module
 * again. How the incoming client and the interceptors are combined is decided by the module.
 */
package in.swiggy.deliveryapp.network.dagger;

import dagger.internal.Preconditions;

import java.util.ArrayList;

import javax.inject.Provider;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The type Network dagger module_ provides ok http client factory.
 */
public final class NetworkDaggerModule_ProvidesOkHttpClientFactory implements Provider<OkHttpClient> {
  private final NetworkDaggerModule module;

  /**
   * Supplies the OkHttpClient given to the module as input; get returns whatever the module builds
   * from it.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Interceptor passed to the module as its gzip parameter.
   */
  private final Provider<Interceptor> gzipInterceptorProvider;

  private final Provider<ArrayList<Interceptor>> interceptorsListProvider;

  private final Provider<Interceptor> networkSamplerInterceptorProvider;

  /**
   * Supplies the EventListener.Factory passed to the module.
   */
  private final Provider<EventListener.Factory> networkEventListenerFactoryProvider;

  /**
   * Both gzipInterceptorProvider and networkSamplerInterceptorProvider are Provider<Interceptor>,
   * so only their position tells them apart. Swapping them here, in create or in
   * proxyProvidesOkHttpClient still compiles but gives the module the wrong interceptors.
   */
  public NetworkDaggerModule_ProvidesOkHttpClientFactory(NetworkDaggerModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Interceptor> gzipInterceptorProvider,
      Provider<ArrayList<Interceptor>> interceptorsListProvider,
      Provider<Interceptor> networkSamplerInterceptorProvider,
      Provider<EventListener.Factory> networkEventListenerFactoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gzipInterceptorProvider = gzipInterceptorProvider;
    this.interceptorsListProvider = interceptorsListProvider;
    this.networkSamplerInterceptorProvider = networkSamplerInterceptorProvider;
    this.networkEventListenerFactoryProvider = networkEventListenerFactoryProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(module, okHttpClientProvider, gzipInterceptorProvider, interceptorsListProvider, networkSamplerInterceptorProvider, networkEventListenerFactoryProvider);
  }

  public static NetworkDaggerModule_ProvidesOkHttpClientFactory create(NetworkDaggerModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Interceptor> gzipInterceptorProvider,
      Provider<ArrayList<Interceptor>> interceptorsListProvider,
      Provider<Interceptor> networkSamplerInterceptorProvider,
      Provider<EventListener.Factory> networkEventListenerFactoryProvider) {
    return new NetworkDaggerModule_ProvidesOkHttpClientFactory(module, okHttpClientProvider, gzipInterceptorProvider, interceptorsListProvider, networkSamplerInterceptorProvider, networkEventListenerFactoryProvider);
  }

  public static OkHttpClient provideInstance(NetworkDaggerModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Interceptor> gzipInterceptorProvider,
      Provider<ArrayList<Interceptor>> interceptorsListProvider,
      Provider<Interceptor> networkSamplerInterceptorProvider,
      Provider<EventListener.Factory> networkEventListenerFactoryProvider) {
    // Providers are read left to right: input client, gzip interceptor, interceptor list, sampler
    // interceptor, then event listener factory.
    return proxyProvidesOkHttpClient(module, okHttpClientProvider.get(), gzipInterceptorProvider.get(), interceptorsListProvider.get(), networkSamplerInterceptorProvider.get(), networkEventListenerFactoryProvider.get());
  }

  /**
   * Calls the module's provides method and rejects a null result.
   *
   * @param instance                         the instance
   * @param okHttpClient                     the ok http client
   * @param gzipInterceptor                  the gzip interceptor
   * @param interceptorsList                 the interceptors list
   * @param networkSamplerInterceptor        the network sampler interceptor
   * @param networkEventListenerFactory      the network event listener factory
   *
   * @return the ok http client
   */
  public static OkHttpClient proxyProvidesOkHttpClient(NetworkDaggerModule instance,
      OkHttpClient okHttpClient, Interceptor gzipInterceptor,
      ArrayList<Interceptor> interceptorsList, Interceptor networkSamplerInterceptor,
      EventListener.Factory networkEventListenerFactory) {
    return Preconditions.checkNotNull(instance.providesOkHttpClient(okHttpClient, gzipInterceptor, interceptorsList, networkSamplerInterceptor, networkEventListenerFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
