/*
 * Gson target for the location_configs remote value, with one optional slot per device state; only
 * the free-state slot is readable from outside.
 */
package `in`.swiggy.deliveryapp.core.configs.location.fetch

data class StateBasedLocationConfigMap( //Free, busy, batteryLow
    val onFreeLocationConfigData: ConfigPlaceholder? = null,
    private val onBusyLocationConfigData: ConfigPlaceholder? = null,
    private val onBatteryLowLocationConfigData: ConfigPlaceholder? = null
)
