/*
 * Holds the string keys used in request headers, request bodies and response bodies, plus a few
 * numeric values shared by the API code. The response keys and the success code are what the
 * extension helpers use to read error bodies and judge success.
 */
package `in`.swiggy.deliveryapp.network.api.constants

class Constants {
    companion object {
        //Request header keys
        const val HEADER_SERVICE_LINEID = "Service-Line-Id"
        const val HEADER_JOB_TYPE = "Job-Type"
        const val HEADER_TASK_TYPE = "Task-Type"
        const val HEADER_CLIENT_ORDER_ID = "Client-Order-Id"

        //Post keys
        const val POST_KEY_DE_ID = "deId"
        const val POST_KEY_STATUS = "status"
        const val POST_KEY_ID = "id"
        const val POST_KEY_LOCATION = "location"
        const val POST_KEY_BATTERY = "battery"
        const val POST_KEY_DATA_USAGE = "dataUsage"
        const val POST_KEY_DISTANCE_TRAVELLED = "distanceTravelled"

        //Response keys
        const val RESPONSE_KEY_STATUS_CODE = "statusCode"
        const val RESPONSE_KEY_STATUS_MESSAGE = "statusMessage"
        const val RESPONSE_KEY_DATA = "data"

        //Other
        val DEFAULT_API_STATUS_SUCCESS = 0
        val TASK_UPDATE_STATUS_REQUEST_KEY_ID = "id"
        val TASK_UPDATE_STATUS_REQUEST_KEY_STATUS = "status"
        val POSTABLE_REQUEST_BODY_KEY_BATTERY = "battery"

        val AUTO_RETRY_MAX_LIMIT = 2
    }
}
