/*
 * A mutable record for one saved draft response to a form. The response key and timestamp identify
 * the draft itself, while formId, formName and createdAt are copied in from the form the draft
 * belongs to. Every field starts as an empty string or zero rather than null, so calls such as
 * getResponseKey().equals(...) only meet a null if a setter stored one. The fields are public and
 * also exposed through getter and setter pairs, and both reach the same storage.
 */
package com.renrirel.knownuggetssdk.views.forms.draft;

public class DraftForm {

    public String formId = "";
    /**
     * Held as text, but the draft lists sort on Long.parseLong of it, so it must hold a decimal
     * long by the time a list is sorted.
     */
    public String timeStamp = "";
    public String formName = "";
    /**
     * Copied from the owning form's creation time; draft lists are ordered by it, newest form
     * first.
     */
    public long createdAt = 0;
    public String name = "";
    public String userId = "";
    public String responseKey = "";
    public String status = "";
    public String sno = "";
    public String senderName = "";
    public String senderId = "";
    public String receiverName = "";

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public DraftForm() {
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getResponseKey() {
        return responseKey;
    }

    public void setResponseKey(String responseKey) {
        this.responseKey = responseKey;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }
}
