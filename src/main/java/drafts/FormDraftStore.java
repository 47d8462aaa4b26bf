/*
 * Reads and removes data under the forms node for the organization from SessionHelper and the uid
 * from Helper.getUser. loadDraftForms and getResponseForms each read one node once and complete a
 * bolts Task. loadDraftForms also caches its list; getDraftForms copies that list out, and
 * clearDraft edits it along with the database. A missing organization, user or key completes the
 * task at once with an empty list and no read.
 */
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
 * The current user's form drafts and response lookups under clientOrganizations/<org>/forms on the
 * secondary database. Drafts sit in UserDrafts/<user>/<formId> as responseKey -> timestamp; the
 * last list read per form is kept so that getDraftForms can answer at once.
 */
public final class FormDraftStore {
    /**
     * Static and keyed only by form id, not by user, so it lives as long as the process.
     */
    private static final Map<String, ArrayList<DraftForm>> loadedDrafts = new HashMap<>();

    private FormDraftStore() {
    }

    /**
     * Built again on every call from the current organization, on the database at the secondary
     * URL.
     */
    private static DatabaseReference formsRef(Context c) {
        return FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c), Helper.getSecondaryDBurl(c))
                .getReference().child("clientOrganizations").child(SessionHelper.getOrganization(c)).child("forms");
    }

    /** Reads the drafts of one form once; no organization, user or form gives an empty list. */
    public static Task<ArrayList<DraftForm>> loadDraftForms(Context c, final String formId) {
        final TaskCompletionSource<ArrayList<DraftForm>> source = new TaskCompletionSource<>();
        String org = SessionHelper.getOrganization(c);
        String uid = Helper.getUser(c).getUid();
        // An early empty result leaves the cache as it was.
        if (org == null || org.isEmpty() || uid == null || uid.isEmpty() || formId == null) {
            source.setResult(new ArrayList<>());
            return source.getTask();
        }
        // A single-value read gives one snapshot and no live updates.
        formsRef(c).child("UserDrafts").child(uid).child(formId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ArrayList<DraftForm> drafts = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    DraftForm draft = new DraftForm();
                    draft.setFormId(formId);
                    draft.setResponseKey(child.getKey());
                    // The value is kept as text, whatever type the database holds.
                    draft.setTimeStamp(String.valueOf(child.getValue()));
                    drafts.add(draft);
                }
                // Replaces the cached list for this form rather than merging into it.
                loadedDrafts.put(formId, drafts);
                source.setResult(drafts);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // The task fails with the database error turned into an exception, and the cache
                // is left untouched.
                source.setError(error.toException());
            }
        });
        return source.getTask();
    }

    /** The drafts last read for this form; empty when none were read. */
    public static List<DraftForm> getDraftForms(Context c, String formId) {
        ArrayList<DraftForm> drafts = loadedDrafts.get(formId);
        // Returns a copy, so callers' edits do not reach the cache. An unknown form gives a new
        // empty list.
        return drafts == null ? new ArrayList<>() : new ArrayList<>(drafts);
    }

    /** Removes one draft of the form, in the database and in the last list read. */
    public static void clearDraft(Context c, String formId, String responseKey) {
        // Null keys change neither the cache nor the database.
        if (formId == null || responseKey == null) {
            return;
        }
        ArrayList<DraftForm> drafts = loadedDrafts.get(formId);
        if (drafts != null) {
            // Walks backwards so that removing an entry does not shift the ones not yet checked.
            // Every entry with this key is removed.
            for (int i = drafts.size() - 1; i >= 0; i--) {
                if (responseKey.equals(drafts.get(i).getResponseKey())) {
                    drafts.remove(i);
                }
            }
        }
        String uid = Helper.getUser(c).getUid();
        String org = SessionHelper.getOrganization(c);
        // The cache is edited even when a missing organization or user keeps the database
        // untouched.
        if (org != null && !org.isEmpty() && uid != null && !uid.isEmpty()) {
            // The task returned by removeValue is not observed.
            formsRef(c).child("UserDrafts").child(uid).child(formId).child(responseKey).removeValue();
        }
    }

    /**
     * Reads once the response lookups of one form: Lookups/<user>/receivedResponses/<formKey> when
     * received, else submittedResponses. Each child key is the response id.
     */
    public static Task<ArrayList<ResponsesForm>> getResponseForms(Context c, String formKey, boolean received) {
        final TaskCompletionSource<ArrayList<ResponsesForm>> source = new TaskCompletionSource<>();
        String uid = Helper.getUser(c).getUid();
        String org = SessionHelper.getOrganization(c);
        // The same checks as in loadDraftForms, with formKey in place of formId.
        if (org == null || org.isEmpty() || uid == null || uid.isEmpty() || formKey == null) {
            source.setResult(new ArrayList<>());
            return source.getTask();
        }
        formsRef(c).child("Lookups").child(uid).child(received ? "receivedResponses" : "submittedResponses").child(formKey)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        ArrayList<ResponsesForm> forms = new ArrayList<>();
                        for (DataSnapshot child : snapshot.getChildren()) {
                            ResponsesForm form = new ResponsesForm();
                            form.setKey(child.getKey());
                            // The child key fills both key and responseId.
                            form.setResponseId(child.getKey());
                            Object value = child.getValue();
                            // A value that is not a map gives a form with only key and responseId
                            // set.
                            if (value instanceof Map) {
                                Map<?, ?> data = (Map<?, ?>) value;
                                // Any numeric type is accepted and cut to a long, so 1.5 becomes
                                // 1.
                                if (data.get("createdAt") instanceof Number) {
                                    form.setCreatedAt(((Number) data.get("createdAt")).longValue());
                                }
                                // Each field is set only when its value is a string; otherwise it
                                // keeps the form's default.
                                if (data.get("userName") instanceof String) form.setName((String) data.get("userName"));
                                if (data.get("userId") instanceof String) form.setUserId((String) data.get("userId"));
                                if (data.get("senderId") instanceof String) form.setSenderId((String) data.get("senderId"));
                            }
                            forms.add(form);
                        }
                        // Unlike drafts, these results are not cached.
                        source.setResult(forms);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        source.setError(error.toException());
                    }
                });
        return source.getTask();
    }
}
