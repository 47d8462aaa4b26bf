/*
 * Outcomes a sync can report: success, no change, or request, server or unknown error.
 */
package `in`.swiggy.l10n.library

enum class SyncResponseStatus {
    STATUS_SUCCESS,
    STATUS_NO_CHANGE,
    STATUS_REQUEST_ERROR,
    STATUS_SERVER_ERROR,
    STATUS_UNKNOWN_ERROR
}
