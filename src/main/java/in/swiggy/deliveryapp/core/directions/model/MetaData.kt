package `in`.swiggy.deliveryapp.core.directions.model

/**
 * Meta Data Regarding Direction, This is set of optional data that can be captured
 * while invoking directions.
 * @property screenName Name of the Screen invoking directions
 * @property orderId Order Id of the Current Order
 * @property orderType Type Of the Order for which direction is invoked
 * @property taskId Task Id of the Current Order
 * @property appState App State
 * @property isAppInForeground Boolean which identifies if the app is in the foreground
 */
data class MetaData(
    val screenName: String? = null,
    val orderId: String? = null,
    val orderType: String? = null,
    val taskId: String? = null,
    val appState: String? = null,
    val isAppInForeground: Boolean? = null
)
