/*
 * Describes one chat conversation as Gson reads it: the text, timestamps, read state, the last
 * message, participant display data, a type, an id and a nested ChatMetadata. Every field is a
 * reference type with no initial value, so each key absent from the JSON yields null from its
 * getter, and the Long and Boolean fields need null checks before unboxing.
 */
package in.swiggy.deliveryapp.network.api.response.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Conversation implements Serializable {
    @Expose
    @SerializedName("text")
    private String text;
    /**
     * createdAt, lastReadAt and updatedAt are Longs taken straight from JSON numbers, with no unit
     * conversion here.
     */
    @Expose
    @SerializedName("createdAt")
    private Long createdAt;
    @Expose
    @SerializedName("read")
    private Boolean read;
    @Expose
    @SerializedName("lastReadAt")
    private Long lastReadAt;
    /**
     * The JSON key "metadata" feeds a field named chatMetadata, while the getter and setter follow
     * the key's name, getMetadata and setMetadata, so the annotation is what ties the field to the
     * payload.
     */
    @Expose
    @SerializedName("metadata")
    private ChatMetadata chatMetadata;
    @Expose
    @SerializedName("updatedAt")
    private Long updatedAt;
    @Expose
    @SerializedName("lastMessage")
    private LastMessage lastMessage;
    @Expose
    @SerializedName("participantName")
    private String participantName;
    @Expose
    @SerializedName("avatarUrl")
    private String avatarUrl;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("id")
    private String id;

    public String getText() {
        return text;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns null rather than false when "read" was absent.
     */
    public Boolean getRead() {
        return read;
    }

    public Long getLastReadAt() {
        return lastReadAt;
    }

    public ChatMetadata getMetadata() {
        return chatMetadata;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public LastMessage getLastMessage() {
        return lastMessage;
    }

    public String getParticipantName() {
        return participantName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public void setLastReadAt(Long lastReadAt) {
        this.lastReadAt = lastReadAt;
    }

    public void setMetadata(ChatMetadata chatMetadata) {
        this.chatMetadata = chatMetadata;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setLastMessage(LastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }
}
