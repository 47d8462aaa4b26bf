/*
 * Loads nuggets of one type from the organization's nuggets node in the secondary database.
 * getNugget reads a single entry once and resolves with the mapped Nugget or null. getNuggets
 * starts one such read for each key and combines the results into one task.
 */
package app.nuggets;

import android.content.Context;

import androidx.annotation.NonNull;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.utils.ConsoleLogger;
import com.renrirel.knownuggetssdk.utils.SessionHelper;

import java.util.ArrayList;
import java.util.List;

public class NuggetsHelper {
    /**
     * Tag used for this class's log output.
     */
    public static String logTag = "NuggetsFbHelper";

    public static Task<Nugget> getNugget(final Context context, final String nuggetId, final String nuggetType) {
        String organization = SessionHelper.getOrganization(context);

        DatabaseReference mReferenceNugget = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                        Helper.getSecondaryDBurl(context))
                .getReference()
                .child("clientOrganizations").child(organization).child("nuggets")
                .child(nuggetType)
                .child(nuggetId);

        // keepSynced keeps this nugget's node cached locally and up to date, so later reads can be
        // served from the local cache.
        mReferenceNugget.keepSynced(true);

        ConsoleLogger.logError(logTag, "DBRef - getNugget() : "+mReferenceNugget.toString());

        final TaskCompletionSource<Nugget> taskSource = new TaskCompletionSource<>();

        mReferenceNugget.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Bolts throws IllegalStateException when a task is already completed, so a second
                // completion is ignored instead of crashing the callback.
                try {
                    taskSource.setError(error.toException());
                } catch (IllegalStateException e) {
                    return;
                }
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing node and a snapshot that fails to map both resolve with null, not an
                // error, so callers must check for null.
                if (snapshot.getValue() != null) {
                    try {
                        Nugget nugget = snapshot.getValue(Nugget.class);
                        if (nugget != null) {

                            // The node's key is copied into the model so the caller can identify
                            // the nugget later.
                            nugget.setKey(snapshot.getKey());
                        }
                        taskSource.setResult(nugget);
                    } catch (Exception e) {
                        taskSource.setResult(null);
                    }
                } else {
                    taskSource.setResult(null);
                }
            }
        });

        return taskSource.getTask();
    }


    /**
     * All reads start at once, and the results come back in the same order as nuggetKeys, with
     * null for missing or unmappable entries. An empty key list gives an empty result, and a
     * cancelled read fails the combined task.
     */
    public static Task<List<Nugget>> getNuggets(Context context, ArrayList<String> nuggetKeys, final String nuggetType) {
        final List<Task<Nugget>> taskList = new ArrayList<>();

        for (String nuggetKey : nuggetKeys) {
            taskList.add(getNugget(context, nuggetKey, nuggetType));
        }

        return Task.whenAllResult(taskList);
    }
}
