/*
 * Turns a general push payload into NotificationData with one of three parsers, formats it unless
 * CleverTap already handled it, and hands it to the notification sync service as a sequenced
 * UPDATE event. While logged out, only the types in a small allow-list get through, and this check
 * comes after formatting. The listener group is started on construction and destroyed by
 * unregisterEventListener. Any exception is logged and swallowed, so the payload is then lost.
 */
package `in`.swiggy.deliveryapp.core.services.fcm.process

import com.google.gson.Gson
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.optJsonValue
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.NotificationMapper
import `in`.swiggy.deliveryapp.core.data.entities.core.NotificationData
import `in`.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateType
import `in`.swiggy.deliveryapp.core.formatter.NotificationChain
import `in`.swiggy.deliveryapp.core.listeners.LifecycleListenerGroup
import `in`.swiggy.deliveryapp.core.services.sync.NotificationSyncService
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class NotificationProcessor(

    private val notificationSyncService: NotificationSyncService,
    private val notificationFormatter: NotificationChain,
    private val gson: Gson,
    private val eventListener: LifecycleListenerGroup,
    private val deProfileManager: ProfileConfig

) {

    // Notification types still delivered while logged out
    private val loggedOutAllowedTypes: HashSet<String> =
        hashSetOf(
            "GENERAL_MESSAGE",
            "GENERAL_TRAINING",
            "COLLECT_LOCATION"
        )

    /**
     * Each instance starts its listeners here, so it needs a matching unregisterEventListener
     * call.
     */
    init {
        eventListener.initAll()
    }

    fun unregisterEventListener() {
        eventListener.destroyAll()
    }

    @Throws(JSONException::class)
    private fun handleNotification(
        data: NotificationData,
        isFromCleverTap: Boolean
    ) {
        // CleverTap payloads skip formatting because the service already had CleverTap create
        // their notification.
        if (!isFromCleverTap) {
            notificationFormatter.format(data)
        }
        // Formatting runs even for payloads that are then skipped, so any side effects of format
        // happen regardless of login state.
        if (shouldSkipNotification(data)) {
            return
        }
        notificationSyncService.handleStorageUpdate(SequencedEvent(UpdateType.UPDATE, data))
    }

    fun processNotificationPayload(
        notificationPayload: Map<String, String>,
        messageId: String?,
        isPushDirectlyToCleverTap: Boolean,
    ) {
        try {
            val pushBodyString = gson.toJson(notificationPayload)
            withBlock {
                Timber.tag(TAG).d("received PN message : $pushBodyString")
            }

            // The JSON string is parsed again only to read conversationType, which picks the
            // parser below.
            val jsonObject = JSONObject(pushBodyString)
            val conversationType = jsonObject.optJsonValue("conversationType")

            // The branches are tried in order: a "support" payload uses the chat mapper even when
            // the CleverTap flag is set, CleverTap payloads use their own mapper, and all others
            // are read directly by Gson.
            val data: NotificationData? = when {
                conversationType == "support" -> NotificationMapper.fromChatPayload(pushBodyString, gson)
                isPushDirectlyToCleverTap -> NotificationMapper.fromCleverTapPayload(notificationPayload, messageId)
                else -> gson.fromJson(pushBodyString, NotificationData::class.java)
            }

            // If the chosen parser returns null, no message ID is set and nothing is handled.
            data?.messageId = messageId
            data?.let {
                handleNotification(it,isPushDirectlyToCleverTap)
            }
        } catch (e: Exception) {
            Timber.d(e.localizedMessage)
        }
    }

    /**
     * Logged-in users are never skipped. When logged out, a payload is kept only if deepLinkUrl is
     * one of the allowed types; for example, "GENERAL_TRAINING" is kept, and any other value is
     * skipped.
     */
    private fun shouldSkipNotification(data: NotificationData): Boolean {
        val isUserLoggedIn = deProfileManager.isLoggedIn()
        val isNotLoggedInAllowedType = loggedOutAllowedTypes.contains(
            data.deepLinkUrl
        )
        return !isUserLoggedIn && !isNotLoggedInAllowedType
    }

    companion object {
        val TAG: String = NotificationProcessor::class.java.simpleName
    }
}
