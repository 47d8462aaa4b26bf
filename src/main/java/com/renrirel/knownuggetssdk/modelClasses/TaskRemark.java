package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** The remark and progress the user left on one step of a task list. */
public class TaskRemark implements Serializable {

    private String remark;
    private String progress;

    public TaskRemark() {
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
