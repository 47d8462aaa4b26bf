/*
 * Supplies a KnowSdkHelper by asking KnowSdkModule to build one from an Android Context and the
 * remote config API, each drawn from its provider at the moment get() runs. The static methods
 * give the same construction to callers that hold the module and either the instances or their
 * providers. A null from the module becomes an exception instead of a returned null.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.knowSDK.helpers.KnowSdkHelper;

import javax.inject.Provider;

public final class KnowSdkHelperFactory implements Provider<KnowSdkHelper> {
  public final KnowSdkModule module;

  public final javax.inject.Provider<Context> contextProvider;

  public final javax.inject.Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

  public KnowSdkHelperFactory(
      KnowSdkModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider) {
    // The providers are stored as given and are not resolved until get(), so a missing binding
    // shows up only at first use.
    this.module = module;
    this.contextProvider = contextProvider;
    this.swiggyFirebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
  }

  @Override
  public KnowSdkHelper get() {
    // Nothing is cached, so each call resolves the context and config again and invokes the module
    // again.
    return provideWithProviders(module, contextProvider, swiggyFirebaseRemoteConfigProvider);
  }

  public static KnowSdkHelperFactory create(
      KnowSdkModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider) {
    return new KnowSdkHelperFactory(module, contextProvider, swiggyFirebaseRemoteConfigProvider);
  }

  public static KnowSdkHelper provideKnowSdkHelper(
      KnowSdkModule instance, Context context,
      FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig) {
    return Preconditions.checkNotNull(instance.provideKnowSdkHelper(context, swiggyFirebaseRemoteConfig), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static KnowSdkHelper provideWithProviders(
      KnowSdkModule instance, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider) {
    // The Context is resolved before the remote config, following argument order; an exception
    // from either one skips the module call.
    return provideKnowSdkHelper(instance, contextProvider.get(), swiggyFirebaseRemoteConfigProvider.get());
  }
}
