/*
 * Defines the localization agent: set a locale, start, stop or restart domain sync, look up a
 * translation by domain and key with optional values, or list all strings.
 */
package `in`.swiggy.l10n.library

import java.util.HashMap

interface L10nAgent {
    fun setDefaultLocale(locale: Locale?)
    fun startSync(onSyncCompleteListener: OnSyncCompleteListener?)
    fun stopSync(onSyncStopListener: OnSyncStopListener?)
    fun restartSync(onSyncCompleteListener: OnSyncCompleteListener)
    fun getTranslationResponse(domain: String?, key: String): String
    fun getTranslationResponse(domain: String?, key: String, values: HashMap<String, String>?): String
    fun getAllStrings(): Map<String, String>
}
