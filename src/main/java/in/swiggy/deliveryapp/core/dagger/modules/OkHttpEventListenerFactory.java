/*
 * Supplies the okhttp3 EventListener.Factory that NetworkModule.provideEventListenerFactory
 * creates from a FirebaseRemoteConfigApi and a RequestMetadataLogger. get() passes the stored
 * Providers to the static provideOkHttpEventListenerFactory. That method resolves both and hands
 * them to proxyProvideOkHttpEventListenerFactory for the module call and null check. Each get()
 * repeats the whole chain without caching.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.network.listener.RequestMetadataLogger;
import okhttp3.EventListener;

public final class OkHttpEventListenerFactory implements Provider<EventListener.Factory>
{
    public final NetworkModule module;
    public final Provider<FirebaseRemoteConfigApi> firebaseConfigProvider;
    public final Provider<RequestMetadataLogger> traceLoggerProvider;

    public OkHttpEventListenerFactory(NetworkModule module, Provider<FirebaseRemoteConfigApi> firebaseConfigProvider, Provider<RequestMetadataLogger> traceLoggerProvider)
    {
        this.module = module;
        this.firebaseConfigProvider = firebaseConfigProvider;
        this.traceLoggerProvider = traceLoggerProvider;
    }

    public static OkHttpEventListenerFactory create(NetworkModule module, Provider<FirebaseRemoteConfigApi> firebaseConfigProvider, Provider<RequestMetadataLogger> traceLoggerProvider)
    {
        return new OkHttpEventListenerFactory(module, firebaseConfigProvider, traceLoggerProvider);
    }

    public static EventListener.Factory provideOkHttpEventListenerFactory(NetworkModule instance, Provider<FirebaseRemoteConfigApi> firebaseConfigProvider, Provider<RequestMetadataLogger> traceLoggerProvider)
    {
        // The remote config is resolved before the logger, and both are resolved before the module
        // runs, so the module receives finished objects rather than Providers.
        return proxyProvideOkHttpEventListenerFactory(instance, firebaseConfigProvider.get(), traceLoggerProvider.get());
    }

    public static EventListener.Factory proxyProvideOkHttpEventListenerFactory(NetworkModule instance, FirebaseRemoteConfigApi firebaseConfig, RequestMetadataLogger traceLogger)
    {
        // The result is a factory, not a listener. OkHttp asks an EventListener.Factory for a new
        // EventListener for each Call, so this module call happens once per get(), not once per
        // request.
        return Preconditions.checkNotNull(instance.provideEventListenerFactory(firebaseConfig, traceLogger), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public EventListener.Factory get()
    {
        return provideOkHttpEventListenerFactory(this.module, this.firebaseConfigProvider, this.traceLoggerProvider);
    }
}
