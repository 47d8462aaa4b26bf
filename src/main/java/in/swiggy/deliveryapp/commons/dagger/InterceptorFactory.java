/*
 * Supplies an okhttp Interceptor by passing each get through provideInterceptor and
 * proxyProvideInterceptor to the held NetworkModule's provideNetworkInterceptor. A null result
 * raises NullPointerException through Preconditions.checkNotNull. With the NetworkModule shown,
 * each call builds a new GzipInterceptor.
 */
package in.swiggy.deliveryapp.commons.dagger;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class InterceptorFactory implements Provider<Interceptor> {
    // A null module is not rejected here; it fails only once get is called, inside
    // proxyProvideInterceptor.
    public final NetworkModule module;

    public InterceptorFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Interceptor get() {
        return provideInterceptor(module);
    }

    public static InterceptorFactory create(NetworkModule module) {
        return new InterceptorFactory(module);
    }

    public static Interceptor provideInterceptor(NetworkModule module) {
        return proxyProvideInterceptor(module);
    }

    public static Interceptor proxyProvideInterceptor(NetworkModule instance) {
        return Preconditions.checkNotNull(instance.provideNetworkInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
