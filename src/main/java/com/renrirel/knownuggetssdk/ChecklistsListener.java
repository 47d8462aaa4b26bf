package com.renrirel.knownuggetssdk;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.modelClasses.Checklist;

public class ChecklistsListener implements ValueEventListener {

    public final UserChecklistsListener listener;


    public ChecklistsListener(UserChecklistsListener listener) {
        this.listener = listener;
    }

    /**
     * Each non-null Checklist from dataSnapshot.getChildren() gets setKey(ds.getKey()) before it joins the shared
     * list. Entries that read as null are skipped. The list goes to completionSource once, after
     * the loop.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                Checklist checklist = ds.getValue(Checklist.class);
                if (checklist != null) {
                    checklist.setKey(ds.getKey());
                    listener.checklists.add(checklist);
                }
            }
        }
        listener.completionSource.setResult(listener.checklists);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        listener.completionSource.setError(databaseError.toException());
    }
}
