/*
 * Turns a notification's type, held in deepLinkUrl, into a link stored in deepLink. format looks
 * the type up in routes. buildUrl puts the base URL in front of the route path and, for some
 * types, adds query parameters read from the JSON meta or the message. appendQueryParams merges
 * those parameters into any query the URL already has. A type without a route gets an empty deep
 * link, and a parse failure leaves the link without its extra parameters rather than throwing.
 */
package `in`.swiggy.deliveryapp.core.formatter.notification

import android.net.Uri
import android.text.TextUtils
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.formatter.Formatter
import `in`.swiggy.deliveryapp.core.react.ui.maps.extension.isNotEmpty
import `in`.swiggy.deliveryapp.core.utils.JsonUtils
import timber.log.Timber
import java.net.URI
import java.net.URISyntaxException

class DeepLinkFormatter() : Formatter<NotificationData> {
    companion object {
        /**
         * Maps each notification type to a path, matched case-sensitively, so "know_nuggets" is
         * the only lower-case key. An empty path, as for HEAT_MAP_TRIGGERED, yields the base URL
         * alone.
         */
        private val routes: HashMap<String, String> = hashMapOf (
            "TICKET_UPDATE" to "/ticket-update",
            "INCENTIVE_UPDATE" to "/order-detail",
            "TICKETING_INCENTIVE_UPDATE" to "/order-detail",
            "GENERAL_MESSAGE" to "/general-message",
            "DE_ASSISTANCE_V2" to "/de-assistance",
            "FLOATING_CASH_WARNING" to "/floating-cash",
            "HEAT_MAP_TRIGGERED" to "",
            "know_nuggets" to "/know-nuggets",
            "GENERAL_TRAINING" to "/swiggy-school",
            "HEATMAPS_PN" to "/heatmaps",
            "SPIKER_BONUS_PN" to "/heatmaps",
            "SLOT_SIGNUP_CURRENT_WEEK" to "/slot-signup",
            "SLOT_SIGNUP_NEXT_WEEK" to "/slot-signup",
            "PROFILE_UPDATE" to "/profile",
            "OUTSIDE_ORDER_SUPPORT" to "/chat",
            "TODAY_EARNINGS" to "/de-earnings",
            "DE_GOVERNANCE_UPDATE" to "/governance-v2",
            "ORDER_SPILLED_PN" to "/order-spillage"
        )
    }
    /**
     * Add url query param to a url string, eg
     * ```
     *  val url = "http://en.wikipedia.org/?q=foo"
     *  val params = mapOf("course" to "1")
     *  val result = appendQueryParams(url, params)
     *  // result = "http://en.wikipedia.org/?q=foo&course=1"
     * ```
     *
     * @param url The url string that you want to append to the parameters to
     * @param queryParams Map<key, value>. Key and value that you want to append as query parameter
     * @return url appended with query parameter
     * */
    fun appendQueryParams(url: String, queryParams: Map<String, String>): String {
        try {
            // A URL that java.net.URI cannot parse throws here and is returned unchanged by the
            // catch below.
            val uri = URI(url)
            // rawQuery keeps existing escapes such as %20 as they are, so they are not encoded a
            // second time.
            val queryString = uri.rawQuery
            val query = StringBuilder()

            if(!TextUtils.isEmpty(queryString)) {
                query.append(queryString)
            }

            // Params are added in the map's iteration order; only values are encoded, and keys are
            // written as given.
            for ((key, value) in queryParams) {
                val kv = "$key=${Uri.encode(value)}"
                // The separator is added only once the query already holds something, so no
                // leading '&' appears.
                if (query.toString().isNotEmpty()) {
                    query.append("&")
                }

                query.append(kv)
            }
            // Values are percent-encoded above, so '&' and '=' inside a value stay part of it. The
            // query is appended raw, since the multi-argument URI constructor would quote '%' again.
            val base = URI(uri.scheme, uri.authority, uri.path, null, null).toString()
            val fragment = if (uri.rawFragment != null) "#" + uri.rawFragment else ""
            // With an empty map and no existing query, the result has no '?'.
            return if (query.isEmpty()) base + fragment else "$base?$query$fragment"
        }
        catch (ignore: URISyntaxException) {}
        return url
    }

    /**
     * Gson reads JSON numbers as Double, so 12345.0 gives "12345", 12.5 gives "12.5" and null
     * gives "".
     */
    private fun idString(value: Any?): String =
        if (value is Double && value % 1.0 == 0.0) value.toLong().toString() else value?.toString() ?: ""

    fun prependBaseUrl(path: String) : String {
        // The path is concatenated directly, so it must begin with '/' or be empty, as every route
        // value does.
        return "https://ride.example$path"
    }

