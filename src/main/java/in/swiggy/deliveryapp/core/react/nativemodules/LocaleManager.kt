/*
 * Stores a chosen language code in the default shared preferences and builds Context objects whose
 * configuration uses that language as the locale. The save and clear methods commit synchronously.
 * applySavedLocale reads the stored code, falling back to "en", and passes it through updateLocale
 * to updateResources, which produces the localized Context.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.preference.PreferenceManager
import java.util.Locale

class LocaleManager(val c: Context) {

    companion object {
        private const val SELECTED_LANGUAGE = "language_key"
    }

    val preferences: SharedPreferences

    init {
        preferences = PreferenceManager.getDefaultSharedPreferences(c)
    }

    /**
     * Falls back to "en" both when the key is absent and when the stored value is null.
     */
    fun getLanguage(): String =
        preferences.getString(SELECTED_LANGUAGE, "en") ?: "en"

    @SuppressLint("ApplySharedPref")
    fun saveLanguage(language: String?) {
        // commit() writes synchronously before returning, so a getLanguage call made right
        // afterwards sees the new value.
        preferences
            .edit()
            .putString(SELECTED_LANGUAGE, language)
            .commit()
    }

    @SuppressLint("ApplySharedPref")
    fun clearLanguage() {
        preferences
            .edit()
            .remove(SELECTED_LANGUAGE)
            .commit()
    }

    fun applySavedLocale(context: Context): Context {
        return updateLocale(context, getLanguage())
    }

    fun applyLanguage(context: Context, language: String) {
        saveLanguage(language)
        updateLocale(context, language)
    }

    fun updateLocale(context: Context, language: String): Context {
        return updateResources(context, language)
    }

    /**
     * Also changes the JVM-wide default locale as a side effect. The result is a new Context; the
     * resources of the passed context keep their old configuration.
     */
    fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)

        val resources = context.resources

        // Works on a copy so that the live configuration of the passed resources is not mutated.
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)

        return context.createConfigurationContext(configuration)
    }


}
