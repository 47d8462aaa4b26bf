/*
 * Reads the signed-in user's shared forms once from the organization's forms node in the secondary
 * database and returns them through a bolts Task. Each form that loads also triggers two writes
 * that are not awaited: an isRead flag on the form itself and a "received" analytics event pushed
 * into the analytics database. Every method rebuilds its database path from the session
 * organization and the current user, so no state is kept between calls. getUserForms calls the
 * other two methods, which need the form key it sets first.
 */
package app.forms;

import android.content.Context;

import androidx.annotation.NonNull;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;
import com.renrirel.knownuggetssdk.utils.ConsoleLogger;
import com.renrirel.knownuggetssdk.utils.SessionHelper;

import app.database.DatabaseConnector;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FormListHelper {

    /**
     * The returned task finishes exactly once: with an error for an empty organization or a
     * cancelled read, or with the list of forms from the first snapshot.
     */
    public  Task<ArrayList<UserForm>> getUserForms(Context context) {

        final TaskCompletionSource<ArrayList<UserForm>> taskSource = new TaskCompletionSource<>();

        String organizationKey = SessionHelper.getOrganization(context);
        // Fails right away, before any listener is attached, so no database read takes place.
        if (organizationKey.isEmpty()) {
            taskSource.setError(new Exception("organization is empty"));
            return taskSource.getTask();
        }

        DatabaseReference reference =
                FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                                Helper.getSecondaryDBurl(context))
                        .getReference()
                        .child("clientOrganizations")
                        .child(organizationKey).child("forms")
                        .child("user_forms")
                        .child(Helper.getUser(context).getUid());

        ConsoleLogger.logError("FormListHelper", "DBRef - getUserFormList() : "+reference.toString());

        // Keeps only the children whose isShared value is true; keepSynced keeps this query's
        // local cache up to date.
        final Query query = reference.orderByChild("isShared").equalTo(true);
        query.keepSynced(true);
        // A persistent listener that removes itself in both callbacks acts as a single read. The
        // removal must happen before the loop, because markFormRead writes under this same path
        // and could fire the listener again, and setResult on a finished TaskCompletionSource
        // throws.
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // only the first result is needed
                query.removeEventListener(this);
                ArrayList<UserForm> userForms = new ArrayList<>();
                if (dataSnapshot.getValue() != null) {
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        // Children that map to null are skipped; the key must be set before the
                        // two calls below, since both use it.
                        UserForm userForm = child.getValue(UserForm.class);
                        if (userForm != null) {
                            userForm.setKey(child.getKey());
                            userForms.add(userForm);
                            // For example, a form with isRead and isReceived both false gets one
                            // isRead write and one pushed analytics event; a form where both are
                            // already true gets neither.
                            markFormRead(context, userForm);
                            logFormReceived(context, userForm);
                        }
                    }
                    // Both branches finish with the list, so a user with no shared forms gets an
                    // empty list, not an error.
                    taskSource.setResult(userForms);
                } else {
                    taskSource.setResult(userForms);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                query.removeEventListener(this);
                taskSource.setError(databaseError.toException());
            }
        });

        return taskSource.getTask();
    }

    /**
     * Sets isRead to true on one form under the current user's user_forms node. It does nothing if
     * the form is already read, and it only logs when the organization is empty. The form's key
     * must already be set.
     */
    public void markFormRead(Context context, UserForm userForm) {

        if (!userForm.isIsRead()) {
            String organizationKey = SessionHelper.getOrganization(context);

            if (organizationKey.isEmpty()) {
                ConsoleLogger.logError("FormListHelper", "organization is empty");
                return;
            }

            DatabaseReference reference =
                    FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                                    Helper.getSecondaryDBurl(context))
                            .getReference()
                            .child("clientOrganizations")
                            .child(organizationKey)
                            .child("forms")
                            .child("user_forms")
                            .child(Helper.getUser(context).getUid())
                            .child(userForm.getKey())
                            .child("isRead");

            ConsoleLogger.logError("FormListHelper", "DBRef - setFormRead() : "+reference.toString());

            // The write is not awaited, so a failure here never reaches the caller.
            reference.setValue(true);
        }

    }

    /**
     * Records a "received" event for the form in the analytics database. It is skipped when the
     * form is already marked received or when the SDK has no app instance for this context.
     */
    public void logFormReceived(final Context context, UserForm userForm){

        if (!userForm.isIsReceived() && KnowNuggetsSDK.getInstance().getAppInstance(context) != null) {
            String organization = SessionHelper.getOrganization(context);

            DatabaseReference databaseReference = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                            DatabaseConnector.instance.resolveDbUrl(context, "analytics"))
                    .getReference();

            Date current_date =  new Date();
            Map<String, Object> taskMap = new HashMap<>();

            // createdAt is the current time in epoch milliseconds; nuggetId holds the form key,
            // and nuggetType "form" marks the kind of item.
            taskMap.put("createdAt",current_date.getTime());
            taskMap.put("event","received");
            taskMap.put("nuggetId",userForm.getKey());
            taskMap.put("nuggetType","form");
            taskMap.put("organization",organization);
            taskMap.put("userId",Helper.getUser(context).getUid());

            // push() creates a new unique child key, so each call adds a separate event and never
            // overwrites an earlier one.
            databaseReference.child("analyticsRequest").push().setValue(taskMap);

        }}

}
