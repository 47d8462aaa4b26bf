/*
 * Exposes a React Native module that reports the state of device settings and opens their system
 * screens. getAvailableSettings copies the JS name array, runs getSettingsData on the computation
 * scheduler, and lets SettingsResultObserver build one map per name through getWritableMap before
 * resolving the promise. Names are deduplicated, checked with SettingsManager for being active,
 * and split into settings fetched successfully and names that were not. getConstants gives JS the
 * setting name strings.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.settings.SettingsManager
import `in`.swiggy.deliveryapp.core.settings.battery.optimization.BatteryOptimizationSetting
import `in`.swiggy.deliveryapp.core.settings.data.Setting
import `in`.swiggy.deliveryapp.core.settings.data.SettingType
import `in`.swiggy.deliveryapp.core.settings.drawOverOtherApps.DrawOverOtherAppsSetting
import io.reactivex.Single

class SwiggyRNSettingsModule(context: ReactApplicationContext,
                     private val settingsManager: SettingsManager,
                     private val rxSchedulers: SchedulerProvider)
    : ReactContextBaseJavaModule(context) {

    /**
     * Returns two empty lists for a null list. A name goes to the unavailable list if it is not
     * active, its lookup does not succeed, or the lookup throws; a thrown error is logged, not
     * passed on.
     */
    private fun getSettingsData(settingNames: ArrayList<String>?): Pair<List<Setting>, List<String>> {
        val availableSettings = mutableListOf<Setting>()
        val unavailableSettings = mutableListOf<String>()

        settingNames?.let { settingNamesList ->
            // dupe checks for same settingName type ignoring small/caps typos
            val settingsWithoutDuplicates = settingNamesList.asSequence()
                .distinctBy { it.lowercase().trim() }
                .toMutableList()

            // distinctBy keeps the first spelling it meets, so ["AUTO_START", " auto_start"] keeps
            // only "AUTO_START", and that original string is what gets looked up and reported.
            settingsWithoutDuplicates.forEach { settingName ->
                val settingType = SettingType.valueOf(settingName)

                val shouldCheckAvailability = settingType?.let {
                    settingsManager.isSettingActive(it)
                } ?: false

                var isAvailable = false
                if (shouldCheckAvailability) {
                    try {
                        val settingResult = settingsManager.getSettingInfo(settingType)
                        if (settingResult.isSuccess) {
                            // Only a successful result adds the setting and marks it available; a
                            // non-success result leaves isAvailable false.
                            availableSettings.add(settingResult.value!!)
                            isAvailable = true
                        }
                    } catch (e: Throwable) {
                        e.logError()
                    }
                }

                if (!isAvailable) {
                    unavailableSettings.add(settingName)
                }
            }
        }

        return Pair(availableSettings, unavailableSettings)
    }

    /**
     * Builds the map sent to JS for one setting: isAvailable is true just when a setting is given,
     * and an enabled flag is added only for the draw-over-other-apps and battery-optimization
     * settings, false when its value is null.
     */
    fun getWritableMap(name: String?, setting: Setting?): WritableMap {
        val writableMap = Arguments.createMap()
        writableMap.putString("name", name)
        writableMap.putBoolean("isAvailable", setting != null)

        when (setting) {
            is DrawOverOtherAppsSetting -> writableMap.putBoolean("enabled", setting.enabled.value ?: false)
            is BatteryOptimizationSetting -> writableMap.putBoolean("enabled", setting.enabled.value ?: false)
            else -> { }
        }

        return writableMap
    }

    @ReactMethod
    fun getAvailableSettings(settingsReadableArray: ReadableArray, promise: Promise) {
        val dataSettingsReadableArray = settingsReadableArray.toArrayList() as? ArrayList<String>
        val settingsList = dataSettingsReadableArray ?: arrayListOf()
        val settingsResponseArray: WritableArray = Arguments.createArray()

        // Both subscribe and observe use the computation scheduler, so the lookup and the promise
        // settling run off the calling thread.
        Single.fromCallable {
            getSettingsData(settingsList)
        }
            .subscribeOn(rxSchedulers.computation())
            .observeOn(rxSchedulers.computation())
            .subscribeWith(SettingsResultObserver(promise, settingsResponseArray, this@SwiggyRNSettingsModule))
    }

    /**
     * The exported map lets JS read setting names by constant, e.g. SETTING_AUTO_START gives
     * "AUTO_START".
     */
    override fun getConstants(): Map<String, Any> {
        val constants = HashMap<String, Any>()
        constants[SETTING_AUTO_START] = "AUTO_START"
        constants[SETTING_BATTERY_OPTIMIZATION] = "BATTERY_OPTIMIZATION"
        constants[SETTING_DRAW_OVER_OTHER_APPS] = "DRAW_OVER_OTHER_APPS"
        return constants
    }

    override fun getName(): String {
        return "SwiggyRNSettingsModule"
    }

    @ReactMethod
    fun requestModification(settingName: String) {
        // A name that cannot be opened is only logged, and nothing goes back to JS.
        try {
            settingsManager.openSettings(SettingType.valueOf(settingName))
        } catch (e: Throwable) {
            e.logError()
        }
    }

    companion object {

        // Constants
        const val SETTING_AUTO_START = "SETTING_AUTO_START"
        const val SETTING_BATTERY_OPTIMIZATION = "SETTING_BATTERY_OPTIMIZATION"
        const val SETTING_DRAW_OVER_OTHER_APPS = "SETTING_DRAW_OVER_OTHER_APPS"
    }
}
