/*
 * A Bolts continuation that turns a task's list of drafts for one form into display rows and
 * merges them into a DraftFormsView's draft list. Both view and form must be set before the task
 * completes, because then() reads them directly. The rows are sorted newest draft first, added to
 * the view's list, and the whole list is re-sorted by form creation time. The view then shows the
 * list or its empty state.
 */
package com.renrirel.knownuggetssdk.views.forms.draft;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class DraftFormsContinuation implements Continuation<ArrayList<DraftForm>, Object> {
    public DraftFormsView view;
    public UserForm form;
    @Override
    public Object then(Task<ArrayList<DraftForm>> task) {
        List<DraftForm> fileterredAdapterList = task.getResult();
        ArrayList<DraftForm> addList = new ArrayList<>();
        // Only the timestamp and response key come from each task item; the form key, name and
        // creation time all come from the form field.
        for(DraftForm draft : fileterredAdapterList){
            DraftForm df = new DraftForm();
            df.setTimeStamp(draft.getTimeStamp());
            df.setResponseKey(draft.getResponseKey());
            df.setFormId(form.getKey());
            df.setFormName(form.getName());
            df.setCreatedAt(form.getCreatedAt());
            addList.add(df);
        }

        // Orders rows newest draft first. With timestamps "900" and "500", compare returns -1, so
        // 900 comes first. Each timestamp must parse as a long.
        Collections.sort(addList, new Comparator<DraftForm>() {
            @Override
            public int compare(DraftForm o1, DraftForm o2) {
                if(Long.parseLong(o1.getTimeStamp()) < Long.parseLong(o2.getTimeStamp())){
                    return 1;
                }
                if (Long.parseLong(o1.getTimeStamp()) > Long.parseLong(o2.getTimeStamp())) {
                    return -1;
                }
                return 0;
            }
        });

        view.draftForms.addAll(addList);
        // Collections.sort is stable, so after ordering by form createdAt descending, rows of the
        // same form keep the newest-first order from the previous sort.
        Collections.sort(view.draftForms, new Comparator<DraftForm>() {
            @Override
            public int compare(DraftForm o1, DraftForm o2) {
                if(o1.getCreatedAt() < o2.getCreatedAt()){
                    return 1;
                }
                if(o1.getCreatedAt() > o2.getCreatedAt()){
                    return -1;
                }
                return 0;
            }
        });
        if(!view.draftForms.isEmpty()){
            view.showList();
            if(view.adapter!=null){
                view.adapter.setDraftForms(view.draftForms);
                view.adapter.notifyDataSetChanged();
            }
        }else {
            view.showEmptyState();
        }
        return null;
    }
}
