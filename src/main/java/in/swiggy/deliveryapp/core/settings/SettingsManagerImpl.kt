/*
 * Asks SettingHelperProviderImpl for a fresh helper on every call and answers from it. A setting
 * with no helper gives false from both checks, a failure Result from getSettingInfo, and a thrown
 * SettingNotPresentException from openSettings.
 */
package `in`.swiggy.deliveryapp.core.settings

import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.misc.Result
import `in`.swiggy.deliveryapp.core.settings.data.Setting
import `in`.swiggy.deliveryapp.core.settings.data.SettingNotPresentException
import `in`.swiggy.deliveryapp.core.settings.data.SettingType

class SettingsManagerImpl(
    private val helperProvider: SettingHelperProviderImpl,
    private val firebaseRemoteConfig: FirebaseRemoteConfigApi
) : SettingsManager {

    override fun isSettingSupported(settingType: SettingType): Boolean =
        helperProvider.getHelper(settingType) != null

    /**
     * Having no helper, as with AUTO_START, counts as not active.
     */
    override fun isSettingActive(settingType: SettingType): Boolean =
        helperProvider.getHelper(settingType)?.isAvailable() ?: false

    /** Fails with SettingNotPresentException when the device has no helper for the setting. */
    override fun getSettingInfo(settingType: SettingType): Result<Setting, Throwable> {
        val helper = helperProvider.getHelper(settingType)
            ?: return Result.failure(SettingNotPresentException())
        // Any exception from getSetting is returned as a failure Result instead of being thrown.
        return try {
            Result.success(helper.getSetting())
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Unlike getSettingInfo, this throws to the caller, and exceptions from open() also reach the
     * caller.
     */
    override fun openSettings(settingType: SettingType) {
        (helperProvider.getHelper(settingType) ?: throw SettingNotPresentException()).open()
    }
}
