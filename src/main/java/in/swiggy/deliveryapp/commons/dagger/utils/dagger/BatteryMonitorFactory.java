/*
 * Supplies a BatteryMonitor by reading a Context and an AppConfigs from its providers on each get
 * and passing them to UtilsModule.provideBatteryMonitor. With the module shown, that builds a new
 * BatteryMonitorImpl per call. A null from the module raises NullPointerException via
 * Preconditions.checkNotNull, and create is just the constructor under a static name.
 */
package in.swiggy.deliveryapp.commons.dagger.utils.dagger;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.battery.BatteryMonitor;
import in.swiggy.deliveryapp.commons.configs.AppConfigs;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class BatteryMonitorFactory implements Provider<BatteryMonitor> {
    public final UtilsModule module;

    public final Provider<Context> contextProvider;

    public final Provider<AppConfigs> configProvider;

    public BatteryMonitorFactory(UtilsModule module, Provider<Context> contextProvider,
            Provider<AppConfigs> configProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public BatteryMonitor get() {
        return provideBatteryMonitor(module, contextProvider, configProvider);
    }

    public static BatteryMonitorFactory create(UtilsModule module,
            Provider<Context> contextProvider, Provider<AppConfigs> configProvider) {
        return new BatteryMonitorFactory(module, contextProvider, configProvider);
    }

    public static BatteryMonitor provideBatteryMonitor(UtilsModule module,
            Provider<Context> contextProvider, Provider<AppConfigs> configProvider) {
        // The context is read before the configs, and both are read before the module is reached.
        // A provider that throws therefore stops the call before any monitor is made.
        return proxyProvideBatteryMonitor(module, contextProvider.get(), configProvider.get());
    }

    public static BatteryMonitor proxyProvideBatteryMonitor(UtilsModule instance, Context context,
            AppConfigs configs) {
        return Preconditions.checkNotNull(instance.provideBatteryMonitor(context, configs), "Cannot return null from a non-@Nullable @Provides method");
    }
}