    /**
     * Builds the deep link for the notification type, adding the query params that the type needs
     * */
    fun buildUrl(url : String, data: NotificationData): String {
        var deepLink = prependBaseUrl(url)
        // Types not matched below, such as GENERAL_MESSAGE or PROFILE_UPDATE, keep the bare base
        // plus path.
        when(data.deepLinkUrl) {
            "TICKETING_INCENTIVE_UPDATE" -> {
                try {
                    // A null meta makes fromJson return null, and the non-null metaData throws. The
                    // catch then leaves deepLink without orderId.
                    val metaData: Map<String, Any> = JsonUtils.helper.gson.fromJson(data.meta, HashMap<String, Any>().javaClass)
                    // Gson reads JSON numbers into a Map as Double, so whole numbers are written
                    // without ".0". A missing order_id still appends "orderId=" with an empty value.
                    val orderId: String = idString(metaData["order_id"])
                    deepLink = appendQueryParams(deepLink, mapOf("orderId" to orderId))
                }
                catch (ignore: Exception) {}
            }
            "TODAY_EARNINGS" -> {
                try {
                    // No meta is read, so the earnings link always gets weekIndex=0.
                    deepLink = appendQueryParams(deepLink, mapOf("weekIndex" to "0"))
                }
                catch (ignore: java.lang.Exception) { }
            }
            "INCENTIVE_UPDATE" -> {
                try {
                    // Same order_id handling as TICKETING_INCENTIVE_UPDATE, also read from meta.
                    val metaData: Map<String, Any> = JsonUtils.helper.gson.fromJson(data.meta, HashMap<String, Any>().javaClass)
                    val orderId: String = idString(metaData["order_id"])
                    deepLink = appendQueryParams(deepLink, mapOf("orderId" to orderId))
                }
                catch (ignore: Exception) {}
            }
            "ORDER_SPILLED_PN" -> {
                try {
                    val metaData: Map<String, Any> = JsonUtils.helper.gson.fromJson(data.meta, HashMap<String, Any>().javaClass)
                    // The title comes from the message, not the meta, yet a meta that fails to
                    // parse still drops all three params, the title included.
                    val title = data.message ?: ""
                    val restaurantName = metaData["restaurantName"]?.toString() ?: ""
                    val nudgeId: String = metaData["nudgeId"]?.toString() ?: ""
                    // Missing meta fields are still sent, with empty values.
                    deepLink = appendQueryParams(deepLink, mapOf("restaurantName" to restaurantName, "nudgeId" to nudgeId, "title" to title))
                }
                catch (ignore: Exception) {}
            }
            "SLOT_SIGNUP_CURRENT_WEEK" -> {
                try {
                    // The current week maps to week=0, and the next week, below, maps to week=1.
                    deepLink = appendQueryParams(deepLink, mapOf("week" to "0"))
                }
                catch (ignored: java.lang.Exception) { }
            }
            "SLOT_SIGNUP_NEXT_WEEK" -> {
                try {
                    deepLink = appendQueryParams(deepLink, mapOf("week" to "1"))
                }
                catch (ignored: java.lang.Exception) { }
            }
            "GENERAL_TRAINING" -> {
                try {
                    val metaData: Map<String, Any> = JsonUtils.helper.gson.fromJson(data.meta, HashMap<String, Any>().javaClass)
                    // courseId goes through toString, so a JSON number 12 becomes "12.0". An
                    // absent or empty id adds no eventId.
                    val courseId: String = metaData["courseId"]?.toString() ?: ""
                    if(!TextUtils.isEmpty(courseId)) {
                        deepLink = appendQueryParams(deepLink, mapOf("eventId" to courseId))
                    }
                }
                catch (ignored: java.lang.Exception) { }
            }
            "OUTSIDE_ORDER_SUPPORT" -> {
                try {
                    val metaData: Map<String, Any> = JsonUtils.helper.gson.fromJson(data.meta, HashMap<String, Any>().javaClass)
                    val conversationId: String = metaData["conversationId"]?.toString() ?: ""
                    if(!TextUtils.isEmpty(conversationId)) {
                        // conversationType is sent only together with a non-empty conversationId.
                        deepLink = appendQueryParams(deepLink, mapOf("conversationId" to conversationId, "conversationType" to "ticket"))
                    }
                }
                catch (ignored: java.lang.Exception) { }
            }
            "DE_ASSISTANCE_V2" -> {
                try {
                    val metaData: Map<String, Any> = JsonUtils.helper.gson.fromJson(data.meta, HashMap<String, Any>().javaClass)
                    val conversationId: String = metaData["conversationId"]?.toString() ?: ""
                    val createdUrl = appendQueryParams(deepLink, mapOf("conversationId" to conversationId))
                    Timber.d("$$$ createdUrl $createdUrl")
                    // Only a non-empty conversationId is added to the returned link.
                    if(!TextUtils.isEmpty(conversationId)) {
                        deepLink = appendQueryParams(deepLink, mapOf("conversationId" to conversationId))
                    }
                }
                catch (ignored: java.lang.Exception) { }
            }
        }
        return deepLink
    }
    override fun format(data: NotificationData) {
        // A type with no route overwrites any earlier deepLink with "" instead of leaving it in
        // place.
        if(!routes.containsKey(data.deepLinkUrl)) {
            data.deepLink = ""
            return
        }
        // Non-null here, because the key was just checked and no route value is null.
        val url = routes[data.deepLinkUrl]!!
        data.deepLink = buildUrl(url,data)
    }
}
