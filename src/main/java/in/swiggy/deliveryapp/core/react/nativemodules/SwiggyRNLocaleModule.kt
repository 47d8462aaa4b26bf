/*
 * Gives JS the device language synchronously and forwards language changes to LocaleManager.
 * updateLocale applies the new language and then restarts the app so it takes effect.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import `in`.swiggy.deliveryapp.core.utils.DeliveryUtils
import java.util.Locale

class SwiggyRNLocaleModule(reactContext: ReactApplicationContext, private val localeManager: LocaleManager) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getCurrentLocale() = Locale.getDefault().language

    override fun getName(): String {
        return SwiggyRNLocaleModule::class.java.simpleName
    }

    @ReactMethod
    fun resetLanguageSetting() {
        localeManager.clearLanguage()
    }

    @ReactMethod
    fun updateLocale(language: String) {
        localeManager
                .applyLanguage(reactApplicationContext, language)
        DeliveryUtils.restartApp(reactApplicationContext)
    }
}
