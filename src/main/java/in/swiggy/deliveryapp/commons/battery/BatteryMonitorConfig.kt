/*
 * Holds the percentage setting read from AppConfigs.batteryConfig.
 */
package `in`.swiggy.deliveryapp.commons.battery

data class BatteryMonitorConfig(
    val lowBatteryAlertPercentage: Int
)
