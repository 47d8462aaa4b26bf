/*
 * Bolts continuation that takes the user from the finished task and reads
 * "projects/<organization>" once. ProjectsListener, built with this instance, appends the project
 * names to projectNames and resolves completionSource.
 */
package com.renrirel.knownuggetssdk;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.renrirel.knownuggetssdk.modelClasses.User;

import java.util.List;

public class UserProjectsFetcher implements Continuation<User, Object> {

    public final Context context;
    public final List projectNames;
    public final TaskCompletionSource completionSource;


    public UserProjectsFetcher(Context context, List projectNames, TaskCompletionSource completionSource) {
        this.context = context;
        this.projectNames = projectNames;
        this.completionSource = completionSource;
    }


    @Override
    public Object then(Task<User> task) {
        User dp = task.getResult();
        Query dr = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("projects").child(dp.getOrganization());
        dr.addListenerForSingleValueEvent(new ProjectsListener(this));
        // Returns null at once; the names arrive later through completionSource, not through this
        // continuation's own task.
        return null;
    }
}
