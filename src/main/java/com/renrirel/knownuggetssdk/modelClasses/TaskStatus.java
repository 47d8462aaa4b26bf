package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** The state of one step of a task list: "Started", "Paused" or "Done". */
public class TaskStatus implements Serializable {

    private String status;

    public TaskStatus() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
