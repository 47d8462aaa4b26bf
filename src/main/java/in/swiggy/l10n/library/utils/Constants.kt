/*
 * Process-wide settings and error message texts shared by the library. Apart from
 * INVALID_JSON_PATH, every value is a var, so a change made at runtime is seen by every later
 * reader.
 */
package `in`.swiggy.l10n.library.utils

object Constants {

    var DEFAULT_LOCALE: String = "en"
    /**
     * Starts at zero and is reachable only through the getter and setter below.
     */
    private var MIN_SYNC_INTERVAL = 0

    var INVALID_URL: String = "Invalid url!"
    var INVALID_DOMAIN: String = "Domain list should not be empty/null!"
    var INVALID_CREDENTIALS: String = "Client name or credentials should not be empty/null!"
    var INVALID_SYNC_INTERVALS: String = "Delay or interval too small!"
    var DOMAIN_NOT_IN_SYNC_LIST: String = "Domain name not found in domain list to sync!"

    var LOCALE_NOT_FOUND: String = "Locale not found!"
    var PARAM_MISMATCH: String = "Param mismatch!"
    var TEMPLATE_NOT_FOUND: String = "Template not found!"
    var DOMAIN_NOT_FOUND: String = "Domain not found/synced!"
    var GENERIC_ERROR: String = "Runtime exception!"
    /**
     * Being const, this text is inlined at compile time and cannot be changed.
     */
    const val INVALID_JSON_PATH = "default json path not found!"


    var AGENT_NAME = "l10n-Android-Agent"

    /**
     * Because the property is private with default accessors, Kotlin generates no getter of its
     * own, so these explicitly named functions cause no signature clash for Java callers.
     */
    fun getMIN_SYNC_INTERVAL(): Int {
        return MIN_SYNC_INTERVAL
    }

    fun setMIN_SYNC_INTERVAL(value: Int) {
        MIN_SYNC_INTERVAL = value
    }
}
