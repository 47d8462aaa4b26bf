/*
 * Exposes L10nAgent to JavaScript as a React native module. Strings are looked up synchronously,
 * with optional template parameters. Sync can be started, stopped, enabled or disabled, the locale
 * can be changed, and every string can be dumped. Sync results come back through
 * StartSyncCallback, StopSyncCallback and RestartSyncCallback, which call the JS callback once the
 * agent reports completion. Two preference stores are touched: the injected one holds the sync
 * flag, and "PersistentSharedPrefs" holds the chosen locale.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import android.content.Context
import android.content.SharedPreferences
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import `in`.swiggy.l10n.library.L10nAgent
import `in`.swiggy.l10n.library.Locale

class LocalisationManagerModule(
        reactContext: ReactApplicationContext,
        private val l10nAgent: L10nAgent,
        private val sharedPreferences: SharedPreferences
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return LocalisationManagerModule::class.java.simpleName
    }


    /**
     * Not a React method: JS keeps one function per name, so it reaches this through the
     * three-argument getString with empty params.
     */
    fun getString(domainName: String, templateName: String): String {
        return l10nAgent.getTranslationResponse(domainName, templateName)
    }

    /**
     * Blocking synchronous, so the JS caller gets the translated string as a return value and
     * waits for the lookup to finish.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getString(domainName: String, templateName: String, params: ReadableMap): String {
        // An empty params map falls through to the plain two-argument lookup, with no substitution
        // map.
        if(params.toHashMap().isNotEmpty()){
            val mapWithVal = HashMap<String,String>()
            val iterator = params.entryIterator
            while (iterator.hasNext()){
                val entry = iterator.next()
                // Each value is stringified; JS numbers arrive as Double, so a param of 3 becomes
                // "3.0".
                mapWithVal[entry.key] = entry.value.toString()
            }
            return l10nAgent.getTranslationResponse(domainName, templateName, mapWithVal)
        }
        return getString(domainName,templateName)
    }

    @ReactMethod
    fun startSync(callback: Callback?) {
        l10nAgent.startSync(StartSyncCallback(callback))
    }

    @ReactMethod
    fun stopSync(callback: Callback?) {
        l10nAgent.stopSync(StopSyncCallback(callback))
        }

    @ReactMethod
    fun enableSync(enable: Boolean) {
        // Enabling only stores the flag and does not start sync; disabling also stops any running
        // sync with no listener.
        sharedPreferences.edit().putBoolean("enableLocalisationSync", enable).apply()
        if (!enable) {
            l10nAgent.stopSync(null)
        }
    }

    @ReactMethod
    fun changeLanguage(locale: String, callback: Callback?) {
        // The locale is lowercased before parsing. An unrecognised string saves nothing, changes
        // nothing and never invokes the callback.
        val selectedLocale = Locale.fromString(locale.lowercase())
        if (selectedLocale != null) {
           reactApplicationContext.applicationContext.getSharedPreferences("PersistentSharedPrefs", Context.MODE_PRIVATE).edit().putString("locale",locale.lowercase()).apply()
            l10nAgent.setDefaultLocale(selectedLocale)
            // The callback fires once the restarted sync completes, not when the locale is set.
            l10nAgent.restartSync(RestartSyncCallback(callback))
        }
    }

    @ReactMethod
    fun getAllStrings(callback: Callback) {
        // Copies every string into a WritableMap and invokes the callback once with the whole map.
        val map = l10nAgent.getAllStrings()
        val args = Arguments.createMap()
        for (entry in map.entries) {
            args.putString(entry.key, entry.value)
        }
        callback.invoke(args)
    }
}
