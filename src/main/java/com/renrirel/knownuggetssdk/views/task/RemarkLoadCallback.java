/*
 * Continuation that hides the owner view's progress frame and, only when the TaskRemark task was
 * neither cancelled nor faulted, copies the loaded remark text into the owner's edit field.
 */
package com.renrirel.knownuggetssdk.views.task;

import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.modelClasses.TaskRemark;

class RemarkLoadCallback implements Continuation<TaskRemark, Object> {

    public TaskRemarkAddView owner;

    @Override
    public Object then(Task<TaskRemark> task) {
        owner.progressFrame.setVisibility(View.GONE);
        if (!task.isCancelled() && !task.isFaulted()) {

            TaskRemark taskRemark = task.getResult();
            owner.remarkEditText.setText(taskRemark.getRemark());

        }
        return null;
    }
}
