package `in`.swiggy.deliveryapp.core.services.chat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.Instrumented
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.toJsonSafe
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.entities.core.ConversationEntity
import `in`.swiggy.deliveryapp.core.data.storage.dao.chat.ConversationDao
import `in`.swiggy.deliveryapp.core.services.sync.SyncErrorCallback
import `in`.swiggy.deliveryapp.core.services.sync.SyncException
import `in`.swiggy.deliveryapp.network.IDeliveryService
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.api.response.ChatListResponseData
import `in`.swiggy.deliveryapp.network.api.response.chat.Conversation
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import `in`.swiggy.deliveryapp.network.rx.NetworkDisposableSingleObserver
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import retrofit2.Response
import timber.log.Timber

/**
 * Fetches the chat list, stores decx and support conversations and refreshes the unread count,
 * with at most one sync in flight.
 */
@Instrumented
class ChatPollingSyncService(val deliveryApiService: IDeliveryService,
                             val deProfileManager: ProfileConfig,
                             private val conversationsDaoOb: ConversationDao,
                             private val chatSyncService: `in`.swiggy.deliveryapp.core.services.sync.ChatSyncService,
                             private val gson: Gson,
                             private val rxSchedulers: SchedulerProvider) : ChatSyncService {


    private var lastSyncTimestamp: Long = 0

    private val activeSubscriptions: MutableMap<String, Disposable> = HashMap()

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private val responseProcessor: io.reactivex.processors.PublishProcessor<Long> = io.reactivex.processors.PublishProcessor.create()

    private val responseHandler: (ApiResponse<ChatListResponseData>) -> Unit = { onChatListReceived(it) }

    /**
     * The lambda reads userId each time it runs, so a sync always uses the current profile.
     */
    private val chatListRequest = { deliveryApiService.getChatList(null, deProfileManager.getUserId()) }

    companion object {
        private const val TAG = "ChatPollingSyncService"
    }

    override fun fetchChatList(): Single<Response<ApiResponse<ChatListResponseData>>> {
        return chatListRequest()
    }

    /**
     * Synchronizes user chats with the server
     * @param callback Optional error callback
     * @return Disposable for the subscription
     */
    override fun syncChats(callback: SyncErrorCallback?): Disposable? {
        // While a sync is still in flight this returns null; a finished or disposed one lets a new
        // sync start.
        if (isSubscriptionActive("syncChatsSubscription")) {
            return null
        }

        return executeRequest(
                request = chatListRequest,
                handler = responseHandler,
                callback = callback
        ).also {
            // Nothing is recorded when no request was made, such as when logged out, so the next
            // call tries again.
            it?.let { subscription ->
                activeSubscriptions["syncChatsSubscription"] = subscription
            }
        }
    }

    /**
     * Checks if a subscription is active
     */
    private fun isSubscriptionActive(key: String): Boolean {
        val disposable = activeSubscriptions[key]
        return disposable != null && !disposable.isDisposed
    }

    /**
     * Processes the chat list response from the server
     */
    override fun onChatListReceived(response: ApiResponse<ChatListResponseData>) {
        // Without data nothing is stored, the timestamp is unchanged and no unread update is sent.
        response.data?.let {
            lastSyncTimestamp = System.currentTimeMillis()

            Timber.tag(TAG).d("converting items")
            val conversationEntities = toConversationEntities(response.data.conversations)
            Timber.tag(TAG).d("converted items")
            persistChats(conversationEntities)

            notifySyncComplete()
        }
    }

    private fun toConversationEntities(conversations: List<Conversation>): List<ConversationEntity> {

        val list = mutableListOf<ConversationEntity>()
        conversations.forEachIndexed { i, it ->

            val metadataStr = it.metadata.toJsonSafe()
            // Metadata goes through JSON so the entity always holds a plain string-keyed map.
            val metaDataMap: MutableMap<String, Any> = gson.fromJson(metadataStr,object: TypeToken<HashMap<String, Any>>() {}.type)

            // A missing last message becomes createdAt 0 and empty text, so both keys are always
            // present.
            val lastMessage: MutableMap<String, Any> = if (it.lastMessage != null) {
                val lastMessageStr = it.lastMessage.toJsonSafe()
                gson.fromJson(lastMessageStr,object: TypeToken<HashMap<String, Any>>() {}.type)
            } else {
                val emptyA = emptyMap<String, Any>().toMutableMap()
                emptyA["createdAt"] = 0
                emptyA["text"] = ""
                emptyA
            }

            val conversationEntity = ConversationEntity(
                    0,
                    it.id ,
                    it.read ?: false,
                    it.type,
                    it.participantName,
                    it.avatarUrl,
                    metaDataMap,
                    lastMessage,
                    it.lastReadAt,
                    it.createdAt,
                    it.updatedAt)
            list.add(conversationEntity)
        }

        return list.toList()
    }

    /**
     * Executes an API request with common error handling
     */
    private fun <T> executeRequest(
            request: () -> Single<Response<ApiResponse<T>>>,
            handler: (ApiResponse<T>) -> Unit,
            callback: SyncErrorCallback?
    ): Disposable? {
        // Logged-out users get error code 609 through the callback and no request is sent.
        if (!deProfileManager.isLoggedIn()) {
            notifySyncError(SyncException("609"), callback)
            return null
        }

        val observer = object : NetworkDisposableSingleObserver<T>() {
            override fun onNetworkSuccess(value: ApiResponse<T>?) {
                value?.let { handler.invoke(it) }
            }

            override fun onNetworkError(throwable: Throwable) {
                notifySyncError(throwable, callback)
            }

            override fun onHttpError(networkFailureException: NetworkFailureException) {
                // A 401 is neither passed to the callback nor logged.
                if (networkFailureException.httpStatusCode != 401) {
                    notifySyncError(networkFailureException, callback)
                }
            }
        }

        val disposable = request()
                .subscribeOn(rxSchedulers.io())
                .observeOn(rxSchedulers.single())
                .subscribeWith(observer)

        compositeDisposable.add(disposable)
        return disposable
    }

    /**
     * Persists chat data to local storage
     */
    private fun persistChats(chats: List<ConversationEntity>) {

        // Collects the store id of every decx or support conversation; any other type is not
        // stored here.
        val ids: MutableList<Long> = mutableListOf()

        chats.forEachIndexed { i, it ->

            when (it.type) {
                "decx" -> {
                    val conversationEntity = conversationsDaoOb.getConversation(it.conversationId)
                    if(conversationEntity != null){
                        it.objectBoxId = conversationEntity.objectBoxId
                        ids.add(conversationEntity.objectBoxId)
                        conversationsDaoOb.put(it)
                    } else {
                        ids.add(conversationsDaoOb.put(it))
                    }
                }

                "support" -> {
                    // Support conversations keep the locally stored read flag over the server
                    // value, while decx ones take the server value.
                    val conversationEntity = conversationsDaoOb.getConversation(it.conversationId)
                    if(conversationEntity != null){
                        it.objectBoxId = conversationEntity.objectBoxId
                        it.read = conversationEntity.read
                        ids.add(conversationEntity.objectBoxId)
                        conversationsDaoOb.put(it)
                    } else {
                        ids.add(conversationsDaoOb.put(it))
                    }
                }
            }
        }

        // Stored conversations the server no longer lists are removed; the ones just stored stay.
        val staleIds = conversationsDaoOb.getAllIds().mapNotNull { conversationsDaoOb.getConversation(it)?.objectBoxId }.filter { it !in ids }
        conversationsDaoOb.deleteConversationsByIds(staleIds.toLongArray())
    }

    /**
     * Notifies about sync error
     */
    private fun notifySyncError(e: Throwable?, callback: SyncErrorCallback?) {
        if (e != null) {
            if (callback != null) {
                callback.letSafely {
                    // Code is the HTTP status for network failures, the SyncException code, or an
                    // empty string otherwise.
                    val errorCode = when (e) {
                        is NetworkFailureException -> e.httpStatusCode.toString()
                        is SyncException -> e.errorCode
                        else -> ""
                    }
                    callback.onError(errorCode, e)
                }
            }

            // Logged whether or not a callback was given.
            logError(e)
        }
    }

    /**
     * Notifies about sync completion
     */
    private fun notifySyncComplete() {
        chatSyncService.notifyUnreadCount()
    }

}
