/*
 * Mutable record of one domain's templates, last update timestamp and status; the JSON persistence
 * writes no status.
 */
package `in`.swiggy.l10n.library.model

import `in`.swiggy.l10n.library.SyncResponseStatus

data class Domain(
    var templates: Map<String, String>?,
    var lastUpdatedTimestamp: Long? = null,
    var status: SyncResponseStatus? = null
)
