/*
 * Checks, opens and reads the permission to draw over other apps. The intent targets the overlay
 * permission screen for this package through a package: data URI. getSetting asks
 * Settings.canDrawOverlays for the current state.
 */
package `in`.swiggy.deliveryapp.core.settings.drawOverOtherApps

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.commons.utils.ValueHolder
import `in`.swiggy.deliveryapp.core.settings.data.Setting
import `in`.swiggy.deliveryapp.core.settings.helpers.SettingsHelper

class DrawOverOtherAppsHelper(
    val context: Context,
    val contextUtils: ContextUtils,
) : SettingsHelper {

    override fun isAvailable(): Boolean {
        return try {
            // NEW_TASK is set before resolving, so the flags passed to resolveActivityInfo include
            // it.
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                data = Uri.parse("package:" + context.packageName)
            }
            // A null resolution or an activity that is not exported both give false.
            intent.resolveActivityInfo(context.packageManager, intent.flags)?.exported ?: false
        } catch (e: Throwable) {
            logError(e)
            false
        }
    }

    override fun open() {
        letSafely {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                data = Uri.parse("package:" + context.packageName)
            }
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                // Falls back to the app settings screen when no activity handles the overlay
                // intent.
                contextUtils.openAppSettings()
            }
        }
    }

    override fun getSetting(): Setting {
        return DrawOverOtherAppsSetting(enabled = ValueHolder(Settings.canDrawOverlays(context)))
    }
}
