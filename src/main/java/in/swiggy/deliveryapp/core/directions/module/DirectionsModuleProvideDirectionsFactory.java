/*
 * Builds a DirectionsRepository by passing five dependencies to
 * DirectionsModule.provideDirections: the API provider, the direction operator, the analytics
 * manager, the remote config and the direction cache. get calls provideInstance, which calls get
 * on each of the five providers and then hands the results to proxyProvideDirections. That method
 * invokes the module and throws NullPointerException if the module returns null. Whether each
 * dependency is shared or newly built depends on the Provider objects given to create.
 */
package in.swiggy.deliveryapp.core.directions.module;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.directions.DirectionsRepository;
import in.swiggy.deliveryapp.core.directions.api.DirectionsApiProvider;
import in.swiggy.deliveryapp.core.directions.cache.CachedDirections;
import in.swiggy.deliveryapp.core.directions.cache.DirectionCache;
import in.swiggy.deliveryapp.core.directions.operator.DirectionOperator;

import javax.inject.Provider;

public final class DirectionsModuleProvideDirectionsFactory implements Provider {
    public final DirectionsModule module;

    public final Provider<DirectionsApiProvider> swiggyApiProvider;

    public final Provider<DirectionOperator> directionOperatorProvider;

    public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

    public final Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

    /**
     * This type matches what DirectionsModuleProvideCacheFactory supplies, so that factory can be
     * passed in here.
     */
    public final Provider<DirectionCache<String, CachedDirections>> directionCacheProvider;

    public DirectionsModuleProvideDirectionsFactory(DirectionsModule module,
            Provider<DirectionsApiProvider> swiggyApiProvider,
            Provider<DirectionOperator> directionOperatorProvider,
            Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
            Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
            Provider<DirectionCache<String, CachedDirections>> directionCacheProvider) {
        this.module = module;
        this.swiggyApiProvider = swiggyApiProvider;
        this.directionOperatorProvider = directionOperatorProvider;
        this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
        this.swiggyFirebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
        this.directionCacheProvider = directionCacheProvider;
    }

    @Override
    public DirectionsRepository get() {
        // Every call resolves all five dependencies again and asks the module for a repository
        // again.
        return provideInstance(module, swiggyApiProvider, directionOperatorProvider, nativeAnalyticsTrackerProvider, swiggyFirebaseRemoteConfigProvider, directionCacheProvider);
    }

    public static DirectionsRepository provideInstance(DirectionsModule module,
            Provider<DirectionsApiProvider> swiggyApiProvider,
            Provider<DirectionOperator> directionOperatorProvider,
            Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
            Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
            Provider<DirectionCache<String, CachedDirections>> directionCacheProvider) {
        // Java evaluates the arguments left to right, so the providers are asked in this order. If
        // one throws, the providers after it and the module are never called.
        return proxyProvideDirections(module, swiggyApiProvider.get(), directionOperatorProvider.get(), nativeAnalyticsTrackerProvider.get(), swiggyFirebaseRemoteConfigProvider.get(), directionCacheProvider.get());
    }

    /**
     * create only wires up the providers; nothing is resolved until get is called.
     */
    public static DirectionsModuleProvideDirectionsFactory create(DirectionsModule module,
            Provider<DirectionsApiProvider> swiggyApiProvider,
            Provider<DirectionOperator> directionOperatorProvider,
            Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
            Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
            Provider<DirectionCache<String, CachedDirections>> directionCacheProvider) {
        return new DirectionsModuleProvideDirectionsFactory(module, swiggyApiProvider, directionOperatorProvider, nativeAnalyticsTrackerProvider, swiggyFirebaseRemoteConfigProvider, directionCacheProvider);
    }

    public static DirectionsRepository proxyProvideDirections(DirectionsModule instance,
            DirectionsApiProvider swiggyApiProvider, DirectionOperator directionOperator,
            AnalyticsManager nativeAnalyticsTracker,
            FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig,
            DirectionCache<String, CachedDirections> directionCacheProvider) {
        // Despite its name, the directionCacheProvider parameter holds the resolved cache itself,
        // not a Provider.
        return Preconditions.checkNotNull(instance.provideDirections(swiggyApiProvider, directionOperator, nativeAnalyticsTracker, swiggyFirebaseRemoteConfig, directionCacheProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
