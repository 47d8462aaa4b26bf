/*
 * Starts the chat snooze and polling services at most once until stopped, and stops them on reset
 * or when the hosting service is destroyed. init sets the initialised flag, so repeated calls do
 * nothing until reset or onDestroyed clears it.
 */
package `in`.swiggy.deliveryapp.core.features.chat

import `in`.swiggy.deliveryapp.core.misc.ServiceLifecycleObserver
import `in`.swiggy.deliveryapp.core.services.chat.ChatPollingLifecycle
import `in`.swiggy.deliveryapp.core.services.chat.SnoozeController
import `in`.swiggy.deliveryapp.core.services.sync.ChatSyncService
import timber.log.Timber

class ChatServiceManagerImpl(private val chatSnoozeService: SnoozeController,
                             private val chatSyncService: ChatSyncService,
                             private val chatPollingService: ChatPollingLifecycle) : ChatServiceManager, ServiceLifecycleObserver {

    /**
     * Guards init against starting snooze and polling twice.
     */
    private var initialised: Boolean = false

    override fun reset() {
        initialised = false
        // Only reset clears stored chats; onDestroyed stops polling and snooze but keeps them.
        chatSyncService.clearChats()
        chatPollingService.dispose()
        chatSnoozeService.cancelSnooze()
    }

    override fun init() {
        Timber.d("chatServiceManager init called")
        if (initialised) return
        initialised = true
        // Snooze starts before polling, while reset and onDestroyed stop polling first.
        chatSnoozeService.init()
        Timber.d("chatServiceManager snoozeService initialised")
        chatPollingService.init()
        Timber.d("chatServiceManager pollingService initialised")
    }

    override fun onCreated() {
        Timber.d("On Created")
    }

    override fun onDestroyed() {
        initialised = false
        chatPollingService.dispose()
        chatSnoozeService.cancelSnooze()
    }

    override fun onStarted() {
        Timber.d("On Started")
    }

}
