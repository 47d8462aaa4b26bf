/*
 * Wraps an optional client listener so that session events also drive background work. Login and
 * token refresh call initPostTokenRefresh, and logout cancels refresh work. Every other callback
 * is only passed on to the client.
 */
package com.valderix.ozonesdk.listeners

import com.valderix.ozonesdk.work.WorkScheduler

class InternalChangeListener(
    private val workScheduler: WorkScheduler,
    private val clientChangeListener: OzoneChangeListener? = null
) {

    /**
     * Each call returns a new listener object. With a null client listener, only the scheduler
     * calls have any effect.
     */
    fun getChangeListener() = object : OzoneChangeListener {
        override fun onLoggedIn() {
            workScheduler.initPostTokenRefresh()
            clientChangeListener?.onLoggedIn()
        }

        override fun onLoggedOut() {
            workScheduler.cancelRefreshWork()
            clientChangeListener?.onLoggedOut()
        }

        override fun onVerificationCodeSent() {
            clientChangeListener?.onVerificationCodeSent()
        }

        override fun onTokenRefresh() {
            // The client is told first and the work is scheduled after, which is the reverse of
            // the order in onLoggedIn.
            clientChangeListener?.onTokenRefresh()
            workScheduler.initPostTokenRefresh()
        }

        // Cookie-related callbacks are only forwarded to clientChangeListener
        override fun onCookieGenerationRequested(source: String, cookieId: Long, details: String?) {
            clientChangeListener?.onCookieGenerationRequested(source, cookieId, details)
        }

        override fun onCookieGenerated(cookieId: Long) {
            clientChangeListener?.onCookieGenerated(cookieId)
        }

        override fun onCookieGenerationFailed(cookieId: Long, errorMessage: String) {
            clientChangeListener?.onCookieGenerationFailed(cookieId, errorMessage)
        }
    }
}
