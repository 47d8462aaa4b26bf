/*
 * Contract for registering battery updates and reading brightness and battery status strings.
 */
package `in`.swiggy.deliveryapp.commons.battery

import io.reactivex.Flowable

interface BatteryMonitor {
    fun register()
    fun getBrightnessMode(): String?
    fun getBrightness(): String?
    fun getCurrentBatteryStatus(): String?
    fun getBatteryStatusStream(): Flowable<String?>?
}
