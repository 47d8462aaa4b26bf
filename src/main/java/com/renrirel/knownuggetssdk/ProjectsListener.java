package com.renrirel.knownuggetssdk;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.modelClasses.Project;

public class ProjectsListener implements ValueEventListener {

    public final UserProjectsFetcher fetcher;

    public ProjectsListener(UserProjectsFetcher fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * Adds getName() of each Project read from dataSnapshot.getChildren() to the fetcher's shared list.
     * completionSource receives that list after the guard either way, and the list is unchanged
     * when the guard fails.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                Project proj = ds.getValue(Project.class);
                fetcher.projectNames.add(proj.getName());
            }
        }
        fetcher.completionSource.setResult(fetcher.projectNames);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        fetcher.completionSource.setError(databaseError.toException());
    }
}
