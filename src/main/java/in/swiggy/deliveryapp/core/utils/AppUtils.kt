/*
 * Stateless Android helpers for app-level queries and for relaunching the app. The queries cover
 * the installer source, whether a package is installed and overlay permission, and they return
 * fallback values instead of throwing. restartApp builds the launch intent from the application
 * object, adds flags and optional notification data, then hands the intent to ContextUtils.
 */
package `in`.swiggy.deliveryapp.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Build
import android.provider.Settings
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import `in`.swiggy.deliveryapp.core.services.quicklaunch.QuickLaunchService
import `in`.swiggy.deliveryapp.core.utils.notification.NotificationAction
import timber.log.Timber

/**
 * Will contain all the utilities related to app level Operations/info
 */
object AppUtils {

    fun getInstallerPackageName(context: Context): String {
        return try {
            // API 30 and above use getInstallSourceInfo, and older releases use
            // getInstallerPackageName; a null installer gives "UNKNOWN".
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                context.packageManager.getInstallSourceInfo(context.packageName)
                    .installingPackageName ?: "UNKNOWN"
            else
                context.packageManager.getInstallerPackageName(context.packageName) ?: "UNKNOWN"
        } catch (e: Exception) {
            // On failure the exception message itself is returned, or "ERROR" when there is none,
            // so callers always get a string.
            e.message ?: "ERROR"
        }
    }

    fun getQuickLaunchIntent(context: Context): Intent {
        return Intent(context, QuickLaunchService::class.java)
    }

    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            // The lookup throws NameNotFoundException when the package is absent; any exception
            // counts as not installed.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    fun hasOverlayPermission(context: Context): Boolean {
        // Below API 23 there is no runtime overlay check to make, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context)
        } else {
            return true
        }
    }

    fun restartApp(
        contextUtils: ContextUtils,
        notificationAction: NotificationAction<Any>?,
        fromBackground: Boolean
    ) {
        AppUtils.letSafely {
            // The cast requires the application context to implement
            // ApplicationDependencyInitializer.
            val intent = (contextUtils.applicationContext as ApplicationDependencyInitializer).getLaunchIntent()
            Timber.v("$$$ restartApp")
            if(fromBackground){
                Timber.v("$$$ fromBackground")
               intent.addFlags(Intent.FLAG_FROM_BACKGROUND)
            }
            notificationAction?.run {
                data?.let {
                    Timber.v("$$$ putting extra data")
                    // Notification data must be a Bundle for this cast, and it is passed under the
                    // "notificationBundle" key.
                    intent.putExtra("notificationBundle", it as Bundle)
                }
            }
            // NEW_TASK is added in every case, after the optional background flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            contextUtils.launchIntent(intent)
        }
    }
}
