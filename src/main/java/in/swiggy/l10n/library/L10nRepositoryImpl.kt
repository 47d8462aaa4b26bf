/*
 * Holds localization domains in two maps keyed by domain name: a concurrent one filled by sync and
 * a plain one of local copies. Template lookups try the synced domain, fall back to the local
 * copy, and otherwise throw LocaleNotSyncedException. getDomainMap builds a fresh merged map in
 * which synced templates override local ones of the same name.
 */
package `in`.swiggy.l10n.library

import android.util.Log
import `in`.swiggy.l10n.library.exceptions.LocaleNotSyncedException
import `in`.swiggy.l10n.library.model.Domain
import `in`.swiggy.l10n.library.utils.Constants
import java.util.concurrent.ConcurrentHashMap

internal class L10nRepositoryImpl : L10nRepository {
    /**
     * Synced domains; setDomainData replaces entries whole and clearDomainData removes them.
     */
    private val domainMap = ConcurrentHashMap<String, Domain>()
    private val localTemplateDomainMap = mutableMapOf<String, Domain>()
    private fun getTemplateDataWithFallbackInLocalDomainCopy(domainName: String, templateName: String): String? {
        val domain = domainMap[domainName]
        val localDomain = localTemplateDomainMap[domainName]
        // A synced domain that exists but lacks the template still falls through to the local
        // copy, so partially synced domains keep working.
        if (domain != null && domain.templates?.get(templateName) != null) {
            Log.d("L10nAgent", "template: $templateName found in synced domain: $domainName")
            return domain.templates?.get(templateName)
        } else if (localDomain != null && localDomain.templates?.get(templateName) != null) {
            Log.e("L10nAgent", "template: $templateName not found in synced domain: $domainName, picking from local domain copy")
            return localDomain.templates?.get(templateName)
        } else {
            throw LocaleNotSyncedException(Constants.DOMAIN_NOT_FOUND)
        }
    }

    override fun clearDomainData(domainName: String) {
        domainMap.remove(domainName)
    }

    override fun getDomainMap(): MutableMap<String, Domain> {
        val syncedCopy = domainMap.toMap()
        val localCopy = localTemplateDomainMap.toMap()
        val finalLocalizationData = mutableMapOf<String, Domain>().apply { putAll(localCopy) }
        val allKeys = syncedCopy.keys + localCopy.keys
        allKeys.forEach { key ->
            when {
                // Domains with a local copy get the synced templates laid over them. For example,
                // local {a:x, b:y} and synced {b:z} give {a:x, b:z} with the synced timestamp and
                // status. With no synced domain, or a null templates map, the local domain stays
                // as is.
                finalLocalizationData.containsKey(key) -> {
                    val syncedDomain = syncedCopy[key]
                    val finalDomain = finalLocalizationData[key]
                    if (syncedDomain != null && finalDomain != null) {
                        val mutableTemplatesMap = finalDomain.templates?.toMutableMap()
                        val syncedTemplatesMap = syncedDomain.templates
                        if (mutableTemplatesMap != null && syncedTemplatesMap != null) {
                            mutableTemplatesMap.putAll(syncedTemplatesMap)
                            finalLocalizationData[key] = Domain(mutableTemplatesMap, syncedDomain.lastUpdatedTimestamp, syncedDomain.status)
                        }
                    }
                }
                // Only reached for keys with no local copy, which take the synced domain
                // unchanged.
                syncedCopy.containsKey(key) -> {
                    syncedCopy[key]?.let { syncedDomain ->
                        finalLocalizationData[key] = syncedDomain
                    }
                }
            }
        }

        return finalLocalizationData
    }

    override fun getLastUpdatedTimeStampForDomain(domainName: String?): Long {
        val domain = domainMap[domainName]
        domain?.let {
            it.lastUpdatedTimestamp?.let {
                return it
            }
        }
        // Returns 0 when the domain was never synced, was cleared, or has no timestamp.
        return 0L
    }

    override fun getTemplateData(domainName: String?, templateName: String?, locale: Locale?): String? {
        // The locale must carry a code, but the lookup itself goes by domain and template name
        // only.
        if (domainName == null || templateName == null || locale?.locale == null) {
            throw IllegalArgumentException("Invalid method arguments(domainName, templateName, locale): $domainName, $templateName, $locale")
        }
        return getTemplateDataWithFallbackInLocalDomainCopy(domainName, templateName)
    }

    override fun setDomainData(domainName: String, domain: Domain?) {
        // A null domain is ignored, keeping any earlier entry.
        domain?.let {domainNotNull ->
            domainMap[domainName] = domainNotNull
        }
    }

    override fun setLocalDomainData(domainName: String, domain: Domain) {
        localTemplateDomainMap[domainName] = domain
    }

}
