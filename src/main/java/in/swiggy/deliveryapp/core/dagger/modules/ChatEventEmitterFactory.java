/*
 * Creates a ChatUpdatesEmitter by resolving a ReactInstanceWrapper and a Gson from their providers
 * and passing both to AppServicesModule.provideChatEventEmitter. Each get() repeats the resolution
 * and the module call, and a null emitter from the module throws a NullPointerException.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.react.ReactInstanceWrapper;
import in.swiggy.deliveryapp.core.react.eventemitter.chat.ChatUpdatesEmitter;

import javax.inject.Provider;

public final class ChatEventEmitterFactory implements Provider {
  public final AppServicesModule module;

  public final Provider<ReactInstanceWrapper> reactInstanceWrapperProvider;

  public final Provider<Gson> gsonProvider;

  public ChatEventEmitterFactory(AppServicesModule module,
      Provider<ReactInstanceWrapper>  reactInstanceWrapperProvider,
      Provider<Gson>  gsonProvider) {
    this.module = module;
    this.reactInstanceWrapperProvider = reactInstanceWrapperProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ChatUpdatesEmitter get() {
    return provideChatEventEmitter(module, reactInstanceWrapperProvider, gsonProvider);
  }

  /**
   * The parameter here is named reactInstanceWrapper, but it is a Provider and is stored as
   * reactInstanceWrapperProvider. A new factory is built on each call.
   */
  public static ChatEventEmitterFactory create(AppServicesModule module,
      Provider<ReactInstanceWrapper>  reactInstanceWrapper,
      Provider<Gson>  gsonProvider) {
    return new ChatEventEmitterFactory(module, reactInstanceWrapper, gsonProvider);
  }

  public static ChatUpdatesEmitter provideChatEventEmitter(AppServicesModule module,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider,
      Provider<Gson> gsonProvider) {
    // The wrapper provider is called before the Gson provider; if it throws, Gson is never
    // requested.
    return proxyProvideChatEventEmitter(module, reactInstanceWrapperProvider.get(),
        gsonProvider.get());
  }

  /** Proxies {@link AppServicesModule#provideChatEventEmitter(ReactInstanceWrapper reactInstanceWrapper,
      Gson gson)}. */
  public static ChatUpdatesEmitter proxyProvideChatEventEmitter(AppServicesModule instance,
      ReactInstanceWrapper reactInstanceWrapper, Gson gson) {
    return Preconditions.checkNotNull(instance.provideChatEventEmitter(reactInstanceWrapper, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
