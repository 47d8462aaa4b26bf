/*
 * A LinearLayout that lists the signed-in user's draft form responses from the Firebase Realtime
 * Database and keeps that list live. Construction runs init, which builds the search box and
 * RecyclerView, shows the empty state and subscribes to the user's shared forms. Each form that
 * arrives gets a value listener on its drafts node, which rebuilds that form's rows through
 * updateDraftList, and a child listener that drops a row once its draft is removed. draftForms is
 * the list handed to the adapter, ordered by form creation time newest first and, within a form,
 * by draft timestamp newest first. A tap opens the form in edit mode, and a long press offers
 * deletion through a bottom sheet and a confirmation dialog.
 */
package com.renrirel.knownuggetssdk.views.forms.draft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.AppThemeResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.form.FormViewActivity;
import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;
import com.renrirel.knownuggetssdk.utils.DialogUtils;
import com.renrirel.knownuggetssdk.utils.SessionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import ui.forms.DraftFormAdapter;
import drafts.FormDraftStore;

public class DraftFormsView extends LinearLayout  implements DraftFormAdapter.DraftFormClickListener {
    public DraftFormAdapter adapter;
    public TextView emptyText;
    public CardView searchCard;
    public EditText searchEditText;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    /**
     * Set by getForms during init, so it is non-null by the time onDetachedFromWindow reads it.
     */
    public Query formsQuery;
    /**
     * Holds only the most recently registered removal query; all of them are kept in
     * draftRemoveQueries for teardown.
     */
    public Query draftRemoveQuery;
    private final ArrayList<Query> draftRemoveQueries = new ArrayList<>();
    /**
     * Maps each drafts ValueEventListener to the query it was added to, so that
     * onDetachedFromWindow can remove every listener from its own query.
     */
    private final HashMap<ValueEventListener, Query> draftsListeners = new HashMap<>();
    public Handler handler = new Handler();
    /**
     * setForm clears this before adding, so it holds at most the form that arrived last.
     */
    public ArrayList<UserForm> userForms = new ArrayList<>();
    public ArrayList<DraftForm> draftForms = new ArrayList<>();
    public HashMap<String, ArrayList<String>> draftKeys = new HashMap<>();

    /**
     * Each constructor runs init, which starts the Firebase subscription, so a view inflated from
     * XML begins loading as soon as it is built.
     */
    public DraftFormsView(Context context) {
        super(context);
        init(context);
    }

