/*
 * Reports battery and screen-brightness state as string codes. After register(), a broadcast
 * receiver passes each ACTION_BATTERY_CHANGED intent through parseBatteryStatus and pushes some of
 * the resulting codes into a PublishProcessor, which getBatteryStatusStream exposes.
 * getCurrentBatteryStatus reads the sticky battery intent on demand through the same parser. The
 * critical and low thresholds come from AppConfigs, and the higher ones are fixed constants.
 */
package `in`.swiggy.deliveryapp.commons.battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.provider.Settings
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import `in`.swiggy.deliveryapp.commons.configs.AppConfigs

class BatteryMonitorImpl(private val context: Context, private val configProvider: AppConfigs) :
    BatteryMonitor {
    /**
     * Ensures the receiver is registered at most once per instance; nothing here resets it.
     */
    private var isRegistered: Boolean = false
    private val batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            emitStatus(parseBatteryStatus(intent))
        }
    }

    override fun register() {
        if (isRegistered) {
            return
        }
        // Because this broadcast is sticky, the current battery intent is delivered right after
        // registering, so the stream gets an initial status.
        context.registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        isRegistered = true
    }

    /**
     * Settings.System.getInt without a default throws SettingNotFoundException if the setting is
     * absent.
     */
    override fun getBrightnessMode(): String {
        val brightnessURI = Settings.System.SCREEN_BRIGHTNESS_MODE
        return if (Settings.System.getInt(
                context.contentResolver,
                brightnessURI
            ) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
        ) "BRIGHTNESS_MODE_AUTOMATIC" else "BRIGHTNESS_MODE_MANUAL"
    }

    /**
     * Raw brightness value as a decimal string, for example 128 becomes "128".
     */
    override fun getBrightness(): String {
        val brightnessURI = Settings.System.SCREEN_BRIGHTNESS
        return Settings.System.getInt(context.contentResolver, brightnessURI).toString()
    }

    override fun getCurrentBatteryStatus(): String? {
        // A null receiver only returns the last sticky battery intent and registers nothing; if
        // there is none, the result is null.
        val batteryIntent = context.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        return parseBatteryStatus(batteryIntent)
    }

    override fun getBatteryStatusStream(): Flowable<String?>? {
        // A PublishProcessor has no replay, so a subscriber sees only the statuses emitted after
        // it subscribes.
        return statusSubject
    }

    private fun parseBatteryStatus(batteryIntent: Intent?): String? {
        var status: String? = null
        // A null intent gives a null status.
        if (batteryIntent != null) {
            val batteryLevelConfig = configProvider.batteryConfig.lowBatteryAlertPercentage
            val batteryStatus =
                batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            val isCharging = (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_FULL)

            val batteryLevelinInt =
                batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Percentage is rounded down: level 67 with scale 200 gives 33.5, which becomes 33.0.
            val batteryLevel = ((batteryLevelinInt / scale.toFloat() * 100.0f).toInt()).toFloat()

            // Charging or full wins at any level. After that the config thresholds are checked,
            // then 31, then 51. Example with blocker 10 and warning 20: 25 gives batteryOkay, 33
            // gives batteryGood, and 51 or more gives batteryHigh.
            if (isCharging) status = BATTERY_CHARGING else if (batteryLevel < configProvider.lowBatteryBlockerPercentage) status =
                BATTERY_CRITICAL else if (batteryLevel < configProvider.lowBatteryWarningPercentage) status =
                BATTERY_LOW else if (batteryLevel < LEVEL_OKAY.toFloat()) status =
                BATTERY_OKAY else if (batteryLevel < LEVEL_GOOD.toFloat()) status =
                BATTERY_GOOD else if (batteryLevel >= LEVEL_HIGH) status =
                BATTERY_HIGH
        }
        return status
    }

    private fun emitStatus(status: String?) {
        // Only these five codes are forwarded, so batteryGood and null never reach the stream.
        when (status) {
            BATTERY_CRITICAL, BATTERY_LOW, BATTERY_HIGH, BATTERY_OKAY, BATTERY_CHARGING -> statusSubject.onNext(
                status
            )
        }
    }

    companion object {
        /**
         * Percentage bounds compared against the rounded-down level.
         */
        private const val LEVEL_OKAY = 31
        private const val LEVEL_GOOD = 51
        private const val LEVEL_HIGH = 51
        private const val BATTERY_CRITICAL = "batteryCritical"
        private const val BATTERY_LOW = "batteryLow"
        private const val BATTERY_HIGH = "batteryHigh"
        private const val BATTERY_OKAY = "batteryOkay"
        private const val BATTERY_GOOD = "batteryGood"
        private const val BATTERY_CHARGING = "batteryCharging"
    }

    private val statusSubject: PublishProcessor<String?>
    /**
     * Assigned once at construction; the receiver can only call emitStatus after register(), so
     * the processor already exists by then.
     */
    init {
        statusSubject = PublishProcessor.create()
    }
}
