/*
 * Bundles a result flag with five configuration strings: apiKey, appId, databaseUrl, storageBucket
 * and senderId. The fields are private and are read through getters. The six-argument constructor
 * stores its values as passed. The no-arg constructor sets the flag to false and every string to
 * "", so a default instance returns no null from any getter until a setter stores one.
 */
package com.renrirel.knownuggetssdk.modelClasses;

public class KNInstanceCredentials {

    private boolean result;
    private String apiKey;
    private String appId;
    private String databaseUrl;
    private String storageBucket;
    private String senderId;

    public KNInstanceCredentials(boolean result, String apiKey, String appId, String databaseUrl, String storageBucket, String senderId) {
        this.result = result;
        this.apiKey = apiKey;
        this.appId = appId;
        this.databaseUrl = databaseUrl;
        this.storageBucket = storageBucket;
        this.senderId = senderId;
    }

    public KNInstanceCredentials() {
        this.result = false;
        this.apiKey = "";
        this.appId = "";
        this.senderId = "";
        this.databaseUrl = "";
        this.storageBucket = "";
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }


    public String getSenderId() {
        return senderId;
    }

    public String getStorageBucket() {
        return storageBucket;
    }

    /**
     * Returns the stored flag, which is false for a default-constructed instance.
     */
    public boolean isResult() {
        return result;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDatabaseUrl(String databaseUrl) {
        this.databaseUrl = databaseUrl;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setStorageBucket(String storageBucket) {
        this.storageBucket = storageBucket;
    }
}