    public DraftFormsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DraftFormsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Only onChildAdded acts: each shared form child is handed to setForm, and changes, moves and
     * removals of forms are ignored.
     */
    public ChildEventListener formsListener = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
            setForm(dataSnapshot);
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Only onChildRemoved acts; the removed child's key is a draft response key, which removeDraft
     * looks up among the rows.
     */
    public ChildEventListener draftRemoveListener = new ChildEventListener() {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
            removeDraft(dataSnapshot);
        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Queries clientOrganizations/<org>/forms/user_forms/<uid>, limited to children whose isShared
     * equals true. The child listener then fires once for each matching form already present and
     * again for each one added later.
     */
    private void getForms() {
        String orgName = SessionHelper.getOrganization(getContext());
        formsQuery = FirebaseDatabase
                .getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()),
                        Helper.getSecondaryDBurl(getContext())).getReference().child("clientOrganizations").child(orgName).child("forms").child("user_forms").child(Helper.getUser(getContext()).getUid()).orderByChild("isShared").equalTo(true);
        formsQuery.keepSynced(true);
        formsQuery.addChildEventListener(formsListener);
    }

    /**
     * Listens on UserDrafts/<uid>/<formId>, the same node loadDraftKeys reads. The value listener
     * there rebuilds a form's rows, while this child listener removes single rows.
     */
    private void setDraftFormRemoveListener(String formId) {
        String orgName = SessionHelper.getOrganization(getContext());
        draftRemoveQuery = FirebaseDatabase
                .getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()),
                        Helper.getSecondaryDBurl(getContext())).getReference().child("clientOrganizations").child(orgName).child("forms")
                .child("UserDrafts").child(Helper.getUser(getContext()).getUid())
                .child(formId);
        draftRemoveQuery.keepSynced(true);
        draftRemoveQuery.addChildEventListener(draftRemoveListener);
        // Recording the query is what lets removeDraftRemoveListener detach the listener from it
        // later.
        draftRemoveQueries.add(draftRemoveQuery);
    }

    /**
     * Detaches the removal listener from every recorded query and then clears the record, so a
     * second call does nothing.
     */
    public final void removeDraftRemoveListener() {
        // The list is empty when the view detaches before any form has arrived, so nothing is
        // removed then.
        for (Query query : draftRemoveQueries) {
            query.removeEventListener(draftRemoveListener);
        }
        draftRemoveQueries.clear();
    }

    /**
     * Converts the snapshot to a UserForm and stores the snapshot key as the form key, since the
     * key is not part of the stored value. It then starts both draft listeners for that form.
     * Exceptions, such as a failed conversion, are printed and dropped, so one bad form does not
     * stop the others from loading.
     */
    private void setForm(DataSnapshot dataSnapshot) {
        try{
            if(userForms != null){
                userForms.clear();
            }

            UserForm form = dataSnapshot.getValue(UserForm.class);
            if (form != null) {
                form.setKey(dataSnapshot.getKey());
                userForms.add(form);
                loadDraftKeys(form, getContext());
                setDraftFormRemoveListener(form.getKey());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Filtering is delegated to the adapter's Filter with lower-cased text; how rows match is
     * decided by the adapter.
     */
    public void afterTextChanged(String text) {
        if(adapter!=null){
            adapter.getFilter().filter(text.toLowerCase());
        }
    }

    public void onDraftFormViewResumed() {

    }

    /**
     * Order matters: bindViews must run before setupSearch, setupRecyclerView and showEmptyState,
     * which use the bound views, and the adapter exists before getForms starts the subscription
     * that fills it.
     */
    public final void init(Context context) {
        View v = LayoutInflater.from(context).inflate(LayoutIds.view_draft_forms, this, true);
        bindViews(v);
        setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.knColorWhite));
        setupSearch();
        setupRecyclerView();
        showEmptyState();

        getForms();
    }

    public final void bindViews(View v) {
        recyclerView = v.findViewById(ViewIds.rvList);
        emptyText = v.findViewById(ViewIds.tvEmptyList);
        progressBar = v.findViewById(ViewIds.progressBar);
        searchEditText = v.findViewById(ViewIds.etSearch);
        searchCard = v.findViewById(ViewIds.cvSearch);
    }

    /**
     * Scans for the first row whose response key equals the removed child's key. If nothing
     * matches, i ends equal to the list size and is turned into -1, so nothing is removed.
     * Example: with keys a, b and c, a removed key of b gives i = 1 and that row goes. When the
     * last row goes, the empty state is shown.
     */
    public final void removeDraft(DataSnapshot snapshot) {
        try{
            String responseKey = snapshot.getKey();
            if (responseKey != null) {
                int i;
                for(i=0; i<draftForms.size(); i++){
                    if(draftForms.get(i).getResponseKey().equals(responseKey)){
                        break;
                    }
                }
                if (i >= draftForms.size()) {
                    i = -1;
                }

                if (i != -1) {
                    draftForms.remove(i);
                    adapter.notifyDataSetChanged();
                    if (draftForms.size() == 0) {
                        showEmptyState();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Nothing is subscribed unless the organization, user id and form key are all present and
     * non-empty. The drafts list is captured by the listener and reused by every callback, being
     * cleared at the start of each one.
     */
    public final void loadDraftKeys(UserForm form, Context c){
        String orgName = SessionHelper.getOrganization(c);
        String key = Helper.getUser(c).getUid();
        ArrayList<DraftForm> drafts = new ArrayList<>();
        if(orgName!=null && !orgName.isEmpty() && key!=null && !key.isEmpty()
                && form!=null && form.getKey()!=null){
            Query draftsQuery = FirebaseDatabase
                    .getInstance(KnowNuggetsSDK.getInstance().getAppInstance(c),
                            Helper.getSecondaryDBurl(c)).getReference().child("clientOrganizations").child(orgName).child("forms")
                    .child("UserDrafts").child(key).child(form.getKey());
            draftsQuery.keepSynced(true);

            // addValueEventListener returns the listener it was given, so that listener becomes
            // the map key with its query as the value.
            draftsListeners.put(draftsQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot packetSnapshot) {
                    if(drafts!=null){
                        drafts.clear();
                    }

                    // The node's value is read as a map from response key to timestamp. For
                    // example, {r1: 500, r2: 900} yields two drafts with timestamps "500" and
                    // "900".
                    if(packetSnapshot.getValue()!=null){
                        HashMap<String, Object> hashMap = (HashMap<String, Object>)packetSnapshot.getValue();
                        Set<String> keys = hashMap.keySet();
                        for(String k : keys) {
                            DraftForm draftForm = new DraftForm();
                            draftForm.setTimeStamp(hashMap.get(k).toString());
                            draftForm.setResponseKey(k);
                            drafts.add(draftForm);
                        }
                        updateDraftList(form, drafts);
                    }else {
                        // An empty or deleted node passes an empty list, so updateDraftList
                        // removes every row this form had.
                        updateDraftList(form, drafts);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            }), draftsQuery);

        }
    }

    /**
     * Builds rows stamped with the form's key, name and creation time from the draft list, then
     * replaces that form's rows in draftForms. It re-sorts the whole list and refreshes the
     * adapter, or shows the empty state when no rows are left. Nothing happens if either argument
     * is null.
     */
    public final void updateDraftList(UserForm userForm, ArrayList<DraftForm> drafts){
        if(userForm != null && drafts != null){
            ArrayList<DraftForm> addList = new ArrayList<>();
            for(DraftForm draft : drafts){
                DraftForm df = new DraftForm();
                df.setTimeStamp(draft.getTimeStamp());
                df.setResponseKey(draft.getResponseKey());
                df.setFormId(userForm.getKey());
                df.setFormName(userForm.getName());
                df.setCreatedAt(userForm.getCreatedAt());
                addList.add(df);
            }

            // Newest draft first: comparing "900" with "500" returns -1, so 900 leads. Every
            // timestamp must parse as a long.
            Collections.sort(addList, new Comparator<DraftForm>() {
                @Override
                public int compare(DraftForm o1, DraftForm o2) {
                    if(Long.parseLong(o1.getTimeStamp()) < Long.parseLong(o2.getTimeStamp())){
                        return 1;
                    }
                    if (Long.parseLong(o1.getTimeStamp()) > Long.parseLong(o2.getTimeStamp())) {
                        return -1;
                    }
                    return 0;
                }
            });

            if(draftForms != null){
                // Any existing row of this form is dropped first, so reloading a form replaces its
                // rows instead of doubling them.
                Iterator<DraftForm> iterator = draftForms.iterator();
                while (iterator.hasNext()) {
                    DraftForm form = iterator.next();
                    if(form.getFormId() != null && form.getFormId().equals(userForm.getKey())){
                        try {
                            iterator.remove();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }

                draftForms.addAll(addList);
                // This sort is stable, so the newest-first draft order set above survives within
                // each form while forms are ordered by createdAt, newest first.
                Collections.sort(draftForms, new Comparator<DraftForm>() {
                    @Override
                    public int compare(DraftForm o1, DraftForm o2) {
                        if(o1.getCreatedAt() < o2.getCreatedAt()){
                            return 1;
                        }
                        if(o1.getCreatedAt() > o2.getCreatedAt()){
                            return -1;
                        }
                        return 0;
                    }
                });

                if(!draftForms.isEmpty()){
                    showList();
                    if(adapter!=null){
                        adapter.setDraftForms(draftForms);
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    showEmptyState();
                }
            }
        }
    }

    /**
     * This method shows the delete dialog
     */
    public final void showDeleteDialog(final String formId, final String formDate, final String responseKey) {
        // getContext() must be an Activity; a failed cast is caught and printed, and no dialog is
        // shown while the Activity is finishing. On OK, FormDraftStore.clearDraft is called, and
        // the row leaves draftForms only through removeDraft, when the drafts node reports that
        // child removed.
        try {
            if (!((Activity) getContext()).isFinishing())
                DialogUtils.showOkCancelDialogStrings(this.getContext(),
                        StringResources.yes, StringResources.no,
                        "Delete draft form",
                        "Are you sure want to delete?",
                        true, true, new DialogUtils.OkCancelListener() {
                            @Override
                            public void onOkClicked() {
                                FormDraftStore.clearDraft(getContext(), formId, responseKey);
                            }

                            @Override
                            public void onCancelClicked() {

                            }
                        });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method creates a bottom sheet for delete options of the nugget
     *
     * @param formName
     */
    public void showDraftOptions(final String formName, final String formId, final String formDate, final String responseKey) {
        // getContext() must be an Activity here, since its layout inflater and theme build the
        // sheet. The sheet reuses the feed layout with the share and author rows hidden, leaving
        // the form name and the delete action.
        final Activity activity = (Activity) getContext();
        final BottomSheetDialog dialog = new BottomSheetDialog(activity, AppThemeResources.BottomSheetDialogTheme);
        final View sheetView = activity.getLayoutInflater().inflate(LayoutIds.bottom_sheet_recycler_feed, null);
        dialog.setContentView(sheetView);
        dialog.show();

        LinearLayout shareLayout = sheetView.findViewById(ViewIds.share_nugget_layout);
        shareLayout.setVisibility(View.GONE);

        LinearLayout deleteLayout = sheetView.findViewById(ViewIds.delete_nugget_layout);

        TextView nuggetNameTextView = sheetView.findViewById(ViewIds.nugget_name);

        TextView authorTextView = sheetView.findViewById(ViewIds.nugget_author_name);
        authorTextView.setVisibility(View.GONE);

        nuggetNameTextView.setText(formName);

        // The sheet is dismissed before the confirmation dialog opens, so the two are never on
        // screen together.
        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDeleteDialog(formId, formDate, responseKey);
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The forms, drafts and draft removal listeners are all detached here.
        formsQuery.removeEventListener(formsListener);
        for (Map.Entry<ValueEventListener, Query> entry : draftsListeners.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }
        draftsListeners.clear();
        removeDraftRemoveListener();
    }

    @Override
    public void onEditFormClicked(DraftForm form) {
        Intent intent = new Intent(getContext(), FormViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_edit", true);
        bundle.putString("form_id", form.getFormId());
        bundle.putString("form_timestamp", form.getTimeStamp());
        bundle.putString("form_name", form.getFormName());
        bundle.putString("editedFormResponseKey", form.getResponseKey());
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    @Override
    public void onEditFormLongClicked(DraftForm form) {
        showDraftOptions(form.getFormName(), form.getFormId(), form.getTimeStamp(), form.getResponseKey());
    }

    public final void showList() {
        // The search card is shown and hidden together with the list, so the empty state offers no
        // search.
        searchCard.setVisibility(VISIBLE);
        recyclerView.setVisibility(VISIBLE);
        emptyText.setVisibility(GONE);
    }

    public final void showEmptyState() {
        searchCard.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        emptyText.setText(StringResources.no_content_in_list);
        emptyText.setVisibility(VISIBLE);
    }

    public final void setupRecyclerView() {
        // The view registers itself as the adapter's click listener, which routes taps to
        // onEditFormClicked and long presses to onEditFormLongClicked.
        adapter = new DraftFormAdapter();
        adapter.setEditFormListener(DraftFormsView.this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public final void setupSearch() {
        // After each edit, the whole current text is forwarded to afterTextChanged(String), so the
        // filter always sees the full query.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                DraftFormsView.this.afterTextChanged(s.toString());
            }
        });
    }

    /**
     * A callback pair for draft clicks and long clicks, each carrying the form name, form key,
     * response key and the row itself.
     */
    public interface EditFormsViewListener {
        void onDraftFormClicked(String name, String formId, String responseKey, DraftForm draftForm);

        void onDraftFormLongClicked(String name, String formKey, String responseKey, DraftForm form);
    }
}
