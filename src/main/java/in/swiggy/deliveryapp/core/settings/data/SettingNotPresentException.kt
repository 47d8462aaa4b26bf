/*
 * Exception type that carries no message or cause of its own.
 */
package `in`.swiggy.deliveryapp.core.settings.data

class SettingNotPresentException : Exception()
