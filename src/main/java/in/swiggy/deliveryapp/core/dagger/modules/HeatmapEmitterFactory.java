/*
 * Produces a HeatMapUpdatesEmitter from HeatmapModule.provideHeatmapEventEmitter, using a
 * ReactInstanceWrapper and a Gson. get() passes the stored providers to provideEmitter, which
 * resolves them and calls provideEmitterChecked. That step invokes the module and rejects a null
 * emitter.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.react.ReactInstanceWrapper;
import in.swiggy.deliveryapp.core.react.eventemitter.heatmap.HeatMapUpdatesEmitter;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HeatmapEmitterFactory implements Provider<HeatMapUpdatesEmitter> {
  public final HeatmapModule module;

  public final Provider<ReactInstanceWrapper> reactInstanceWrapperProvider;

  public final Provider<Gson> gsonProvider;

  public HeatmapEmitterFactory(HeatmapModule module,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.reactInstanceWrapperProvider = reactInstanceWrapperProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public HeatMapUpdatesEmitter get() {
    // Resolves both providers anew on every call, and no emitter is cached here.
    return provideEmitter(module, reactInstanceWrapperProvider, gsonProvider);
  }

  public static HeatmapEmitterFactory create(HeatmapModule module,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider, Provider<Gson> gsonProvider) {
    return new HeatmapEmitterFactory(module, reactInstanceWrapperProvider, gsonProvider);
  }

  public static HeatMapUpdatesEmitter provideEmitter(HeatmapModule module,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider, Provider<Gson> gsonProvider) {
    // The wrapper is resolved before the Gson, following Java's left-to-right argument order.
    return provideEmitterChecked(module, reactInstanceWrapperProvider.get(), gsonProvider.get());
  }

  public static HeatMapUpdatesEmitter provideEmitterChecked(HeatmapModule module,
      ReactInstanceWrapper reactInstanceWrapper, Gson gson) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(module.provideHeatmapEventEmitter(reactInstanceWrapper, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
