/*
 * Checks, opens and reads the system setting that exempts this app from battery optimization.
 * isAvailable and open each build the same settings-action intent and resolve it against the
 * package manager. getSetting asks PowerManager whether this package is already exempt. Any
 * Throwable in isAvailable or open is logged and swallowed, so callers get false or no screen
 * rather than an exception.
 */
package `in`.swiggy.deliveryapp.core.settings.battery.optimization

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.commons.utils.ValueHolder
import `in`.swiggy.deliveryapp.core.settings.data.Setting
import `in`.swiggy.deliveryapp.core.settings.helpers.SettingsHelper

open class BatteryOptimizationHelper(
    val context: Context,
    val contextUtils: ContextUtils,
) : SettingsHelper {

    override fun isAvailable(): Boolean {
        return try {
            val intent = Intent()
            intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
            // The result is true only when an activity resolves and is exported; a null resolution
            // also gives false.
            intent.resolveActivityInfo(
                context.packageManager, intent.flags
            )?.exported ?: false
        } catch (e: Throwable) {
            logError(e)
            false
        }
    }

    override fun open() {
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
            if (intent.resolveActivity(context.packageManager) != null) {
                // The flag lets startActivity run from a context that is not an activity, such as
                // the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                // Falls back to the app's own settings screen when no activity handles the battery
                // optimization action.
                contextUtils.openAppSettings()
            }
        } catch (e: Throwable) {
            logError(e)
        }
    }

    override fun getSetting(): Setting {
        // The held value is null when the power service cannot be cast to PowerManager.
        return BatteryOptimizationSetting(
            enabled = ValueHolder(
                (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)
                    ?.isIgnoringBatteryOptimizations(
                        context.packageName
                    )
            )
        )
    }
}
