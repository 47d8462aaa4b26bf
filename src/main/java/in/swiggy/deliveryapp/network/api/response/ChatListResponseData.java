/*
 * Gson maps a chat list payload onto this holder: the "conversations" array becomes a list of
 * Conversation and "meta" becomes a ChatOffsetMeta. The @Expose marks matter only when the Gson
 * instance excludes fields without them.
 */
package in.swiggy.deliveryapp.network.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.swiggy.deliveryapp.network.api.response.chat.ChatOffsetMeta;
import in.swiggy.deliveryapp.network.api.response.chat.Conversation;

import java.io.Serializable;

public class ChatListResponseData implements Serializable {
    /**
     * Starts as null, so a payload lacking "conversations" leaves getConversations() returning
     * null rather than an empty list.
     */
    @Expose
    @SerializedName("conversations")
    private java.util.List<Conversation> conversations = null;

    @Expose
    @SerializedName("meta")
    private ChatOffsetMeta meta;

    public java.util.List<Conversation> getConversations() {
        return conversations;
    }

    public ChatOffsetMeta getMeta() {
        return meta;
    }

    public void setConversations(java.util.List<Conversation> conversations) {
        this.conversations = conversations;
    }

    public void setMeta(ChatOffsetMeta meta) {
        this.meta = meta;
    }
}
