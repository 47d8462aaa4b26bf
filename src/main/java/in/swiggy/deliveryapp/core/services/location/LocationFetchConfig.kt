/*
 * Carries the request intervals, displacement, priority and wait time that BaseLocationService
 * hands to the fetcher's setListener.
 */
package `in`.swiggy.deliveryapp.core.services.location

data class LocationFetchConfig(
        val frequencyIntervalMillis: Long,
        val fastestIntervalMillis: Long,
        val minimumDisplacementInMetres: Float,
        val priority: Int,
        val maximumWaitTimeMillis: Long
)
