/*
 * Handles battery optimization for a vendor power saving screen, and reuses getSetting from the
 * base helper. isAvailable and open both walk a fixed list of explicit component intents. They
 * take the first entry that resolves to an exported activity, and log and skip any entry that
 * throws.
 */
package `in`.swiggy.deliveryapp.core.settings.battery.optimization

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils

class IqooBatteryOptimizationHelper(
    context: Context,
    contextUtils: ContextUtils,
) : BatteryOptimizationHelper(context, contextUtils) {
    /**
     * Order matters because the first exported entry wins in both isAvailable and open.
     */
    private val candidateIntents = listOf(
        Intent().apply {
            component = ComponentName(
                "com.iqoo.powersaving",
                "com.iqoo.powersaving.PowerSavingManagerActivity"
            )
        }
    )

    override fun isAvailable(): Boolean {
        for (intent in candidateIntents) {
            try {
                if (intent.resolveActivityInfo(context.packageManager, intent.flags)?.exported == true) {
                    return true
                }
            } catch (e: Throwable) {
                logError(e)
            }
        }
        return false
    }

    override fun open() {
        var exportedIntent: Intent? = null
        for (intent in candidateIntents) {
            try {
                if (intent.resolveActivityInfo(context.packageManager, intent.flags)?.exported == true) {
                    exportedIntent = intent
                    break
                }
            } catch (e: Throwable) {
                logError(e)
            }
        }
        // If no entry resolves, nothing opens, unlike the base helper, which falls back to app
        // settings. Copying the intent keeps the NEW_TASK flag off the shared list entry.
        exportedIntent?.let {
            val intent = Intent(it)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
