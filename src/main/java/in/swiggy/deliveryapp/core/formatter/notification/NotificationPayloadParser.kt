package `in`.swiggy.deliveryapp.core.formatter.notification

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.formatter.Formatter
import timber.log.Timber

class NotificationPayloadParser(private val gson: Gson) : Formatter<NotificationData> {
    
    override fun format(data: NotificationData) {
        val jsonObject = parseJsonObject(data.meta, gson)
        // With missing or malformed meta, only these fields are reset. Category, deepLink and
        // the rest keep their earlier values.
        if (jsonObject == null) {
            data.label = "GENERAL"
            data.importance = "2"
            data.persistence = "1"
            data.expiryTimestamp = -1L
            // Priority is set only on this path. Parsed payloads leave it unchanged.
            data.priority = "5".toInt()
            return
        }
        
        // Extract fields using proper null-safety
        data.persistence = jsonObject.get("Rpersistence")?.takeUnless { it.isJsonNull }?.asString ?: "1"
        data.category = jsonObject.get("Rcategory")?.takeUnless { it.isJsonNull }?.asString ?: "GENERAL"
        // Labels are upper-cased, so "promo" and "PROMO" match the same.
        data.label = jsonObject.get("Rlabel")?.takeUnless { it.isJsonNull }?.asString?.uppercase() ?: "GENERAL"
        data.importance = jsonObject.get("Rimportance")?.takeUnless { it.isJsonNull }?.asString ?: "2"
        // The payload's own deep link, when it has one, replaces the one built for the type.
        data.deepLink = jsonObject.get("Rdeep_link")?.takeUnless { it.isJsonNull }?.asString ?: data.deepLink
        data.showRunningTimer = jsonObject.get("Rshow_running_timer")?.takeUnless { it.isJsonNull }?.asString ?: "false"
        
        // Safe conversion for timestamp fields with proper null handling
        data.sentTimestamp = try {
            // asLong throws on non-numeric text such as "abc", which falls back to 0.
            jsonObject.get("Rsent_timestamp")?.asLong ?: 0L
        } catch (_: Exception) { 0L }
        
        data.expiryTimestamp = try {
            // -1 marks no expiry, the same value the missing-meta path uses.
            jsonObject.get("Rexpiry_timestamp")?.asLong ?: -1L
        } catch (_: Exception) { -1L }
        
        data.imageUrl = jsonObject.get("Rimage_url")?.takeUnless { it.isJsonNull }?.asString ?: ""
    }
    
    // Parses the payload string into a JsonObject, or null when empty or malformed
    fun parseJsonObject(jsonString: String?, gson: Gson): JsonObject? {
        return if (!TextUtils.isEmpty(jsonString)) {
            try {
                gson.fromJson(jsonString, JsonObject::class.java)
            } catch (e: Exception) {
                Timber.tag("NotificationMsgFormat").e(e)
                null
            }
        } else {
            null
        }
    }
}
