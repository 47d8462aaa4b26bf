/*
 * Callbacks for session state changes and cookie generation progress, with each cookie event keyed
 * by a numeric cookie id.
 */
package com.valderix.ozonesdk.listeners

interface OzoneChangeListener {
    fun onLoggedIn()
    fun onLoggedOut()
    fun onVerificationCodeSent()
    fun onTokenRefresh()
    
    // Cookie Generation related callbacks
    fun onCookieGenerationRequested(source: String, cookieId: Long, details: String? = null)
    fun onCookieGenerated(cookieId: Long)
    fun onCookieGenerationFailed(cookieId: Long, errorMessage: String)
}
