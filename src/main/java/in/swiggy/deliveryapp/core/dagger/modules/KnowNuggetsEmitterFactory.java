/*
 * Produces a KnowNuggetsEmitter through KnowSdkModule.provideKnowNuggetsEventEmitter, which takes
 * a KnowSdkHelper, a ReactInstanceWrapper and a Gson. Control runs get() →
 * proxyProvideKnowNuggetsEmitter, which resolves the three providers, → provideKnowNuggetsEmitter,
 * which calls the module and rejects a null result with NullPointerException. The factory stores
 * only the module and the providers, so no emitter is held here between get() calls.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper;
import in.swiggy.deliveryapp.core.react.ReactInstanceWrapper;
import in.swiggy.deliveryapp.core.react.eventemitter.knowNuggets.KnowNuggetsEmitter;

import javax.inject.Provider;

public final class KnowNuggetsEmitterFactory implements Provider<KnowNuggetsEmitter> {
  public final KnowSdkModule module;

  /**
   * Resolved first; the helper, React wrapper and Gson reach the module in that fixed order.
   */
  public final Provider<KnowSdkHelper> knowSDKHelperProvider;

  public final Provider<ReactInstanceWrapper> reactInstanceWrapperProvider;

  public final Provider<Gson> gsonProvider;

  public KnowNuggetsEmitterFactory(
      KnowSdkModule module,
      Provider<KnowSdkHelper> knowSDKHelperProvider,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.knowSDKHelperProvider = knowSDKHelperProvider;
    this.reactInstanceWrapperProvider = reactInstanceWrapperProvider;
    this.gsonProvider = gsonProvider;
  }

  public static KnowNuggetsEmitterFactory create(
      KnowSdkModule module,
      Provider<KnowSdkHelper> knowSDKHelperProvider,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider,
      Provider<Gson> gsonProvider) {
    return new KnowNuggetsEmitterFactory(module, knowSDKHelperProvider, reactInstanceWrapperProvider, gsonProvider);
  }

  public static KnowNuggetsEmitter proxyProvideKnowNuggetsEmitter(
      KnowSdkModule instance,
      Provider<KnowSdkHelper> knowSDKHelperProvider,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider,
      Provider<Gson> gsonProvider) {
    return provideKnowNuggetsEmitter(instance, knowSDKHelperProvider.get(), reactInstanceWrapperProvider.get(), gsonProvider.get());
  }

  /**
   * Usable without providers when all three values are already available; the module reference
   * must be non-null, since a method is called on it.
   */
  public static KnowNuggetsEmitter provideKnowNuggetsEmitter(KnowSdkModule instance,
      KnowSdkHelper knowSDKHelper,
      ReactInstanceWrapper reactInstanceWrapper,
      Gson gson) {
    return Preconditions.checkNotNull(
        instance.provideKnowNuggetsEventEmitter(knowSDKHelper, reactInstanceWrapper, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public KnowNuggetsEmitter get() {
    return proxyProvideKnowNuggetsEmitter(module, knowSDKHelperProvider, reactInstanceWrapperProvider, gsonProvider);
  }
}
