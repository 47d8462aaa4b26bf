/*
 * Shows the current user's shared forms live from Firebase Realtime Database and rebuilds the
 * whole list on every change. getForms attaches valueEventListener to the user's node under the
 * organization, filtered to children whose isShared is true. Each callback turns the children into
 * UserForm objects keyed by their snapshot key, logs each one through FormListHelper, and shows
 * them newest first or shows an empty message. On detach the timeout and listener are removed and
 * the helper released; a later reattach adds the listener back, and getFormsHelper recreates the
 * helper on demand. As in FormsListView, a 15-second timeout shows a could-not-reach-server
 * message if no data or error arrives first.
 */
package com.renrirel.knownuggetssdk.views.forms;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;
import com.renrirel.knownuggetssdk.utils.SessionHelper;
import com.renrirel.knownuggetssdk.views.forms.draft.DraftForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import ui.forms.UserFormAdapter;
import drafts.FormDraftStore;
import app.forms.FormListHelper;

public class FormsListViewLive extends RelativeLayout implements UserFormAdapter.UserFormClickListener {

    private FormsListView.FormsListViewListener listener;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private ProgressBar progressBar;
    private UserFormAdapter adapter;
    private EditText searchEdit;
    private CardView searchCard;
    private FormListHelper formsHelper;
    private Handler handler = new Handler();
    /**
     * Set once in getForms; detach and reattach remove and add valueEventListener on this same
     * query.
     */
    private Query query;
    /**
     * True only between a detach and the next attach, so the first attach after init does not add
     * the listener a second time.
     */
    private boolean listenerRemoved = false;

