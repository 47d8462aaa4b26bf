/*
 * Builds a ReactEventEmitter on every get() call, with no caching. The instance method passes its
 * stored module and providers to a static path. That path first resolves a ReactInstanceWrapper
 * and a Gson, then asks NotificationModule.provideNotificationEmitter for the emitter and rejects
 * a null result.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.react.ReactInstanceWrapper;
import in.swiggy.deliveryapp.core.react.eventemitter.ReactEventEmitter;

import javax.inject.Provider;

/**
 * Supplies ReactEventEmitter from NotificationModule.provideEventEmitter, fed by the injected
 * providers.
 */
public final class EventEmitterFactory implements Provider<ReactEventEmitter> {
  public final NotificationModule module;

  /**
   * Providers are kept rather than instances, so the wrapper and Gson are fetched fresh on each
   * get() instead of once at construction.
   */
  public final Provider<ReactInstanceWrapper> reactInstanceWrapperProvider;

  public final Provider<Gson> gsonProvider;

  public EventEmitterFactory(NotificationModule module,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.reactInstanceWrapperProvider = reactInstanceWrapperProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ReactEventEmitter get() {
    return provideEventEmitter(module, reactInstanceWrapperProvider, gsonProvider);
  }

  public static EventEmitterFactory create(NotificationModule module,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider, Provider<Gson> gsonProvider) {
    return new EventEmitterFactory(module, reactInstanceWrapperProvider, gsonProvider);
  }

  public static ReactEventEmitter provideEventEmitter(NotificationModule module,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider, Provider<Gson> gsonProvider) {
    // The wrapper is resolved before Gson, and an exception from either provider propagates before
    // the module is called.
    return provideEventEmitterChecked(module, reactInstanceWrapperProvider.get(), gsonProvider.get());
  }

  public static ReactEventEmitter provideEventEmitterChecked(NotificationModule module,
      ReactInstanceWrapper reactInstanceWrapper, Gson gson) {
    // A null from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.provideNotificationEmitter(reactInstanceWrapper, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
