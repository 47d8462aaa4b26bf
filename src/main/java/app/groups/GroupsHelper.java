/*
 * Reads a group's member entries once from the organization's groupMembers node in the SDK app's
 * default database and resolves a bolts Task with each member's child key.
 */
package app.groups;

import android.content.Context;

import androidx.annotation.NonNull;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.GroupChatMembers;
import com.renrirel.knownuggetssdk.utils.ConsoleLogger;
import com.renrirel.knownuggetssdk.utils.SessionHelper;

import java.util.ArrayList;

public class GroupsHelper {

    public static Task<ArrayList<String>> getGroupMembers(final Context context, final String groupId) {
        final TaskCompletionSource<ArrayList<String>> taskSource = new TaskCompletionSource<>();
        // The list is filled inside the callback, and its contents are only meaningful once the
        // task has completed.
        final ArrayList<String> memberKeys = new ArrayList<>();
        String organization = SessionHelper.getOrganization(context);

        DatabaseReference reference =
                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                        .getReference()
                        .child("clientOrganizations")
                        .child(organization)
                        .child("groupMembers")
                        .child(groupId);

        ConsoleLogger.logError("GroupsHelper", "DBRef - getGroupMembers() : "+reference.toString());

        // A single-value listener fires once and detaches on its own, so the task is completed at
        // most once.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing group node completes the task with an empty list, not an error.
                if (dataSnapshot.getValue() != null) {
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        // An entry that maps to null is left out; otherwise only its database key
                        // is kept, and the member's other fields are dropped.
                        GroupChatMembers groupChatMembers = child.getValue(GroupChatMembers.class);
                        if (groupChatMembers != null) {
                            groupChatMembers.setKey(child.getKey());
                            memberKeys.add(groupChatMembers.getKey());
                        }
                    }
                    taskSource.setResult(memberKeys);
                } else {
                    taskSource.setResult(memberKeys);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read, for example one denied by database rules, fails the task with
                // the converted exception.
                taskSource.setError(databaseError.toException());
            }
        });
        return taskSource.getTask();
    }
}
