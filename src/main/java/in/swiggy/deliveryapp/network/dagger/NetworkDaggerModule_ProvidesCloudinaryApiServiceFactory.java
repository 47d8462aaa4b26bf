/*
 * Supplies a CloudinaryApiService by reading a ContextUtils, an OkHttpClient, an interceptor list
 * and a Gson from their providers and passing them to
 * NetworkDaggerModule.providesCloudinaryApiService. get delegates to the static provideInstance,
 * which resolves the providers and then calls proxyProvidesCloudinaryApiService, where
 * Preconditions.checkNotNull throws if the module returns null. Nothing is cached here, so every
 * get call resolves all four providers and invokes the module again.
 */
package in.swiggy.deliveryapp.network.dagger;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.network.CloudinaryApiService;

import java.util.ArrayList;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The type Network dagger module_ provides cloudinary api service factory.
 */
public final class NetworkDaggerModule_ProvidesCloudinaryApiServiceFactory implements Provider<CloudinaryApiService> {
  /**
   * Module whose provides method builds the service; every get call uses it.
   */
  private final NetworkDaggerModule module;

  private final Provider<ContextUtils> contextUtilsProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Supplies the interceptor list handed to the module alongside the client.
   */
  private final Provider<ArrayList<Interceptor>> interceptorsListProvider;

  private final Provider<Gson> gsonProvider;

  public NetworkDaggerModule_ProvidesCloudinaryApiServiceFactory(NetworkDaggerModule module,
      Provider<ContextUtils> contextUtilsProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<ArrayList<Interceptor>> interceptorsListProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.contextUtilsProvider = contextUtilsProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.interceptorsListProvider = interceptorsListProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public CloudinaryApiService get() {
    return provideInstance(module, contextUtilsProvider, okHttpClientProvider, interceptorsListProvider, gsonProvider);
  }

  /**
   * Static equivalent of the constructor; it stores the providers without resolving any of them.
   */
  public static NetworkDaggerModule_ProvidesCloudinaryApiServiceFactory create(NetworkDaggerModule module,
      Provider<ContextUtils> contextUtilsProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<ArrayList<Interceptor>> interceptorsListProvider, Provider<Gson> gsonProvider) {
    return new NetworkDaggerModule_ProvidesCloudinaryApiServiceFactory(module, contextUtilsProvider, okHttpClientProvider, interceptorsListProvider, gsonProvider);
  }

  public static CloudinaryApiService provideInstance(NetworkDaggerModule module,
      Provider<ContextUtils> contextUtilsProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<ArrayList<Interceptor>> interceptorsListProvider, Provider<Gson> gsonProvider) {
    // Providers are resolved left to right: ContextUtils, OkHttpClient, interceptors, then Gson. A
    // provider that throws stops the later ones from being read.
    return proxyProvidesCloudinaryApiService(module, contextUtilsProvider.get(), okHttpClientProvider.get(), interceptorsListProvider.get(), gsonProvider.get());
  }

  /**
   * Calls the module's provides method and rejects a null result.
   *
   * @param instance            the instance
   * @param contextUtils        the context utils
   * @param okHttpClient        the ok http client
   * @param interceptorsList    the interceptors list
   * @param gson                the gson
   *
   * @return the cloudinary api service
   */
  public static CloudinaryApiService proxyProvidesCloudinaryApiService(NetworkDaggerModule instance,
      ContextUtils contextUtils, OkHttpClient okHttpClient, ArrayList<Interceptor> interceptorsList,
      Gson gson) {
    return Preconditions.checkNotNull(instance.providesCloudinaryApiService(contextUtils, okHttpClient, interceptorsList, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
