/*
 * Supplies a NetworkSampler from NetworkModule.provideSampler. On each get it pulls a Context and
 * a ContextUtils from its two providers, hands them to the module and null-checks the result with
 * Preconditions.checkNotNull. The module caches its NetworkSamplerImpl, so the providers are still
 * queried on every call, but only the first pair of values shapes the sampler. When both factories
 * hold the same module, this is also the object StatsSamplerFactory returns.
 */
package in.swiggy.deliveryapp.commons.dagger;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.network.sampler.NetworkSampler;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class SamplerFactory implements Provider<NetworkSampler> {
    public final NetworkModule module;

    public final Provider<Context> contextProvider;

    // Supplies the ContextUtils argument, which is named environment in the module method.
    public final Provider<ContextUtils> deviceUtilsProvider;

    public SamplerFactory(NetworkModule module, Provider<Context> contextProvider,
            Provider<ContextUtils> deviceUtilsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.deviceUtilsProvider = deviceUtilsProvider;
    }

    @Override
    public NetworkSampler get() {
        return provideSampler(module, contextProvider, deviceUtilsProvider);
    }

    public static SamplerFactory create(NetworkModule module, Provider<Context> contextProvider,
            Provider<ContextUtils> deviceUtilsProvider) {
        return new SamplerFactory(module, contextProvider, deviceUtilsProvider);
    }

    public static NetworkSampler provideSampler(NetworkModule module,
            Provider<Context> contextProvider, Provider<ContextUtils> deviceUtilsProvider) {
        return proxyProvideSampler(module, contextProvider.get(), deviceUtilsProvider.get());
    }

    public static NetworkSampler proxyProvideSampler(NetworkModule instance, Context context,
            ContextUtils environment) {
        return Preconditions.checkNotNull(instance.provideSampler(context, environment), "Cannot return null from a non-@Nullable @Provides method");
    }
}
