/*
 * Refreshes localization data for a set of domains on a timer. setSyncConfig must run first to
 * store the domains, credentials, locale and context. scheduleSync then starts a single-thread
 * scheduled executor whose ticks each launch a coroutine that asks fetchAndUpdateData for every
 * domain and then saves the next sync time in shared preferences. getFutureSyncTime reads that
 * time back, so a restart waits out the remaining minutes instead of the configured initial delay.
 * stopSync shuts the executor down, cancels running coroutines and resets the stored time.
 */
package `in`.swiggy.l10n.library

import android.content.Context
import android.util.Log
import `in`.swiggy.l10n.library.utils.Constants
import `in`.swiggy.l10n.library.utils.Utils
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SyncScheduler(private val l10nRepository: L10nRepository) {
    /**
     * Built by getAllDomains with every value false, and handed as a whole to
     * Utils.fetchDomainData.
     */
    private var domains: MutableMap<String, Boolean>? = null
    private var credentials: String? = null
    private var initialDelay: Int = 0
    private var syncInterval: Int = 0
    private var locale: Locale? = null
    private var context: Context? = null
    private var prefix: String? = null
    private var clientName: String? = null
    private var scheduler: ScheduledExecutorService? = null
    private var shouldSyncFromServer: Boolean = false
    private var onSyncCompleteListener: OnSyncCompleteListener? = null
    /**
     * The CoroutineScope factory adds its own Job, so stopSync can cancel launched children while
     * the scope stays usable.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main.immediate)

    suspend fun fetchAndUpdateData(domain: String) {
        // Missing credentials, context or locale also end the call quietly, so a run with
        // incomplete config still counts as finished.
        if (!shouldSyncFromServer) return
        val credential = credentials ?: return
        val ctx = context ?: return
        val loc = locale ?: return

        Utils.fetchDomainData(
            domain,
            credential,
            loc,
            domains,
            l10nRepository,
            ctx
        )
    }

    private fun getAllDomains(domainList: Set<String>): Map<String, Boolean> {
        return domainList.associateWith { false }
    }

    private fun syncDomains() {
        if (domains.isNullOrEmpty()) {
            Log.e(TAG, String.format("%s - sync empty, client: %s", Constants.AGENT_NAME, clientName))
            return
        }

        Log.i(TAG, String.format("%s syncDomains() - start", Constants.AGENT_NAME))

        // The async tasks get this supervisor as parent, so a failing fetch does not cancel the
        // outer coroutine; its exception comes back through awaitAll instead.
        val supervisorJob = SupervisorJob()
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, String.format("%s - sync empty, client: %s", Constants.AGENT_NAME, clientName), throwable)
        }

        coroutineScope.launch {
            val domainKeys = domains!!.keys.toList()

            // Domains are fetched one after another; a failure is logged and the next domain continues
            domainKeys.map { domain ->
                val tasks = listOf(
                    async(Dispatchers.IO + supervisorJob + exceptionHandler) {
                        Log.d(TAG, "syncDomains: sync call for $domain")
                        fetchAndUpdateData(domain)
                    }
                )
                try {
                    tasks.awaitAll()
                } catch (e: Exception) {
                    // Rethrows if the outer coroutine was cancelled, for example by stopSync, so
                    // cancellation is not logged as a fetch error.
                    ensureActive()
                    Log.e(
                        TAG,
                        "${Constants.AGENT_NAME} - sync error in async(fetch) for domain: $domain, locale: " +
                            "${locale?.locale ?: "na"}, client: $clientName"
                    )
                }
            }

            // The listener fires after one completed run and is then cleared, so later runs notify
            // nobody unless it is set again.
            onSyncCompleteListener?.onSyncComplete()
            onSyncCompleteListener = null
            saveFutureSyncTime(syncInterval)
        }
    }

    /** Minutes left until the next planned sync, or null without a context. */
    fun getFutureSyncTime(): Int? {
        val sharedPreferences = context?.getSharedPreferences(Constants.AGENT_NAME, Context.MODE_PRIVATE)
        return sharedPreferences?.let {
            ((it.getLong("futureSync", 0) - System.currentTimeMillis()) / (1000 * 60)).toInt()
        }
    }

    fun saveFutureSyncTime(interval: Int) {
        val sharedPreferences = context?.getSharedPreferences(Constants.AGENT_NAME, Context.MODE_PRIVATE)
        sharedPreferences?.edit()?.apply {
            // A 30-minute interval stores now plus 1,800,000 ms.
            putLong("futureSync", System.currentTimeMillis() + (interval * 1000 * 60))
            apply()
        }
    }

    fun scheduleSync() {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1)
        }

        // Only a positive remainder replaces initialDelay; 12 minutes left means the first tick
        // comes after 12 minutes, then every syncInterval.
        getFutureSyncTime()?.takeIf { it > 0 }?.let { futureSync ->
            initialDelay = futureSync
        }

        // scheduleAtFixedRate rejects a non-positive period, so syncInterval must be above zero;
        // calling again before stopSync adds another periodic task to the same executor.
        scheduler!!.scheduleAtFixedRate(
            { syncDomains() },
            initialDelay.toLong(),
            syncInterval.toLong(),
            TimeUnit.MINUTES
        )
    }

    fun setDomainData() {
        if (domains.isNullOrEmpty() || context == null || locale == null) {
            Log.i(TAG, String.format("%s setDomainData() - skipped - no domains found", Constants.AGENT_NAME))
            return
        }

        Log.i(TAG, String.format("%s setDomainData() - start", Constants.AGENT_NAME))

        val ctx = context ?: return
        val loc = locale ?: return
        domains?.keys?.toList()?.forEach { domain ->
            Utils.setDomainData(domain, loc, l10nRepository, ctx)
        }
    }

    fun setSyncCompleteListener(listener: OnSyncCompleteListener?) {
        // A null listener is ignored, so this cannot clear one already set.
        listener?.let {
            onSyncCompleteListener = it
            Log.d(TAG, "setSyncConfig: onSyncCompleteListener")
        }
    }

    fun setSyncConfig(
        domainList: Set<String>,
        clientName: String?,
        credentials: String?,
        initialDelay: Int,
        syncInterval: Int,
        locale: Locale?,
        context: Context?,
        prefix: String?,
        shouldSyncFromServer: Boolean
    ) {
        // associateWith builds a LinkedHashMap, which is why the cast to MutableMap succeeds.
        this.domains = getAllDomains(domainList) as MutableMap<String, Boolean>
        this.clientName = clientName
        this.credentials = credentials
        this.initialDelay = initialDelay
        this.syncInterval = syncInterval
        this.locale = locale
        this.context = context
        this.prefix = prefix
        this.shouldSyncFromServer = shouldSyncFromServer
    }

    fun stopSync() {
        scheduler?.takeIf { !it.isShutdown }?.let {
            it.shutdown()
        }

        // Stops a sync that is waiting on fetches; the repeating executor tasks were stopped by
        // shutdown above.
        coroutineScope.coroutineContext.cancelChildren()

        initialDelay = 0
        // Saving zero leaves a remainder of 0 minutes, which scheduleSync ignores; with
        // initialDelay reset, the next scheduleSync runs immediately.
        saveFutureSyncTime(0)
        scheduler = null

        Log.i(TAG, String.format("%s - sync stop, client: %s", Constants.AGENT_NAME, clientName))
    }

    companion object {
        private val TAG = SyncScheduler::class.java.simpleName
    }
}
