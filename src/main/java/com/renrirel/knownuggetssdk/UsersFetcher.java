/*
 * Bolts continuation that takes the user from the finished task and queries every "users" record
 * whose "organization" child equals that user's organization. The records are read once through a
 * UsersListener built with this instance, which fills users and resolves completionSource.
 */
package com.renrirel.knownuggetssdk;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.renrirel.knownuggetssdk.modelClasses.User;

import java.util.ArrayList;

public class UsersFetcher implements Continuation<User, Object> {

    public final Context context;
    public final ArrayList users;
    public final TaskCompletionSource completionSource;

    public UsersFetcher(Context context, ArrayList users, TaskCompletionSource completionSource) {
        this.context = context;
        this.users = users;
        this.completionSource = completionSource;
    }

    @Override
    public Object then(Task<User> task) {
        User user = task.getResult();
        Query dr = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("users").orderByChild("organization").equalTo(user.getOrganization());
        // keepSynced(true) applies to this query, keeping its matching records cached locally.
        dr.keepSynced(true);
        dr.addListenerForSingleValueEvent(new UsersListener(this));
        return null;
    }
}
