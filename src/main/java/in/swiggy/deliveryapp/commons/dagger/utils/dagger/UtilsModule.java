/*
 * Builds the utility objects that the factories in this package hand out: a GsonBuilder, a
 * BatteryMonitorImpl, an AppEnvironment, a SchedulerProviderImpl and a LocationSettingMonitorImpl.
 * Unlike NetworkModule, it holds no fields, so each method returns a new object on every call. Any
 * sharing has to come from whoever calls it.
 */
package in.swiggy.deliveryapp.commons.dagger.utils.dagger;

import android.content.Context;

import com.google.gson.GsonBuilder;

import in.swiggy.deliveryapp.commons.battery.BatteryMonitor;
import in.swiggy.deliveryapp.commons.battery.BatteryMonitorImpl;
import in.swiggy.deliveryapp.commons.configs.AppConfigs;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitorImpl;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.commons.rx.SchedulerProviderImpl;
import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;

/**
 * Dagger module to provide util objects
 */
public class UtilsModule {

    public GsonBuilder provideGsonBuilder() {
        return new GsonBuilder();
    }

    /**
     * Both arguments go straight to the BatteryMonitorImpl constructor, and no null check is made
     * on either here.
     */
    public BatteryMonitor provideBatteryMonitor(Context context, AppConfigs configs) {
        return new BatteryMonitorImpl(context, configs);
    }

    /**
     * Provided as ContextUtils, the type NetworkModule's sampler is built from.
     */
    public ContextUtils provideDeviceUtils(Context context) {
        return new AppEnvironment(context);
    }

    public SchedulerProvider provideRxScheduler() {
        return new SchedulerProviderImpl();
    }

    public LocationSettingMonitor provideLocationSettingMonitor(Context context) {
        return new LocationSettingMonitorImpl(context);
    }
}
