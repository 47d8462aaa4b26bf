/*
 * Fetches a fingerprint configuration through a network task queue, saves its fields into
 * SharedPreferences and hands the same values to a callback as a map of strings. loadSettings
 * queues the ConfigRequest, and the companion handler reacts once the queue reports FINISHED by
 * reading the request's fpConfig. If the request carries an error, or any step throws, the
 * callback gets a fixed map of defaults instead, the problem is logged and nothing is saved.
 * clearAll removes the same seven keys the handler writes. With a null prefs every save and
 * removal is skipped, but the callback still fires.
 */
package com.calveria.android.fingerprint

import android.content.SharedPreferences
import com.calveria.android.Callback
import com.calveria.android.core.FpConfig
import com.calveria.android.core.LogWriter
import com.calveria.android.network.ConfigRequest
import com.calveria.android.network.NetTaskQueue

/**
 * Settings store reads and stores data required to make fingerprint
 * */
internal class FpSettingsStore(
    private val fpConfigNetTask: ConfigRequest,
    private val netTaskQueue: NetTaskQueue,
    private val prefs: SharedPreferences?,
) : SettingsCache {
    /**
     * These keys name the stored preferences; the callback map also uses them, but three entries
     * are written with literal strings equal to these values, so renaming a key here does not
     * rename those three map entries.
     */
    private val encPlKey = "encPL"
    private val settingsVersionKey = "settingsVersion"
    private val fpAnalyticsKey = "fpAnalytics"
    private val disableAutoFpKey = "disableAutoFp"
    private val fpSettingCacheKey = "fpSettingCache"
    private val timestampKey = "fpConfigTimestampKey"
    private val disabledModulesKey = "disabledModules"

    /**
     * Each removal opens its own editor and apply(), so the seven removals are committed one by
     * one and in the background rather than as one batch.
     */
    override fun clearAll() {
        prefs?.edit()?.remove(encPlKey)?.apply()
        prefs?.edit()?.remove(settingsVersionKey)?.apply()
        prefs?.edit()?.remove(fpAnalyticsKey)?.apply()
        prefs?.edit()?.remove(disableAutoFpKey)?.apply()
        prefs?.edit()?.remove(fpSettingCacheKey)?.apply()
        prefs?.edit()?.remove(timestampKey)?.apply()
        prefs?.edit()?.remove(disabledModulesKey)?.apply()
    }

    override fun loadSettings(callback: Callback<Map<String, String>>?) {
        // The handler lives in the companion object and has no instance of its own, so this store
        // is passed in; from there it reads the private prefs, keys and request.
        netTaskQueue.load(fpConfigNetTask) { state: NetTaskQueue.LoadState ->
            handleNetTaskState(this, callback, state)
        }
    }

    companion object {
        private fun handleNetTaskState(
            settingsStore: FpSettingsStore,
            callback: Callback<Map<String, String>>?,
            state: NetTaskQueue.LoadState,
        ) {
            val prefs = settingsStore.prefs
            val config: FpConfig
            try {
                // Any other state falls through with no write and no callback, so the caller hears
                // back only when the task has finished or something throws.
                if (state == NetTaskQueue.LoadState.FINISHED) {
                    if (settingsStore.fpConfigNetTask.error == null) {
                        config = settingsStore.fpConfigNetTask.fpConfig
                        // Every field is saved with a separate editor and apply(); when prefs is
                        // null these calls are skipped, but the map below is still built and
                        // delivered.
                        prefs?.edit()?.putBoolean(settingsStore.encPlKey, config.encryptedPayload)
                            ?.apply()
                        prefs?.edit()
                            ?.putInt(settingsStore.settingsVersionKey, config.version)
                            ?.apply()
                        prefs?.edit()?.putBoolean(settingsStore.fpAnalyticsKey, config.fpAnalytics)
                            ?.apply()
                        prefs?.edit()
                            ?.putBoolean(settingsStore.disableAutoFpKey, config.fpDisableAuto)
                            ?.apply()
                        prefs?.edit()
                            ?.putLong(settingsStore.timestampKey, config.lastFetchTime)?.apply()
                        prefs?.edit()
                            ?.putInt(settingsStore.fpSettingCacheKey, config.settingCacheMs)
                            ?.apply()
                        // Stored as a string set, so duplicate module names collapse and order is
                        // not kept, while the callback map gets the collection's toString form,
                        // for example "[a, b]".
                        prefs?.edit()
                            ?.putStringSet(
                                settingsStore.disabledModulesKey,
                                config.modules.toSet()
                            )
                            ?.apply()

                        // Every value is turned into text: version 3 becomes "3", and a true flag
                        // becomes "true".
                        val mapOfStrings = HashMap<String, String>()
                        mapOfStrings["fpAnalytics"] = config.fpAnalytics.toString()
                        mapOfStrings["encPL"] = config.encryptedPayload.toString()
                        mapOfStrings["settingsVersion"] = config.version.toString()
                        mapOfStrings[settingsStore.disableAutoFpKey] =
                            config.fpDisableAuto.toString()
                        mapOfStrings[settingsStore.fpSettingCacheKey] =
                            config.settingCacheMs.toString()
                        mapOfStrings[settingsStore.timestampKey] = config.lastFetchTime.toString()
                        mapOfStrings[settingsStore.disabledModulesKey] = config.modules.toString()

                        callback?.onSuccess(mapOfStrings)
                    } else {
                        // Defaults when the request failed: encrypted payload on, analytics off,
                        // version -1, auto fingerprinting not disabled, cache 300000 ms (five
                        // minutes), timestamp -1 and no modules ("[]"); none of these are saved to
                        // prefs.
                        val mapOfStrings = HashMap<String, String>()
                        mapOfStrings["encPL"] = true.toString()
                        mapOfStrings["fpAnalytics"] = false.toString()
                        mapOfStrings["settingsVersion"] = (-1).toString()
                        mapOfStrings[settingsStore.disableAutoFpKey] = false.toString()
                        mapOfStrings[settingsStore.fpSettingCacheKey] = 300000.toString()
                        mapOfStrings[settingsStore.timestampKey] = (-1).toString()
                        mapOfStrings[settingsStore.disabledModulesKey] = emptyList<String>().toString()
                        callback?.onSuccess(mapOfStrings)
                        // Logging comes after the callback, so the caller already has the defaults
                        // when the error is reported.
                        LogWriter.getDefault()!!.error(settingsStore.fpConfigNetTask.error!!)
                    }
                }
            } catch (e: Throwable) {
                // Handles anything thrown while reading the config or saving it: the error is
                // logged first, then the same defaults as the error branch are delivered.
                LogWriter.getDefault()!!.error(e)

                val mapOfStrings = HashMap<String, String>()
                mapOfStrings["encPL"] = true.toString()
                mapOfStrings["fpAnalytics"] = false.toString()
                mapOfStrings["settingsVersion"] = (-1).toString()
                mapOfStrings[settingsStore.disableAutoFpKey] = false.toString()
                mapOfStrings[settingsStore.fpSettingCacheKey] = 300000.toString()
                mapOfStrings[settingsStore.timestampKey] = (-1).toString()
                mapOfStrings[settingsStore.disabledModulesKey] = emptyList<String>().toString()
                callback?.onSuccess(mapOfStrings)
            }
        }
    }
}
