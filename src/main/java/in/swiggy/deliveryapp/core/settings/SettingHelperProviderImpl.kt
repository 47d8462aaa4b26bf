package `in`.swiggy.deliveryapp.core.settings

import android.content.Context
import android.os.Build
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.settings.battery.optimization.BatteryOptimizationHelper
import `in`.swiggy.deliveryapp.core.settings.battery.optimization.IqooBatteryOptimizationHelper
import `in`.swiggy.deliveryapp.core.settings.data.SettingType
import `in`.swiggy.deliveryapp.core.settings.drawOverOtherApps.DrawOverOtherAppsHelper
import `in`.swiggy.deliveryapp.core.settings.helpers.SettingsHelper

/**
 * Picks the helper that serves a setting on this device; null when the device has none for it
 * (no auto-start helper stands in the app, so AUTO_START is never supported).
 */
class SettingHelperProviderImpl(
    private val context: Context,
    private val contextUtils: ContextUtils,
) {

    fun getHelper(settingType: SettingType): SettingsHelper? = when (settingType) {
        SettingType.BATTERY_OPTIMIZATION ->
            if (Build.BRAND.equals("iqoo", ignoreCase = true)) IqooBatteryOptimizationHelper(context, contextUtils)
            else BatteryOptimizationHelper(context, contextUtils)
        SettingType.DRAW_OVER_OTHER_APPS -> DrawOverOtherAppsHelper(context, contextUtils)
        SettingType.AUTO_START -> null
    }
}
