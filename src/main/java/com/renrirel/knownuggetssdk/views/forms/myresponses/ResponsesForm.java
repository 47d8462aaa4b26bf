/*
 * Holds one response record parsed from a database snapshot. Every string field defaults to empty
 * and createdAt to 0, so fields are null only if a setter stores null. Equality and hash code use
 * only key, so two records with the same key but a different status or timestamp are equal.
 */
package com.renrirel.knownuggetssdk.views.forms.myresponses;

import java.io.Serializable;

public class ResponsesForm implements Serializable {

    public String key = "";
    public String name = "";
    public long createdAt = 0;
    public String userId = "";
    public String senderId="";
    public String responseId="";
    public String sno="";
    public String senderName="";
    public String status="";
    public String receiverName="";



    /**
     * Sets only key and createdAt; responseId stays empty, whereas the database parser sets both
     * from the child key.
     */
    public ResponsesForm(String key, long createdAt) {
        this.key = key;
        this.createdAt = createdAt;
    }

    public ResponsesForm() {
    }

    @Override
    public boolean equals(Object obj) {
        // self check
        if (this == obj)
            return true;
        // null check
        if (obj == null)
            return false;
        // type check and cast
        if (getClass() != obj.getClass())
            return false;
        ResponsesForm objResponsesForm = (ResponsesForm) obj;

        // A record with a null key equals only itself, not even another record whose key is null.
        if (key != null
                && key.equals(objResponsesForm.key))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0, which stays consistent with equals because null-key records
        // equal only themselves.
        return key != null ? key.hashCode() : 0;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getSno() {
        return sno;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getStatus() {
        return status;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }


}
