package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** One step of a task list nugget: its title and the image that goes with it. */
public class TaskItem implements Serializable {

    private String title;
    private String downloadUrl;

    public TaskItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
