/*
 * Bridges chat actions from React Native to the chat services and the conversation store.
 * getConversations fetches the chat list over the network, gives the response to
 * ChatPollingSyncService, and resolves the promise with the response converted to a map. Only one
 * fetch is tracked at a time: a new call disposes the previous subscription, and that earlier
 * promise is then never settled. The other methods set or clear the active conversation, start
 * notification snoozing, and save a last-read timestamp.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.data.storage.dao.chat.ConversationDao
import `in`.swiggy.deliveryapp.core.react.ReactJsonConverter
import `in`.swiggy.deliveryapp.core.services.chat.ChatPollingSyncService
import `in`.swiggy.deliveryapp.core.services.chat.SnoozeController
import `in`.swiggy.deliveryapp.core.services.sync.ChatSyncService
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.api.response.ChatListResponseData
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import `in`.swiggy.deliveryapp.network.rx.NetworkDisposableSingleObserver
import io.reactivex.disposables.Disposable
import org.json.JSONObject

class SwiggyRNChatModule(private val reactContext: ReactApplicationContext, private val chatSnoozeService: SnoozeController, private val chatPollingSyncService: ChatPollingSyncService, private val chatSyncService: ChatSyncService,
                         private val conversationsDaoOB: ConversationDao, private val gson: Gson, private val rxSchedulers: SchedulerProvider) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Holds the most recent getConversations subscription; it is null until the first call.
     */
    private var rxSubscription: Disposable? = null

    /**
     * Converts an object to a map by way of a Gson string and a JSONObject. The value must
     * serialize to a JSON object; an array or a plain value makes the JSONObject constructor
     * throw.
     */
    private fun createMap(value: Any): WritableMap {
        val objectString = gson.toJson(value)
        val jsonObject = JSONObject(objectString)
        return ReactJsonConverter.toWritableMap(jsonObject)
    }

    @ReactMethod
    fun getConversations(promise: Promise) {
        // Only one chat list request is kept running at a time
        rxSubscription?.apply { if (!isDisposed) dispose() }
        // Work is subscribed on io and observed on the single scheduler, so the three callbacks
        // below run one after another on one thread.
        rxSubscription = chatPollingSyncService.fetchChatList()
                .subscribeOn(rxSchedulers.io())
                .observeOn(rxSchedulers.single())
                .subscribeWith(object : NetworkDisposableSingleObserver<ChatListResponseData>() {
                    override fun onNetworkError(throwable: Throwable) {
                        promise.reject(throwable)
                    }

                    override fun onHttpError(networkFailureException: NetworkFailureException) {
                        promise.reject(networkFailureException)
                    }

                    override fun onNetworkSuccess(response: ApiResponse<ChatListResponseData>?) {
                        // If the response is null, neither resolve nor reject is called, and the
                        // promise stays pending.
                        response?.apply {
                            // The service receives the chat list before JS does, so its own
                            // handling of the list runs first.
                            chatPollingSyncService.onChatListReceived(this)
                            promise.resolve(createMap(this))

                        }
                    }
                })
    }

    override fun getName(): String {
        return SwiggyRNChatModule::class.java.simpleName
    }

    @ReactMethod
    fun setActiveConversationId(conversationId: String?) {
        // A null id is ignored and does not clear the active conversation;
        // resetActiveConversationId does that.
        conversationId?.let { chatSyncService.setActiveConversation(it) }
    }

    @ReactMethod
    fun resetActiveConversationId() {
        chatSyncService.clearActiveConversation()
    }

    @ReactMethod
    fun snoozeChatNotifications() {
        chatSnoozeService.startSnooze()
    }

    @ReactMethod
    fun setLastReadTimestamp(conversationId: String?, timestamp: String?) {
        // Both values are required, and the timestamp is stored exactly as the string JS sent.
        if (conversationId == null || timestamp == null)
            return
        conversationsDaoOB.updateTimestamp(conversationId, timestamp)
    }

}
