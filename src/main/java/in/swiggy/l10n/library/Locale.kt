/*
 * Supported locales, each tied to a lowercase language code; fromString matches a code
 * case-insensitively and returns null when none matches.
 */
package `in`.swiggy.l10n.library

enum class Locale(var locale: String) {
    HINDI("hi"),
    ENGLISH("en"),
    KANNADA("kn"),
    PUNJABI("pa"),
    TELUGU("te"),
    TAMIL("ta"),
    MALAYALAM("ml"),
    MARATHI("mr"),
    ORIYA("or"),
    BENGALI("bn");

    companion object {
        @JvmStatic
        fun fromString(locale: String?) = values().find { it.locale.equals(locale, ignoreCase = true) }
    }
}
