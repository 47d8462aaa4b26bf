/*
 * Serializable step record for the task screens: a text, a numeric id, two flags for started and
 * finished, and an optional TaskItem carrying the step's title and image link.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** One step of a task list as the task screens keep it: its title, position and state. */
public class TaskObject implements Serializable {

    private String task;
    private int taskID;
    /**
     * started and finished are separate booleans, and no setter checks one against the other.
     */
    private boolean started;
    private boolean finished;
    /**
     * Null until set_taskItem runs.
     */
    private TaskItem _taskItem;

    public TaskObject() {
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public TaskItem get_taskItem() {
        return _taskItem;
    }

    public void set_taskItem(TaskItem _taskItem) {
        this._taskItem = _taskItem;
    }
}
