package `in`.swiggy.deliveryapp.core.services.sync

/**
 * A sync failure with the app's error code (e.g. "602" not logged in, "603" server refused).
 */
class SyncException(val errorCode: String, message: String? = null) : Exception(message ?: errorCode)
