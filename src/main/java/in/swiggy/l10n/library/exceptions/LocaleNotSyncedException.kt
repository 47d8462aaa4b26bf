/*
 * Exception type that carries only a message and adds no behaviour of its own.
 */
package `in`.swiggy.l10n.library.exceptions

class LocaleNotSyncedException(message: String) : Exception(message) {
}
