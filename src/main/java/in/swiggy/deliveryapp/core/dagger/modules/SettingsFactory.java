/*
 * Supplies SettingsManager from SettingsModule.provideSettingsManager. get() passes the module and
 * three stored providers to provideInstance, which resolves them and calls
 * proxyProvideAppSettings, where a null from the module becomes a NullPointerException. Nothing is
 * cached, so each get() asks the module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import javax.inject.Provider;

/**
 * Supplies the SettingsManager from SettingsModule.provideSettingsManager, using a Context, an
 * ContextUtils and the remote config API. Each dependency is resolved only when get() is called.
 */
public final class SettingsFactory implements Provider {
    public final SettingsModule module;

    /**
     * Provider of the Android Context that is passed first to the module. This factory does not
     * decide which Context is bound.
     */
    public final Provider<Context> contextProvider;

    public final Provider<in.swiggy.deliveryapp.commons.utils.ContextUtils> contextUtilsProvider;

    public final Provider<in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi> firebaseRemoteConfigProvider;

    /**
     * Keeps references only. A null provider given here fails later, when provideInstance calls
     * get() on it.
     */
    public SettingsFactory(SettingsModule module, Provider<Context> contextProvider, Provider<in.swiggy.deliveryapp.commons.utils.ContextUtils> contextUtilsProvider, Provider<in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi> firebaseRemoteConfigProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.contextUtilsProvider = contextUtilsProvider;
        this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
    }

    public static SettingsFactory create(SettingsModule module, Provider<Context> contextProvider, Provider<in.swiggy.deliveryapp.commons.utils.ContextUtils> contextUtilsProvider, Provider<in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi> firebaseRemoteConfigProvider) {
        return new SettingsFactory(module, contextProvider, contextUtilsProvider, firebaseRemoteConfigProvider);
    }

    public static in.swiggy.deliveryapp.core.settings.SettingsManager provideInstance(SettingsModule module, Provider<Context> contextProvider, Provider<in.swiggy.deliveryapp.commons.utils.ContextUtils> contextUtilsProvider, Provider<in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi> firebaseRemoteConfigProvider) {
        // The context is resolved first, then ContextUtils, then the remote config. If one
        // provider throws, the ones after it are not called.
        return proxyProvideAppSettings(module, contextProvider.get(), contextUtilsProvider.get(), firebaseRemoteConfigProvider.get());
    }

    /**
     * Calls the module method provideSettingsManager, although this method is named
     * proxyProvideAppSettings; look for both names when tracing. Throws NullPointerException with
     * the message below if the module returns null.
     */
    public static in.swiggy.deliveryapp.core.settings.SettingsManager proxyProvideAppSettings(SettingsModule instance, Context context, in.swiggy.deliveryapp.commons.utils.ContextUtils contextUtils, in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi firebaseRemoteConfig) {
        return dagger.internal.Preconditions.checkNotNull(instance.provideSettingsManager(context, contextUtils, firebaseRemoteConfig), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Each call resolves all three providers and calls the module again. This factory keeps no
     * SettingsManager of its own.
     */
    @Override
    public in.swiggy.deliveryapp.core.settings.SettingsManager get() {
        return provideInstance(module, contextProvider, contextUtilsProvider, firebaseRemoteConfigProvider);
    }
}
