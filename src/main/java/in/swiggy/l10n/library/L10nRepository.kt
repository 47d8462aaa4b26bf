/*
 * Storage contract behind the agent: stores or clears data per domain, returns a template for
 * domain, key and locale, possibly throwing LocaleNotSyncedException, and exposes all domains and
 * update times.
 */
package `in`.swiggy.l10n.library

import `in`.swiggy.l10n.library.exceptions.LocaleNotSyncedException
import `in`.swiggy.l10n.library.model.Domain

interface L10nRepository {
    fun setLocalDomainData(domain: String, domainData: Domain)
    fun setDomainData(domainName: String, domainData: Domain?)
    fun clearDomainData(domainName: String)

    @Throws(RuntimeException::class, LocaleNotSyncedException::class)
    fun getTemplateData(domain: String?, key: String?, locale: Locale?): String?
    fun getDomainMap(): Map<String, Domain>
    fun getLastUpdatedTimeStampForDomain(domain: String?): Long
}
