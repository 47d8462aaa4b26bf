package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** How long before a task's deadline it counts as due soon. */
public class TaskDeadline implements Serializable {

    private long buffer;

    public TaskDeadline() {
    }

    public long getBuffer() {
        return buffer;
    }

    public void setBuffer(long buffer) {
        this.buffer = buffer;
    }
}
