/*
 * Holds a token response as plain mutable fields with public getters and setters. Every field
 * starts at a non-null default, so a fresh instance reads as a "failure" result with an empty
 * token, a zero createdAt and an empty dbConfig map until the setters replace them.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.util.HashMap;

public class CustomTokenResponse {
    public String result = "failure";
    public String token = "";
    public Object error = new Object();
    public long createdAt = 0;
    public HashMap<String, Object> dbConfig = new HashMap<>();

    public CustomTokenResponse() {
    }

    public CustomTokenResponse(boolean result, String token, Object error, long createdAt) {
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public HashMap<String, Object> getDbConfig() {
        return dbConfig;
    }

    public Object getError() {
        return error;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns the stored result string, not a boolean; it stays "failure" until setResult replaces
     * it.
     */
    public String isResult() {
        return result;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDbConfig(HashMap<String, Object> dbConfig) {
        this.dbConfig = dbConfig;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
