/*
 * Collects the users matched by UsersFetcher's query into the fetcher's users list, setting each
 * one's key from its snapshot, then resolves the fetcher's completionSource with that list.
 * Cancellation resolves it with the database error instead.
 */
package com.renrirel.knownuggetssdk;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.modelClasses.User;

public class UsersListener implements ValueEventListener {

    public final UsersFetcher fetcher;

    public UsersListener(UsersFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot != null && dataSnapshot.getValue() != null) {
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                User user = ds.getValue(User.class);
                user.setKey(ds.getKey());
                fetcher.users.add(user);
            }
            // Both branches resolve with the same list. A missing snapshot therefore yields
            // whatever users already held, which is empty if the caller passed an empty list.
            fetcher.completionSource.setResult(fetcher.users);
        } else {
            fetcher.completionSource.setResult(fetcher.users);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        fetcher.completionSource.setError(databaseError.toException());
    }
}
