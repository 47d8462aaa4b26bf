package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A progress image of a step of a task list. */
public class TaskImage implements Serializable {

    private String url;
    private long createdAt;

    public TaskImage() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
