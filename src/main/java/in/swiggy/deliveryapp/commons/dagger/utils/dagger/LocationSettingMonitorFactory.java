/*
 * Supplies a LocationSettingMonitor by passing a Context, taken from contextProvider on each get,
 * to UtilsModule.provideLocationSettingMonitor and null-checking the result. With the module
 * shown, every call builds a new LocationSettingMonitorImpl, so two callers receive separate
 * monitors. The static proxy method builds the value from a module and a Context directly, without
 * a factory instance.
 */
package in.swiggy.deliveryapp.commons.dagger.utils.dagger;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class LocationSettingMonitorFactory implements Provider<LocationSettingMonitor> {
    public final UtilsModule module;

    public final Provider<Context> contextProvider;

    public LocationSettingMonitorFactory(UtilsModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public LocationSettingMonitor get() {
        return provideLocationSettingMonitor(module, contextProvider);
    }

    public static LocationSettingMonitorFactory create(UtilsModule module,
            Provider<Context> contextProvider) {
        return new LocationSettingMonitorFactory(module, contextProvider);
    }

    public static LocationSettingMonitor provideLocationSettingMonitor(UtilsModule module,
            Provider<Context> contextProvider) {
        // The Context is fetched on each call and never kept in the factory.
        return proxyProvideLocationSettingMonitor(module, contextProvider.get());
    }

    public static LocationSettingMonitor proxyProvideLocationSettingMonitor(UtilsModule instance,
            Context context) {
        return Preconditions.checkNotNull(instance.provideLocationSettingMonitor(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
