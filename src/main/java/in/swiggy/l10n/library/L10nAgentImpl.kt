/*
 * Implements the localization agent over a repository and a SyncScheduler. Setters validate and
 * store credentials, intervals, locale, prefix and domains; the builder's finishing calls then
 * prefix the domain names and hand everything to the scheduler, which syncs domain data into the
 * repository. Lookups join prefix and domain, read the template from the repository and fill in
 * the given values, falling back to the key path when nothing is available.
 */
package `in`.swiggy.l10n.library

import android.content.Context
import android.util.Log
import `in`.swiggy.l10n.library.exceptions.LocaleNotSyncedException
import `in`.swiggy.l10n.library.service.ApiService
import `in`.swiggy.l10n.library.utils.Constants
import `in`.swiggy.l10n.library.utils.Utils
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap

class L10nAgentImpl(private val l10nRepository: L10nRepository) : L10nAgent {
    /**
     * The scheduler shares this repository, so data it syncs is what lookups and getAllStrings
     * read.
     */
    private val syncScheduler: SyncScheduler = SyncScheduler(l10nRepository)
    private var context: Context? = null
    private var clientName: String? = null
    private var credentials: String? = null
    private var initialDelay = 0
    private var syncInterval = 0
    private var domains: Set<String>? = null
    private var locale: Locale? = null
    private var prefix: String? = null
    private var shouldSyncFromServer = false
    fun enableSyncFromServer(shouldSyncFromServer: Boolean) {
        this.shouldSyncFromServer = shouldSyncFromServer
    }

    override fun getAllStrings(): Map<String, String> {
        val domainMap = l10nRepository.getDomainMap()
        val result = LinkedHashMap<String, String>()
        // Keys are the domain with its prefix removed plus the template key: with prefix app. and
        // domain app.home, template title becomes home.title. Domains with no stored data are
        // skipped.
        domains?.forEach {
            domainMap[it]?.templates?.forEach { (key, value) ->
                result["${it.replace((prefix ?: ""), "")}.$key"] = value
            }
        }
        return result.toMap()
    }

    override fun getTranslationResponse(domain: String?, key: String): String {
        return getTranslationResponse(domain, key, null)
    }

    /**
     * Stops the schedule, drops each domain's stored data, re-sends the current config and starts
     * again, so the listener sees a fresh sync.
     */
    override fun restartSync(onSyncCompleteListener: OnSyncCompleteListener) {
        stopSync(null)
        domains?.forEach {
            l10nRepository.clearDomainData(it)
        }
        setSyncConfig()
        startSync(onSyncCompleteListener)
    }

    fun senitizeDomainList() {
        if (this.domains != null) {
            // Prefixes every stored domain: with prefix app., home becomes app.home; each call
            // adds the prefix again, so it must run only once.
            val domains = this.domains?.map { "${prefix ?: ""}$it" }?.toSet()
            this.domains = domains
        }
    }

