/*
 * Fluent setup for one shared L10nAgentImpl: builder() creates a fresh agent and repository in
 * companion state, each setter forwards its value to that agent and returns the same builder, and
 * build() finalizes it. Because the agent is static, calling builder() again replaces the agent
 * that later setters and build() act on.
 */
package `in`.swiggy.l10n.library

import android.annotation.SuppressLint
import android.content.Context

class L10nAgentBuilder {
    fun enableSync(shouldSyncFromServer: Boolean): L10nAgentBuilder {
        l10nAgent!!.enableSyncFromServer(shouldSyncFromServer)
        return builder
    }

    fun setClientCredentials(clientName: String?, credentials: String?): L10nAgentBuilder {
        l10nAgent!!.setClientCredentials(clientName, credentials)
        return builder
    }

    fun setContext(context: Context?): L10nAgentBuilder {
        l10nAgent!!.setContext(context)
        return builder
    }

    fun setDefaultLocale(locale: Locale?): L10nAgentBuilder {
        l10nAgent!!.setDefaultLocale(locale)
        return builder
    }

    fun setDomainPrefix(prefix: String?): L10nAgentBuilder {
        l10nAgent!!.setPrefix(prefix)
        return builder
    }

    fun setDomainToSync(domainList: Set<String>): L10nAgentBuilder {
        l10nAgent!!.setDomainsToSync(domainList)
        return builder
    }

    fun setSyncBaseUrl(customBaseUrl: String?): L10nAgentBuilder {
        l10nAgent!!.setCustomBaseUrl(customBaseUrl)
        return builder
    }

    fun setSyncInterval(initialDelay: Int, interval: Int): L10nAgentBuilder {
        l10nAgent!!.setSyncInterval(initialDelay, interval)
        return builder
    }

    /**
     * Order matters: domains get the prefix first, then the prefixed set and other settings reach
     * the scheduler, then its domain data is set; setDomainToSync must have run or setSyncConfig
     * fails on a null domain set.
     */
    fun build(): L10nAgent? = l10nAgent?.run {
        senitizeDomainList()
        setSyncConfig()
        setDomainData()
        l10nAgent
    }

    companion object {
        private lateinit var builder: L10nAgentBuilder

        @SuppressLint("StaticFieldLeak")
        private var l10nAgent: L10nAgentImpl? = null

        @JvmStatic
        fun builder(): L10nAgentBuilder {
            val l10nRepository = L10nRepositoryImpl()
            l10nAgent = L10nAgentImpl(l10nRepository)
            builder = L10nAgentBuilder()
            return builder
        }
    }
}
