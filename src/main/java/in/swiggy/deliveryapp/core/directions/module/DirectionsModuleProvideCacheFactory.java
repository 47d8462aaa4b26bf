/*
 * Supplies the direction cache, keyed by String and holding CachedDirections, by calling
 * DirectionsModule.provideDirectionCache with a FirebaseRemoteConfigApi taken from its Provider.
 * create stores the module and the provider. Each get resolves the config through provideInstance
 * and then calls proxyProvideCache, which invokes the module and rejects a null result.
 */
package in.swiggy.deliveryapp.core.directions.module;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.directions.cache.CachedDirections;
import in.swiggy.deliveryapp.core.directions.cache.DirectionCache;

import javax.inject.Provider;

public final class DirectionsModuleProvideCacheFactory implements Provider {
    public final DirectionsModule module;

    public final Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

    public DirectionsModuleProvideCacheFactory(DirectionsModule module,
            Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider) {
        this.module = module;
        this.swiggyFirebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
    }

    @Override
    public DirectionCache<String, CachedDirections> get() {
        return provideInstance(module, swiggyFirebaseRemoteConfigProvider);
    }

    public static DirectionCache<String, CachedDirections> provideInstance(
            DirectionsModule module,
            Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider) {
        // The config is taken from the provider on every call, not once when the factory is built.
        return proxyProvideCache(module, swiggyFirebaseRemoteConfigProvider.get());
    }

    public static DirectionsModuleProvideCacheFactory create(DirectionsModule module,
            Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider) {
        return new DirectionsModuleProvideCacheFactory(module, swiggyFirebaseRemoteConfigProvider);
    }

    public static DirectionCache<String, CachedDirections> proxyProvideCache(
            DirectionsModule instance, FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig) {
        // If the module returns null, Preconditions.checkNotNull throws NullPointerException with
        // this message instead of handing null to the caller.
        return Preconditions.checkNotNull(instance.provideDirectionCache(swiggyFirebaseRemoteConfig), "Cannot return null from a non-@Nullable @Provides method");
    }
}
