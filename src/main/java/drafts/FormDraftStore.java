package drafts;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.utils.SessionHelper;
import com.renrirel.knownuggetssdk.views.forms.draft.DraftForm;
import com.renrirel.knownuggetssdk.views.forms.myresponses.ResponsesForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bolts.Task;
import bolts.TaskCompletionSource;

/**
 * The user's form drafts and responses in the SDK's secondary database:
 * clientOrganizations/<org>/forms/UserDrafts/<uid>/<formId>/<responseKey> = timestamp, and the
 * responses under forms/UserResponses/<uid>/<formId> (sent) or
 * forms/Lookups/<uid>/receivedResponses/<formId> (received). The drafts last loaded per form are
 * kept for getDraftForms.
 */
public final class FormDraftStore {
    private static final Map<String, List<DraftForm>> loadedDrafts = new HashMap<>();

    private FormDraftStore() {
    }

    static DatabaseReference formsRef(Context context) {
        return FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context))
                .getReference().child("clientOrganizations").child(SessionHelper.getOrganization(context)).child("forms");
    }

    static DatabaseReference draftsRef(Context context, String formId) {
        return formsRef(context).child("UserDrafts").child(Helper.getUser(context).getUid()).child(formId);
    }

    /** The drafts of the form as last loaded; empty before the first load. */
    public static synchronized List<DraftForm> getDraftForms(Context context, String formId) {
        List<DraftForm> drafts = loadedDrafts.get(formId);
        return drafts == null ? new ArrayList<>() : new ArrayList<>(drafts);
    }

    public static Task<ArrayList<DraftForm>> loadDraftForms(Context context, final String formId) {
        final TaskCompletionSource<ArrayList<DraftForm>> source = new TaskCompletionSource<>();
        draftsRef(context, formId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ArrayList<DraftForm> drafts = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    DraftForm draft = new DraftForm();
                    draft.setFormId(formId);
                    draft.setResponseKey(child.getKey());
                    draft.setTimeStamp(String.valueOf(child.getValue()));
                    drafts.add(draft);
                }
                synchronized (FormDraftStore.class) {
                    loadedDrafts.put(formId, drafts);
                }
                source.trySetResult(drafts);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                source.trySetResult(new ArrayList<>());
            }
        });
        return source.getTask();
    }

    /** Removes a draft once its response is submitted or shared. */
    public static void clearDraft(Context context, String formId, String responseKey) {
        if (formId == null || responseKey == null) return;
        draftsRef(context, formId).child(responseKey).removeValue();
        synchronized (FormDraftStore.class) {
            List<DraftForm> drafts = loadedDrafts.get(formId);
            if (drafts != null) {
                drafts.removeIf(draft -> responseKey.equals(draft.getResponseKey()));
            }
        }
    }

    /** The user deletes a draft (the draft list drops its row when the database reports it). */
    public static void deleteDraft(Context context, String formId, String formDate, String responseKey) {
        clearDraft(context, formId, responseKey);
    }

    /** The responses to the form that the user sent, or received when received is true. */
    public static Task<ArrayList<ResponsesForm>> getResponseForms(Context context, String formId, boolean received) {
        String uid = Helper.getUser(context).getUid();
        DatabaseReference ref = received
                ? formsRef(context).child("Lookups").child(uid).child("receivedResponses").child(formId)
                : formsRef(context).child("UserResponses").child(uid).child(formId);
        final TaskCompletionSource<ArrayList<ResponsesForm>> source = new TaskCompletionSource<>();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ArrayList<ResponsesForm> responses = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    Object createdAt = child.child("createdAt").getValue();
                    ResponsesForm response = new ResponsesForm(formId, createdAt instanceof Number ? ((Number) createdAt).longValue() : 0L);
                    response.setResponseId(child.getKey());
                    Object name = child.child("name").getValue();
                    if (name != null) response.setName(name.toString());
                    responses.add(response);
                }
                source.trySetResult(responses);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                source.trySetResult(new ArrayList<>());
            }
        });
        return source.getTask();
    }
}
