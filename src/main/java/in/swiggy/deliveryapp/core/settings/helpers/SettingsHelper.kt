/*
 * Contract that each setting helper follows: report availability, open the screen, and read a
 * snapshot.
 */
package `in`.swiggy.deliveryapp.core.settings.helpers

import `in`.swiggy.deliveryapp.core.settings.data.Setting

interface SettingsHelper {
    fun isAvailable(): Boolean
    fun open()
    fun getSetting(): Setting
}
