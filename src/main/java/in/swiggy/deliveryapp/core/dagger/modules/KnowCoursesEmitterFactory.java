/*
 * Supplies a KnowCoursesUpdatesEmitter built by KnowSdkModule.provideKnowCoursesEventEmitter from
 * a ReactInstanceWrapper and a Gson. get() passes the two stored providers to
 * proxyProvideKnowCoursesEmitter, which resolves them in that order and calls
 * provideKnowCoursesEmitter. There the module runs, and a null result raises NullPointerException
 * with a fixed message. Each get() asks the module for an emitter again instead of reusing one.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.react.ReactInstanceWrapper;
import in.swiggy.deliveryapp.core.react.eventemitter.knowCourses.KnowCoursesUpdatesEmitter;

import javax.inject.Provider;

public final class KnowCoursesEmitterFactory implements Provider<KnowCoursesUpdatesEmitter> {
  public final KnowSdkModule module;

  public final Provider<ReactInstanceWrapper> reactInstanceWrapperProvider;

  public final Provider<Gson> gsonProvider;

  public KnowCoursesEmitterFactory(
      KnowSdkModule module,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.reactInstanceWrapperProvider = reactInstanceWrapperProvider;
    this.gsonProvider = gsonProvider;
  }

  public static KnowCoursesEmitterFactory create(
      KnowSdkModule module,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider,
      Provider<Gson> gsonProvider) {
    return new KnowCoursesEmitterFactory(module, reactInstanceWrapperProvider, gsonProvider);
  }

  public static KnowCoursesUpdatesEmitter proxyProvideKnowCoursesEmitter(
      KnowSdkModule instance,
      Provider<ReactInstanceWrapper> reactInstanceWrapperProvider,
      Provider<Gson> gsonProvider) {
    // Both dependencies are resolved before the module is called, so a failure in either provider
    // leaves the module untouched.
    return provideKnowCoursesEmitter(instance, reactInstanceWrapperProvider.get(), gsonProvider.get());
  }

  public static KnowCoursesUpdatesEmitter provideKnowCoursesEmitter(
      KnowSdkModule instance,
      ReactInstanceWrapper reactInstanceWrapper,
      Gson gson) {
    return Preconditions.checkNotNull(
        instance.provideKnowCoursesEventEmitter(reactInstanceWrapper, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public KnowCoursesUpdatesEmitter get() {
    return proxyProvideKnowCoursesEmitter(module, reactInstanceWrapperProvider, gsonProvider);
  }
}
