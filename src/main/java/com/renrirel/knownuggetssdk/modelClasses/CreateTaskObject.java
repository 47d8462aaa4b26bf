package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A step of a new task list: its text and the image taken for it. */
public class CreateTaskObject implements Serializable {

    private String taskDescription;
    private byte[] taskImage;

    public CreateTaskObject() {
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public byte[] getTaskImage() {
        return taskImage;
    }

    public void setTaskImage(byte[] taskImage) {
        this.taskImage = taskImage;
    }
}
