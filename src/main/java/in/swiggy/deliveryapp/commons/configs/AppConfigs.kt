package `in`.swiggy.deliveryapp.commons.configs

import `in`.swiggy.deliveryapp.commons.battery.BatteryMonitorConfig

/**
 * Supplies battery monitoring settings plus sync and retry intervals, all intervals in
 * milliseconds.
 */
interface AppConfigs{
    fun getBatteryConfig(): BatteryMonitorConfig
    fun getSyncIntervalMillis(): Long
    fun getRetryIntervalMillis(): Long
}
