/*
 * Holds the user ID and optional city and zone passed to analytics trackers.
 */
package `in`.swiggy.deliveryapp.analytics.data

data class AnalyticsUserInfo(
		val userId: String,
		val cityId: Int?,
		val cityName: String?,
		val zoneId: String?
)
