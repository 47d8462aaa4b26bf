/*
 * Sync response carrying domain data, a status code and status text; StatusCode pairs success,
 * no-change and failure with their integer codes.
 */
package `in`.swiggy.l10n.library

import `in`.swiggy.l10n.library.model.Domain

class Response {
    // The data object
    val data: Domain? = null
    // status code
    val statusCode = 0
    // status
    val status: String? = null

    internal enum class StatusCode(var statusCode: Int) {
        STATUS_SUCCESS(1),
        STATUS_NO_CHANGE(3),
        STATUS_FAILURE(-1)
    }

}
