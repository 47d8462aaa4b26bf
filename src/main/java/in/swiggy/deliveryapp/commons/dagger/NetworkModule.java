/*
 * Builds the network objects that the factories in this package hand out. Each call returns a new
 * OkHttpClient or a new GzipInterceptor, but there is only one NetworkSamplerImpl. That sampler is
 * cached in networkSampler on the first request, so the context and ContextUtils passed on later
 * calls are ignored. provideSampler and provideStatsSampler both return that same object, under
 * its two interface types.
 */
package in.swiggy.deliveryapp.commons.dagger;

import android.content.Context;

import in.swiggy.deliveryapp.commons.network.interceptors.GzipInterceptor;
import in.swiggy.deliveryapp.commons.network.sampler.ConnectionQualitySampler;
import in.swiggy.deliveryapp.commons.network.sampler.NetworkSampler;
import in.swiggy.deliveryapp.commons.network.sampler.NetworkSamplerImpl;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Dagger module to provide network dependencies
 */
public class NetworkModule {

    /**
     * Null until provideNetworkSampler first runs; it is public, so a value set from outside
     * replaces the cached sampler.
     */
    public NetworkSamplerImpl networkSampler;

    public OkHttpClient provideOkHttpClient() {
        return new OkHttpClient();
    }

    public Interceptor provideNetworkInterceptor() {
        return new GzipInterceptor();
    }

    // Both sampler interfaces are served by the same lazily created instance
    public final NetworkSamplerImpl provideNetworkSampler(Context context, ContextUtils environment) {
        if (networkSampler == null) {
            networkSampler = new NetworkSamplerImpl(context, environment);
        }
        return networkSampler;
    }

    public NetworkSampler provideSampler(Context context, ContextUtils environment) {
        return provideNetworkSampler(context, environment);
    }

    public ConnectionQualitySampler provideStatsSampler(Context context, ContextUtils environment) {
        return provideNetworkSampler(context, environment);
    }

}
