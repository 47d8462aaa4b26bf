package `in`.swiggy.deliveryapp.core.settings

import `in`.swiggy.deliveryapp.core.misc.Result
import `in`.swiggy.deliveryapp.core.settings.data.Setting
import `in`.swiggy.deliveryapp.core.settings.data.SettingType

/**
 * Device settings the app asks the rider to change: supported means the device has a helper for
 * it, active means its settings screen can be opened.
 */
interface SettingsManager {
    fun isSettingSupported(settingType: SettingType): Boolean
    fun isSettingActive(settingType: SettingType): Boolean
    fun getSettingInfo(settingType: SettingType): Result<Setting, Throwable>
    fun openSettings(settingType: SettingType)
}
