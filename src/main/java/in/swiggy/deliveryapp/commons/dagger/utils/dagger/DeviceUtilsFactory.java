/*
 * Supplies a ContextUtils, the type the network sampler factories take, by calling
 * UtilsModule.provideDeviceUtils with a Context read fresh from contextProvider on each get. With
 * the module shown, every call builds a new AppEnvironment, so callers share no instance through
 * this factory. A null result raises NullPointerException.
 */
package in.swiggy.deliveryapp.commons.dagger.utils.dagger;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.utils.ContextUtils;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class DeviceUtilsFactory implements Provider<ContextUtils> {
    public final UtilsModule module;

    // Queried on every get; the factory keeps no Context of its own.
    public final Provider<Context> contextProvider;

    public DeviceUtilsFactory(UtilsModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public ContextUtils get() {
        return provideDeviceUtils(module, contextProvider);
    }

    public static DeviceUtilsFactory create(UtilsModule module,
            Provider<Context> contextProvider) {
        return new DeviceUtilsFactory(module, contextProvider);
    }

    public static ContextUtils provideDeviceUtils(UtilsModule module,
            Provider<Context> contextProvider) {
        return proxyProvideDeviceUtils(module, contextProvider.get());
    }

    public static ContextUtils proxyProvideDeviceUtils(UtilsModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideDeviceUtils(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
