/*
 * Supplies an IDeliveryService built by NetworkDaggerModule.providesDeliveryService from a Gson,
 * an OkHttpClient and a ContextUtils. get goes through provideInstance, which reads each provider,
 * to proxyProvidesDeliveryService, which rejects a null service through
 * Preconditions.checkNotNull. No instance is kept, so repeated get calls read the providers and
 * call the module each time.
 */
package in.swiggy.deliveryapp.network.dagger;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.network.IDeliveryService;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * The type Network dagger module_ provides delivery service factory.
 */
public final class NetworkDaggerModule_ProvidesDeliveryServiceFactory implements Provider<IDeliveryService> {
  private final NetworkDaggerModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ContextUtils> contextUtilsProvider;

  /**
   * Only stores the providers; none is read until get or provideInstance runs.
   */
  public NetworkDaggerModule_ProvidesDeliveryServiceFactory(NetworkDaggerModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<ContextUtils> contextUtilsProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.contextUtilsProvider = contextUtilsProvider;
  }

  @Override
  public IDeliveryService get() {
    return provideInstance(module, gsonProvider, okHttpClientProvider, contextUtilsProvider);
  }

  public static NetworkDaggerModule_ProvidesDeliveryServiceFactory create(NetworkDaggerModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<ContextUtils> contextUtilsProvider) {
    return new NetworkDaggerModule_ProvidesDeliveryServiceFactory(module, gsonProvider, okHttpClientProvider, contextUtilsProvider);
  }

  /**
   * Static, so a caller holding the providers can get a service without a factory instance.
   */
  public static IDeliveryService provideInstance(NetworkDaggerModule module,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<ContextUtils> contextUtilsProvider) {
    // Resolved in argument order: Gson, then OkHttpClient, then ContextUtils.
    return proxyProvidesDeliveryService(module, gsonProvider.get(), okHttpClientProvider.get(), contextUtilsProvider.get());
  }

  /**
   * Calls the module's provides method and rejects a null result.
   *
   * @param instance        the instance
   * @param gson            the gson
   * @param okHttpClient    the ok http client
   * @param contextUtils    the context utils
   *
   * @return the delivery service
   */
  public static IDeliveryService proxyProvidesDeliveryService(NetworkDaggerModule instance,
      Gson gson, OkHttpClient okHttpClient, ContextUtils contextUtils) {
    return Preconditions.checkNotNull(instance.providesDeliveryService(gson, okHttpClient, contextUtils), "Cannot return null from a non-@Nullable @Provides method");
  }
}
