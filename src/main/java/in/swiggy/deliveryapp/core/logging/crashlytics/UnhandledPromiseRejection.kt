package `in`.swiggy.deliveryapp.core.logging.crashlytics

/**
 * Same shape as JavaScriptError: message only, with no cause attached.
 */
class UnhandledPromiseRejection

/**
 * Exception class used to track Javascript promise rejection error
 */
(
        message: String
) : Exception(message)
