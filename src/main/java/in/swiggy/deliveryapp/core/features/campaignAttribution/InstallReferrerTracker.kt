/*
 * Contract for fetching the install referrer and remembering whether it was sent.
 */
package `in`.swiggy.deliveryapp.core.features.campaignAttribution

interface InstallReferrerTracker {
    fun init()
    fun markReferrerSent()
    fun getReferrerValue(): String?
    fun isReferrerSent(): Boolean
    fun destroy()
}
