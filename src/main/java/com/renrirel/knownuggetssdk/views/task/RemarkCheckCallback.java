/*
 * Bolts continuation: when the Boolean task yields true it submits the held remark with empty
 * progress through the owner view, otherwise it calls the owner's checkProgress.
 */
package com.renrirel.knownuggetssdk.views.task;

import bolts.Continuation;
import bolts.Task;

class RemarkCheckCallback implements Continuation<Boolean, Object> {

    public String remark;
    public TaskRemarkAddView owner;

    @Override
    public Object then(Task<Boolean> task) {
        if (task.getResult()) {
            owner.submitRemark("", remark);
        } else {
            owner.checkProgress();
        }
        return null;
    }
}
