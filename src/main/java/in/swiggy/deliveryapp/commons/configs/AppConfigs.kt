package `in`.swiggy.deliveryapp.commons.configs

import `in`.swiggy.deliveryapp.commons.battery.BatteryMonitorConfig

/**
 * Supplies battery monitoring settings plus sync and retry intervals, all intervals in
 * milliseconds.
 */
interface AppConfigs{
    val batteryConfig: BatteryMonitorConfig
    val syncIntervalMillis: Long
    val retryIntervalMillis: Long
}
