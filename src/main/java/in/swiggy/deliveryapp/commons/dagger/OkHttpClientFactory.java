/*
 * Supplies an OkHttpClient by passing each get through provideOkHttpClient and
 * proxyProvideOkHttpClient to the held NetworkModule. It throws NullPointerException with a fixed
 * message if the module returns null. With the NetworkModule shown, each get yields a new client
 * with default settings rather than a shared one.
 */
package in.swiggy.deliveryapp.commons.dagger;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class OkHttpClientFactory implements Provider<OkHttpClient> {
    public final NetworkModule module;

    public OkHttpClientFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public OkHttpClient get() {
        return provideOkHttpClient(module);
    }

    public static OkHttpClientFactory create(NetworkModule module) {
        return new OkHttpClientFactory(module);
    }

    public static OkHttpClient provideOkHttpClient(NetworkModule module) {
        return proxyProvideOkHttpClient(module);
    }

    public static OkHttpClient proxyProvideOkHttpClient(NetworkModule instance) {
        return Preconditions.checkNotNull(instance.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
