/*
 * Supplies Gson by passing a GsonBuilder obtained from a Provider to AppModule.provideGson. get()
 * resolves the builder once per call via proxyProvideGson, and provideGson throws
 * NullPointerException if the module returns null. No Gson is cached here.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GsonFactory implements Provider {
  public final AppModule module;

  public final Provider<GsonBuilder> gsonBuilder;

  public GsonFactory(AppModule module, Provider<GsonBuilder> gsonBuilderProvider) {
    this.module = module;
    this.gsonBuilder = gsonBuilderProvider;
  }

  public static GsonFactory create(AppModule module, Provider<GsonBuilder> gsonBuilderProvider) {
    return new GsonFactory(module, gsonBuilderProvider);
  }

  public static Gson provideGson(AppModule instance, GsonBuilder gsonBuilder) {
    return Preconditions.checkNotNull(instance.provideGson(gsonBuilder), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Gson proxyProvideGson(AppModule instance, Provider<GsonBuilder> gsonBuilderProvider) {
    // Each get() resolves the builder again and calls the module again.
    return provideGson(instance, gsonBuilderProvider.get());
  }

  @Override
  public Gson get() {
    return proxyProvideGson(module, gsonBuilder);
  }
}
