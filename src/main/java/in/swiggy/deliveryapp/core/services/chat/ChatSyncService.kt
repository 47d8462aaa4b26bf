/*
 * Contract for fetching the chat list and handling the response. ChatPollingScheduler calls
 * syncChats without a callback on each timer tick.
 */
package `in`.swiggy.deliveryapp.core.services.chat

import `in`.swiggy.deliveryapp.core.services.sync.SyncErrorCallback
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.api.response.ChatListResponseData
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import retrofit2.Response

interface ChatSyncService {

    fun fetchChatList(): Single<Response<ApiResponse<ChatListResponseData>>>

    /**
     * The callback defaults to null, and the returned Disposable may also be null.
     */
    fun syncChats(callback: SyncErrorCallback? = null): Disposable?

    fun onChatListReceived(response: ApiResponse<ChatListResponseData>)

}
