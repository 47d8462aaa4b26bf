/*
 * Gson deserializer that builds a ChatEntity field by field from a JSON object. It turns metaInfo,
 * which arrives as a string holding JSON, into a map of strings. deeplink, avatarUrls,
 * hasMultipleUnreadConversations and messageId are not read and keep their defaults.
 */
package `in`.swiggy.deliveryapp.core.data.entities

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import java.lang.reflect.Type
import timber.log.Timber

@Instrumented
class ChatEntityDeserialiser : JsonDeserializer<ChatEntity> {
    /**
     * Every key read below must be present and non-null. A missing key returns null and the
     * asString or asInt call throws, while a JSON null gives a JsonNull whose asString throws.
     */
    override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): ChatEntity? {
        // A fresh Gson is built on each call and is used only to parse the metaInfo text.
        val gson = Gson()
        val jsonBody = element!!.asJsonObject
        val chatEntity = ChatEntity()

        chatEntity.imageId = jsonBody["imageId"].asString
        chatEntity.sound = jsonBody["sound"].asString
        chatEntity.priority = jsonBody["priority"].asInt
        chatEntity.pushFrom = jsonBody["pushFrom"].asString
        chatEntity.landingActivity = jsonBody["landingActivity"].asString
        chatEntity.title = jsonBody["title"].asString
        chatEntity.body = jsonBody["body"].asString
        chatEntity.avatarUrl = jsonBody["avatarUrl"].asString
        chatEntity.conversationId = jsonBody["conversationId"].asString
        chatEntity.conversationType = jsonBody["conversationType"].asString
        chatEntity.messageCreatedAt = jsonBody["messageCreatedAt"].asString
        val metaMap = mutableMapOf<String, String>()
        // metaInfo is text containing a JSON object; for example "{\"orderId\":\"12\"}" becomes
        // the map orderId to "12".
        val jsonResponse = GsonInstrumentation.fromJson(gson, jsonBody["metaInfo"].asString, JsonObject::class.java)
        for ((currKey, currValue) in jsonResponse.entrySet()) {
            // asString turns a number such as 12 into "12", but a nested object value makes it
            // throw.
            metaMap[currKey] = currValue.asString
        }
        chatEntity.metaInfo = metaMap
        chatEntity.id = jsonBody["id"].asString
        Timber.tag("fcm").d("DONE WITH DESERIALISING")

        return chatEntity
    }

}
