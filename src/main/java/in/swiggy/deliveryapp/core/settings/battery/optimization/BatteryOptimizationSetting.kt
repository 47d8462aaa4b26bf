/*
 * Carries whether the app is exempt from battery optimization; the Boolean is null when
 * PowerManager was unavailable.
 */
package `in`.swiggy.deliveryapp.core.settings.battery.optimization

import `in`.swiggy.deliveryapp.commons.utils.ValueHolder
import `in`.swiggy.deliveryapp.core.settings.data.Setting

class BatteryOptimizationSetting(
    val enabled: ValueHolder<Boolean?>
) : Setting(name = "BATTERY_OPTIMIZATION")
