package `in`.swiggy.deliveryapp.commons.configs

import `in`.swiggy.deliveryapp.commons.battery.BatteryMonitorConfig

/**
 * Supplies battery monitoring settings: below lowBatteryBlockerPercentage the battery counts as
 * critical, below lowBatteryWarningPercentage as low.
 */
interface AppConfigs{
    val batteryConfig: BatteryMonitorConfig
    val lowBatteryWarningPercentage: Long
    val lowBatteryBlockerPercentage: Long
}