    /**
     * Each call receives the full filtered snapshot, so the list is rebuilt from scratch rather
     * than patched.
     */
    ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // Cancelling the timeout first keeps it from overwriting the data shown below.
            cancelHideTimer();
            hideProgress();
            List<UserForm> userForms = new ArrayList<>();
            // A null value means nothing matched the filter; the empty list then leads to the
            // no-forms message.
            if (dataSnapshot.getValue()!=null){
                for (DataSnapshot formSnapshot: dataSnapshot.getChildren()){
                    UserForm userForm = formSnapshot.getValue(UserForm.class);
                    if (userForm!=null){
                        // The snapshot key is stored on the form so that later draft lookups and
                        // read marks can use getKey. Children that map to null are skipped.
                        userForm.setKey(formSnapshot.getKey());
                        userForms.add(userForm);
                        // getFormsHelper creates the helper when it has been released, so every
                        // parsed form is logged.
                        if (getFormsHelper()!=null){
                            getFormsHelper().logFormReceived(getContext(), userForm);
                        }
                    }
                }
            }
            setFormsInList(userForms);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // A cancelled read, such as one refused by database rules, shows the
            // could-not-reach-server message in place of the list.
            cancelHideTimer();
            hideProgress();
            setNoForms(StringResources.couldnot_reach_server_msg);
        }
    };

    public FormsListViewLive(Context context) {
        super(context);
        init(context, null);
    }

    public FormsListViewLive(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public FormsListViewLive(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }


    // Re-attaches the database listener removed when the view left the window.
    @Override
    protected void onAttachedToWindow() {
        // Because init already added the listener, a first attach finds listenerRemoved false and
        // adds nothing.
        super.onAttachedToWindow();
        if (listenerRemoved && query != null) {
            listenerRemoved = false;
            query.addValueEventListener(valueEventListener);
        }
    }

    // Stops the timeout, detaches the database listener and releases the helper.
    @Override
    protected void onDetachedFromWindow() {
        // The flag is set even when query is null, but onAttachedToWindow still requires a query
        // before re-adding.
        super.onDetachedFromWindow();
        cancelHideTimer();
        removeValueListener();
        listenerRemoved = true;
        releaseFormsHelper();
    }

    private void scheduleTimeout(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                setNoForms(StringResources.couldnot_reach_server_msg);
            }
        }, 15000);
    }

    /**
     * Unlike FormsListView, no FormListHelper is created here; getFormsHelper makes one lazily.
     * The timeout is posted before getForms so the first callback can cancel it.
     */
    private void init(Context context, AttributeSet attributeSet) {

        // The host must implement FormsListView.FormsListViewListener; this class's own nested
        // interface of the same name does not satisfy the check.
        if (!(context instanceof FormsListView.FormsListViewListener)) {
            throw new RuntimeException(context.toString() + " must implement FormsListViewListener");
        }
        listener = (FormsListView.FormsListViewListener) context;

        View layoutView = LayoutInflater.from(context).inflate(LayoutIds.view_form_list, this, true);
        bindViews(layoutView);
        setupSearch();
        setupAdapter();
        scheduleTimeout();
        showProgress();
        getForms();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(ViewIds.rvList);
        emptyText = view.findViewById(ViewIds.tvEmptyList);
        progressBar = view.findViewById(ViewIds.progressBar);
        searchEdit = view.findViewById(ViewIds.etSearch);
        searchCard = view.findViewById(ViewIds.cvSearch);
    }

    private void showRecyclerView() {
        searchCard.setVisibility(VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * Never returns null, because it creates a helper whenever none exists, including after
     * releaseFormsHelper.
     */
    public FormListHelper getFormsHelper() {
        if (formsHelper==null){
            formsHelper = new FormListHelper();
        }
        return formsHelper;
    }

    private void releaseFormsHelper(){
        formsHelper = null;
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void setupAdapter() {
        adapter = new UserFormAdapter();
        adapter.setFormClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setupSearch() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                UserFormAdapter adapter = FormsListViewLive.this.adapter;
                if (adapter != null) {
                    // Text is lowercased before filtering, e.g. "Audit" filters on "audit".
                    adapter.getFilter().filter(editable.toString().toLowerCase());
                }
            }
        });
    }



    private void cancelHideTimer(){
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void removeValueListener(){
        if (query!=null){
            if (valueEventListener!=null){
                query.removeEventListener(valueEventListener);
            }
        }
    }

    // Listens to the current user's shared forms of the organization.
    private void getForms(){

        // Builds the path clientOrganizations/<organization>/forms/user_forms/<uid> on the
        // database at the secondary URL of the SDK's Firebase app. With organization "org1" and
        // uid "u1" that is clientOrganizations/org1/forms/user_forms/u1. A stored organization and
        // a signed-in user are needed to build it.
        String organizationName = SessionHelper.getOrganization(getContext());
        FirebaseApp app = KnowNuggetsSDK.getInstance().getAppInstance(getContext());
        FirebaseDatabase ref = FirebaseDatabase.getInstance(app, Helper.getSecondaryDBurl(getContext()));
        DatabaseReference database = ref.getReference();

        Query userRef = database.child("clientOrganizations")
                .child(organizationName).child("forms").child("user_forms")
                .child(Helper.getUser(getContext()).getUid());

        // equalTo(true) matches only children whose isShared is the boolean true.
        query = userRef.orderByChild("isShared").equalTo(true);
        // keepSynced is set on the unfiltered user node, keeping its local copy current even while
        // no listener is attached.
        userRef.keepSynced(true);
        // The first callback delivers the current data, and later ones follow every change until
        // the listener is removed.
        query.addValueEventListener(valueEventListener);

    }

    private void setFormsInList(List<UserForm> forms) {
        if (forms != null && !forms.isEmpty()) {
            showRecyclerView();
            if (adapter != null) {
                // Uses the same newest-first in-place sort as FormsListView, so createdAt 200
                // comes before 100.
                Collections.sort(forms, new Comparator<UserForm>() {
                    @Override
                    public int compare(UserForm o1, UserForm o2) {
                        Date userFormCreatedAt = new Date(o2.getCreatedAt());
                        return userFormCreatedAt.compareTo(new Date(o1.getCreatedAt()));
                    }
                });
                adapter.setUsers(forms);
                adapter.notifyDataSetChanged();
            }
        } else {
            setNoForms(StringResources.no_forms);
        }
    }

    /**
     * Both overloads hide the search card and the list and show the message, taken from a resource
     * or from literal text.
     */
    private void setNoForms(int resId) {
        searchCard.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        emptyText.setText(resId);
        emptyText.setVisibility(VISIBLE);
    }

    private void setNoForms(String msg) {
        searchCard.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        emptyText.setText(msg);
        emptyText.setVisibility(VISIBLE);
    }

    /**
     * A form with stored drafts goes to the info callback. A form opened directly is marked read
     * first and then passed to the form callback.
     */
    @Override
    public void onFormClicked(UserForm form, int pos) {
        if (listener != null && form != null) {
            List<DraftForm> draftForms = FormDraftStore.getDraftForms(getContext(), form.getKey());
            if (!draftForms.isEmpty()) {
                listener.onInfoIconClicked(form);
            } else {
                if (getFormsHelper()!=null){
                    getFormsHelper().markFormRead(getContext(),form);
                }

                listener.onFormClicked(form);
            }
        }
    }

    @Override
    public void onInfoClicked(UserForm form, int pos) {
        if (listener != null) {
            listener.onInfoIconClicked(form);
        }
    }

    /**
     * Has the same methods as FormsListView.FormsListViewListener, but init checks for that
     * interface, not this one.
     */
    public interface FormsListViewListener {
        public void onFormClicked(UserForm form);

        public void onInfoIconClicked(UserForm form);
    }

    public void showToast(String message){
        Toast.makeText(getContext(),message, Toast.LENGTH_SHORT).show();
    }
}
