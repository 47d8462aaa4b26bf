/*
 * Reads a user record once, then fetches the checklists for that user's organization. onDataChange
 * deserializes the snapshot to User, keeps the "checklists" node synced, and queries checklists
 * whose "organization" child equals the user's. The result goes to a ChecklistsListener built with
 * this instance, which fills the caller-supplied checklists list and resolves completionSource, so
 * both fields are state shared between the two classes. A missing snapshot resolves
 * completionSource with a NullPointerException error instead.
 */
package com.renrirel.knownuggetssdk;

import android.content.Context;

import bolts.TaskCompletionSource;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.modelClasses.User;

import java.util.List;

public class UserChecklistsListener implements ValueEventListener {

    public final TaskCompletionSource completionSource;
    public final List checklists;
    public final Context context;

    public UserChecklistsListener(Context context, List checklists, TaskCompletionSource src) {
        this.context = context;
        this.checklists = checklists;
        this.completionSource = src;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
            User user = dataSnapshot.getValue(User.class);
            if (user != null) {
                // keepSynced(true) keeps the whole checklists node cached locally and is set
                // before the query listener is registered.
                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("checklists").keepSynced(true);
                Query dr = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("checklists").orderByChild("organization").equalTo(user.getOrganization());
                dr.addListenerForSingleValueEvent(new ChecklistsListener(this));
            }
        } else {
            completionSource.setError(new NullPointerException());
        }
    }

    /**
     * On cancellation, databaseError.toException() is passed to completionSource.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
        completionSource.setError(databaseError.toException());
    }
}