    fun setClientCredentials(clientName: String?, credentials: String?) {
        if (clientName.isNullOrEmpty() || credentials.isNullOrEmpty()) {
            throw IllegalArgumentException(Constants.INVALID_CREDENTIALS)
        }
        this.clientName = clientName
        this.credentials = credentials
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    fun setCustomBaseUrl(customBaseUrl: String?) {
        if (customBaseUrl.isNullOrEmpty()) {
            throw IllegalArgumentException(Constants.INVALID_URL)
        }
        // The URL goes into a field on ApiService itself, so it applies to every user of
        // ApiService, not only this agent.
        ApiService.SYNC_BASE_URL = customBaseUrl
    }

    override fun setDefaultLocale(locale: Locale?) {
        // A null locale is ignored, keeping the previously set one.
        if (locale != null) {
            this.locale = locale
        }
    }

    fun setDomainData() {
        syncScheduler.setDomainData()
    }

    fun setDomainsToSync(domains: Set<String>?) {
        if (domains == null || domains.isEmpty()) {
            this.domains = HashSet()
        } else if (domains.contains("")) {
            throw IllegalArgumentException(Constants.INVALID_DOMAIN)
        }
        this.domains = domains
    }

    fun setPrefix(domainPrefix: String?) {
        if (!domainPrefix.isNullOrEmpty()) {
            // A trailing dot is added so prefix app and domain home join as app.home.
            prefix = "$domainPrefix."
        }
    }

    fun setSyncConfig() {
        // domains must be non-null here, so setDomainsToSync has to be called first.
        syncScheduler.setSyncConfig(
            domains!!,
            clientName,
            credentials,
            initialDelay,
            syncInterval,
            locale,
            context,
            prefix,
            shouldSyncFromServer
        )
    }

    fun setSyncInterval(initialDelay: Int, interval: Int) {
        // Same bounds startSync checks again: delay at least 0 and interval at least the library
        // minimum.
        if (initialDelay < 0 || interval < Constants.getMIN_SYNC_INTERVAL()) {
            throw IllegalArgumentException(Constants.INVALID_SYNC_INTERVALS)
        }
        this.initialDelay = initialDelay
        syncInterval = interval
    }

    override fun startSync(listener: OnSyncCompleteListener?) {
        // Checks run in order domains, credentials, intervals; the first failure is logged and
        // thrown as a RuntimeException, so nothing is scheduled.
        when {
            domains == null -> {
                Log.e(TAG, String.format("%s - sync start failed, client: %s, error: %s", Constants.AGENT_NAME, clientName, Constants.INVALID_DOMAIN))
                throw RuntimeException(Constants.INVALID_DOMAIN)
            }
            clientName.isNullOrEmpty() || credentials.isNullOrEmpty() -> {
                Log.e(TAG, String.format("%s - sync start failed, client: %s, error: %s", Constants.AGENT_NAME, clientName, Constants.INVALID_CREDENTIALS))
                throw RuntimeException(Constants.INVALID_CREDENTIALS)
            }
            initialDelay < 0 || syncInterval < Constants.getMIN_SYNC_INTERVAL() -> {
                Log.e(TAG, String.format("%s - sync start failed, client: %s, error: %s", Constants.AGENT_NAME, clientName, Constants.INVALID_SYNC_INTERVALS))
                throw RuntimeException(Constants.INVALID_SYNC_INTERVALS)
            }
            else -> {
                Log.i(TAG, String.format("%s `- sync start succeeded, client: %s", Constants.AGENT_NAME, clientName))
                scheduleDomainSync(listener)
            }
        }
    }

    private fun scheduleDomainSync(listener: OnSyncCompleteListener?) {
        // The listener is registered before scheduleSync runs, so it is in place for the sync
        // being scheduled.
        syncScheduler.setSyncCompleteListener(listener)
        syncScheduler.scheduleSync()
    }

    override fun stopSync(listener: OnSyncStopListener?) {
        syncScheduler.stopSync()
        // The stop listener is called directly after the scheduler is told to stop, on the calling
        // thread.
        listener?.onSyncStopped()
    }

    override fun getTranslationResponse(domain: String?, key: String, values: HashMap<String, String>?): String {
        val domainName = (prefix ?: "") + domain
        // Only domains in the prefixed sync set are looked up; others, and null templates, are
        // logged with DOMAIN_NOT_IN_SYNC_LIST. Both paths return the fallback domain.key, e.g.
        // app.home.title.
        if (domains!!.contains(domainName)) {
            try {
                val template = l10nRepository.getTemplateData(domainName, key, locale)
                if (template != null) {
                    Utils.logTranslationRequest(domainName, key, locale, values, null, clientName)
                    return Utils.formatTranslation(template, values)
                }
            } catch (localeException: LocaleNotSyncedException) {
                // An unsynced locale returns the same fallback without logging.
                return "$domainName.$key"
            }
        }
        Utils.logTranslationRequest(domainName, key, locale, values, Constants.DOMAIN_NOT_IN_SYNC_LIST, clientName)
        return "$domainName.$key"
    }

    companion object {
        private val TAG = L10nAgentImpl::class.java.simpleName
    }
}
