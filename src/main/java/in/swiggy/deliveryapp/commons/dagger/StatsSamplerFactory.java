/*
 * Supplies the ConnectionQualitySampler view of NetworkModule's cached NetworkSamplerImpl. Each
 * get reads a Context and a ContextUtils from the providers, passes them to provideStatsSampler
 * and null-checks the result. With a shared module it returns the same instance as SamplerFactory,
 * so whichever factory runs first decides the context and environment the sampler is built with.
 */
package in.swiggy.deliveryapp.commons.dagger;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.network.sampler.ConnectionQualitySampler;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class StatsSamplerFactory implements Provider<ConnectionQualitySampler> {
    public final NetworkModule module;

    public final Provider<Context> contextProvider;

    // Named for device utils, but it supplies the ContextUtils passed to the module.
    public final Provider<ContextUtils> deviceUtilsProvider;

    public StatsSamplerFactory(NetworkModule module, Provider<Context> contextProvider,
            Provider<ContextUtils> deviceUtilsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.deviceUtilsProvider = deviceUtilsProvider;
    }

    @Override
    public ConnectionQualitySampler get() {
        return provideStatsSampler(module, contextProvider, deviceUtilsProvider);
    }

    public static StatsSamplerFactory create(NetworkModule module,
            Provider<Context> contextProvider, Provider<ContextUtils> deviceUtilsProvider) {
        return new StatsSamplerFactory(module, contextProvider, deviceUtilsProvider);
    }

    public static ConnectionQualitySampler provideStatsSampler(NetworkModule module,
            Provider<Context> contextProvider, Provider<ContextUtils> deviceUtilsProvider) {
        // Both providers are called even when the module already holds a sampler, so any cost or
        // side effect of those providers recurs on every get.
        return proxyProvideStatsSampler(module, contextProvider.get(), deviceUtilsProvider.get());
    }

    public static ConnectionQualitySampler proxyProvideStatsSampler(NetworkModule instance,
            Context context, ContextUtils environment) {
        return Preconditions.checkNotNull(instance.provideStatsSampler(context, environment), "Cannot return null from a non-@Nullable @Provides method");
    }
}
