/*
 * Exception that carries only a JavaScript error's message and adds no members of its own.
 */
package `in`.swiggy.deliveryapp.core.logging.crashlytics

class JavaScriptError

(
        message: String
) : Exception(message)
