/*
 * Receives FCM push messages, lets CleverTap draw any it recognizes, and then sends each payload
 * to either the chat processor or the general notification processor based on its conversationType
 * and orgId keys. onCreate injects the dependencies before it builds the two processors from them,
 * and onDestroy tears down their listener groups and drops them. The CleverTap check runs first
 * because its flag is passed on to whichever processor takes the payload. Remote config flags
 * decide whether DeCx chats and OOS support chats are handled or dropped.
 */
package `in`.swiggy.deliveryapp.core.services.fcm

import android.os.Bundle
import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.pushnotification.fcm.CTFcmMessageHandler
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.formatter.NotificationChain
import `in`.swiggy.deliveryapp.core.initialize.ApplicationDependencyInitializer
import `in`.swiggy.deliveryapp.core.listeners.LifecycleListenerGroup
import `in`.swiggy.deliveryapp.core.listeners.ManagedListenerGroup
import `in`.swiggy.deliveryapp.core.services.fcm.process.ChatNotificationProcessor
import `in`.swiggy.deliveryapp.core.services.fcm.process.NotificationProcessor
import `in`.swiggy.deliveryapp.core.services.sync.ChatSyncService
import `in`.swiggy.deliveryapp.core.services.sync.NotificationSyncService
import javax.inject.Inject
import timber.log.Timber

class SwiggyFCMService : FirebaseMessagingService() {
    /**
     * Set in onCreate and cleared in onDestroy; onMessageReceived dereferences both processors
     * with !!, so it relies on being called between those two.
     */
    private var notificationProcessor: NotificationProcessor? = null
    private var chatNotificationProcessor: ChatNotificationProcessor? = null

    @Inject
    lateinit var nativeAnalyticsTracker: AnalyticsManager

    @Inject
    lateinit var deProfileManager: ProfileConfig

    @Inject
    lateinit var notificationSyncService: NotificationSyncService

    @Inject
    lateinit var chatSyncService: ChatSyncService

    @Inject
    lateinit var notificationFormatter: NotificationChain

    @Inject
    lateinit var swiggyFirebaseRemoteConfig: FirebaseRemoteConfigApi

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var eventListener: LifecycleListenerGroup

    @Inject
    lateinit var chatEventListener: ManagedListenerGroup

    /**
     * Injection must come before the processors are built, because they take the lateinit fields,
     * which throw if read before they are set.
     */
    override fun onCreate() {
        (applicationContext as ApplicationDependencyInitializer).daggerComponent.inject(this)
        notificationProcessor = NotificationProcessor(notificationSyncService, notificationFormatter, gson, eventListener,deProfileManager)
        chatNotificationProcessor = ChatNotificationProcessor(chatSyncService, gson, chatEventListener,
        deProfileManager, nativeAnalyticsTracker)
        super.onCreate()
    }

    /**
     * Each processor started its listener group in its constructor, so the group is destroyed here
     * before the reference is dropped.
     */
    override fun onDestroy() {
        notificationProcessor?.unregisterEventListener()
        notificationProcessor = null
        chatNotificationProcessor?.unregisterEventListener()
        chatNotificationProcessor = null
        super.onDestroy()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        withBlock {
            Timber.d(
                "From: %s, messageData: %s",
                remoteMessage.from,
                Gson().toJson(remoteMessage.data)
            )
        }

        // This is true only when data is non-empty and CleverTap claims the payload. The processors use it
        // to pick a parsing path.
        var forCleverTap = false
        // The string map is copied into a Bundle because the CleverTap info lookup takes a Bundle
        // rather than the FCM map.
        if (remoteMessage.data.entries.size > 0) {
            val extras = Bundle()
            for (map in remoteMessage.data.entries) {
                extras.putString(map.key, map.value)
            }
            // A message that passes this check is also rendered by CleverTap, and it still goes through
            // the routing below.
            if (CleverTapAPI.getNotificationInfo(extras).fromCleverTap) {
                val cleverTapAPI = CTFcmMessageHandler()
                cleverTapAPI.createNotification(applicationContext, remoteMessage)
                forCleverTap = true
            }
        }

        // This may be null; it is passed as-is to the processors, which store it on the parsed
        // entity.
        val messageId = remoteMessage.messageId

        remoteMessage.data?.let { payload ->
            val hasConversationType = payload.containsKey("conversationType")
            val isSupportNotification = hasConversationType &&
                payload["conversationType"].equals("support")
            val isDeCxNotification = hasConversationType &&
                payload["conversationType"].equals("decx")
            // A support conversation counts as delivery or OOS only by its orgId; with any other
            // orgId it reaches the else branch.
            val isDeliverySupportConversation = isSupportNotification &&
                payload["orgId"] == "delivery"
            val isOosSupportConversation = isSupportNotification &&
                payload["orgId"] == "oos"

            // Chat payloads go to the chat processor when enabled; disabled kinds are dropped
            when {
                (isDeCxNotification || isDeliverySupportConversation) &&
                    swiggyFirebaseRemoteConfig.isDeCxEnabled() -> {
                        // Example: conversationType "support" with orgId "delivery" comes here
                        // only while DeCx is enabled; while it is disabled, neither drop branch
                        // matches, so it falls through to the general processor.
                        chatNotificationProcessor!!.handleNotificationPayload(payload, messageId, forCleverTap)
                    }
                // A "decx" conversation is dropped outright while DeCx is disabled.
                isDeCxNotification && !swiggyFirebaseRemoteConfig.isDeCxEnabled() -> {
                    return
                }
                // An OOS support conversation is dropped when its flag is off; when the flag is
                // on, it goes to the general processor.
                isOosSupportConversation &&
                    !swiggyFirebaseRemoteConfig.isDeliveryPartnerSupportNotificationEnabled() -> {
                    return
                }
                else -> {
                    // This takes all remaining payloads, including support chats not matched
                    // above, which the general processor parses through its chat mapper.
                    notificationProcessor!!.processNotificationPayload(payload, messageId, forCleverTap)
                }
            }
        }
    }
}
