/*
 * Shows the responses to one form inside a host activity. On construction it inflates its layout,
 * builds the adapter, reads the form and a received/submitted flag from the activity's intent
 * extras, and subscribes to a Firebase Realtime Database path under the user's lookups. Each data
 * change is parsed into ResponsesForm objects, converted to DraftForm rows, sorted and handed to
 * the adapter; if there are no rows, the empty-list message is shown instead. The database
 * listener is removed when the view detaches and added again when it reattaches. Row clicks and
 * the submit button are forwarded to the host activity, which must implement
 * EditFormsViewListener.
 */
package com.renrirel.knownuggetssdk.views.forms.myresponses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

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
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;
import com.renrirel.knownuggetssdk.utils.SessionHelper;
import com.renrirel.knownuggetssdk.views.forms.draft.DraftForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import drafts.FormDraftStore;
import ui.forms.DraftFormAdapter;

/**
 * Implements the adapter's click callback so row taps route through onEditFormClicked and
 * onEditFormLongClicked; the View.OnClickListener side handles only the submit button.
 */
public class ResponsesDetailListView extends LinearLayout implements View.OnClickListener, DraftFormAdapter.DraftFormClickListener {
    public TextView label;
    public Button submitButton;
    public EditFormsViewListener listener;
    public RecyclerView recyclerView;
    public TextView emptyListView;
    public ProgressBar progressBar;
    /**
     * Elapsed-realtime milliseconds of the last accepted submit click; starting at 0 lets the
     * first click pass the one-second debounce unless the device booted less than a second ago.
     */
    public long lastClickTime = 0L;
    public DraftFormAdapter adapter;
    public UserForm userForm;
    public int layoutMode = 1;
    /**
     * True when the intent asks for received responses; it picks the database branch, the sort
     * order and which adapter list setter is used.
     */
    public boolean receivedForm;
    public Toolbar toolbar;
    public TextView toolbarTitle;
    /**
     * Query and listener are kept so the subscription can be removed on detach and re-added on
     * attach; responsesListenerRemoved prevents removing or adding the listener twice.
     */
    private Query responsesQuery;
    private ValueEventListener responsesListener;
    private boolean responsesListenerRemoved;

    /**
     * Every constructor calls init, so even XML inflation requires a context that implements
     * EditFormsViewListener.
     */
    public ResponsesDetailListView(Context context) {
        super(context);
        init(context, null);
    }

    public ResponsesDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ResponsesDetailListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Static accessors of this view's adapter and listener. ResponsesDetailRowClickListener reaches
     * the adapter through getAdapter.
     */
    public static DraftFormAdapter getAdapter(ResponsesDetailListView view) {
        return view.adapter;
    }

    public static EditFormsViewListener getListener(ResponsesDetailListView view) {
        return view.listener;
    }

    /**
     * Casts the context without a check; setToolbar and onActivityResult wrap their calls in
     * try/catch, so a failed cast there is swallowed.
     */
    private AppCompatActivity getAppCompactActivity() {
        return (AppCompatActivity) getContext();
    }

    /**
     * Reads the form from the host activity's intent extras under "user_form" and
     * "isReceivedForm". With no extras only a toast appears, and with a null form nothing is
     * subscribed, so the list stays as the layout left it.
     */
    private void getEditedForms() {
        Activity activity = (Activity) getContext();
        Bundle b = activity.getIntent().getExtras();
        if (b == null) {
            showToast(getContext().getString(StringResources.error_retrieving_data));
        } else {
            userForm = (UserForm) b.getSerializable("user_form");
            receivedForm = b.getBoolean("isReceivedForm", false);

            if (userForm != null) {
                setToolbar(userForm.getName());
                loadResponses(getContext(), userForm.getKey(), receivedForm);
            }
        }
    }

    /**
     * Alternative loading path that reads responses from the local FormDraftStore through a Bolts
     * task. It converts each ResponsesForm to a DraftForm much as displayResponses does, but it
     * does not copy the sender id and it sorts by status only.
     */
    private void getResponses() {

        Task<ArrayList<ResponsesForm>> locForms = FormDraftStore.getResponseForms(getContext(), userForm.getKey(), receivedForm);
        locForms.continueWith(new Continuation<ArrayList<ResponsesForm>, Object>() {
            @Override
            public Object then(Task<ArrayList<ResponsesForm>> task) {
                List<ResponsesForm> locForms = task.getResult();
                ArrayList<DraftForm> unsyncedForms = new ArrayList<DraftForm>();

                for (ResponsesForm lForm : task.getResult()) {

                    DraftForm unsyncedForm = new DraftForm();
                    unsyncedForm.setFormId(userForm.getKey());
                    unsyncedForm.setTimeStamp(Long.toString(lForm.getCreatedAt()));
                    unsyncedForm.setName(lForm.getName());
                    unsyncedForm.setUserId(lForm.getUserId());
                    unsyncedForm.setResponseKey(lForm.getResponseId());
                    unsyncedForm.setSno(lForm.getSno());
                    unsyncedForm.setSenderName(lForm.getSenderName());
                    unsyncedForm.setStatus(lForm.getStatus());
                    unsyncedForm.setReceiverName(lForm.getReceiverName());

                    unsyncedForms.add(unsyncedForm);
                }
                if (!unsyncedForms.isEmpty())

                {
                    showList();
                    if (adapter != null) {
                        // Pending rows come first and the rest are ordered by case-sensitive
                        // status; for example, statuses done, Pending and approved sort to
                        // Pending, approved, done.
                        Collections.sort(unsyncedForms, new Comparator<DraftForm>() {
                            @Override
                            public int compare(DraftForm o1, DraftForm o2) {
                                if (o1.getStatus().equalsIgnoreCase("pending") && o2.getStatus().equalsIgnoreCase("pending")) {
                                    return 0;
                                }
                                if (o1.getStatus().equalsIgnoreCase("pending")) {
                                    return -1;
                                }
                                if (o2.getStatus().equalsIgnoreCase("pending")) {
                                    return 1;
                                }
                                return o1.getStatus().compareTo(o2.getStatus());
                            }
                        });

                        // Received responses go to the adapter's load-more list and submitted ones
                        // to its pinned list; notifyDataSetChanged then redraws every row.
                        if (receivedForm)
                            adapter.setLoadMoreForms(unsyncedForms);
                        else
                            adapter.setPinnedForms(unsyncedForms);
                        adapter.notifyDataSetChanged();
                    }
                } else

                {
                    showEmptyList();
                }
                return null;
            }


        });
    }

    /**
     * Installs the toolbar as the activity's action bar; only when that action bar exists does it
     * set the title and an up arrow that calls onBackPressed. It also keeps the soft keyboard
     * hidden, and any exception is swallowed so loading continues.
     */
    private void setToolbar(String title) {
        try {

            getAppCompactActivity().setSupportActionBar(toolbar);

            if (getAppCompactActivity().getSupportActionBar() != null) {

                getAppCompactActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getAppCompactActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);

                toolbarTitle.setText(title);
                toolbar.setNavigationOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) getContext()).onBackPressed();
                    }
                });
            }

            if (getAppCompactActivity().getWindow() != null) {

                getAppCompactActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        } catch (Exception e) {
            // do nothing in this case
        }
    }

    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes the current form to the host; it is null when the extras lacked it.
     */
    public final void submitNewForm() {
        if (listener != null) {
            listener.onSubmitNewFormClicked(userForm);
        }
    }

    /**
     * Order matters: views must be bound before setupAdapter touches recyclerView, and the adapter
     * must exist before getEditedForms starts loading, because displayResponses fills only a
     * non-null adapter.
     */
    public final void init(Context context, AttributeSet attrs) {
        // Fails fast during construction when the host context lacks the callback interface.
        if (!(context instanceof EditFormsViewListener)) {
            throw new RuntimeException(context.toString() + " must implement FormsListViewListener");
        } else {
            listener = (EditFormsViewListener) context;
        }

        View view = LayoutInflater.from(context).inflate(LayoutIds.view_list, this, true);

        bindViews(view);

        setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.knColorWhite));

        setupAdapter();

        getEditedForms();
    }

    /**
     * Subscribes to clientOrganizations/{org}/forms/Lookups/{user}/submittedResponses/{formKey},
     * or to receivedResponses when the flag is set. Nothing is subscribed if the organization,
     * user id or form key is null or empty.
     */
    public final void loadResponses(Context context, String formKey, boolean isreceivedFormKey) {

        String orgID = SessionHelper.getOrganization(context);
        String userID = Helper.getUser(context).getUid();

        // One list serves every snapshot: it is cleared at the start of each onDataChange and
        // refilled, so each update carries the full current set rather than an accumulation.
        final ArrayList<ResponsesForm> localFormsList = new ArrayList<>();
        if ((orgID != null) && (!orgID.isEmpty()) && (userID != null) && (!userID.isEmpty()) && (formKey != null) && (!formKey.isEmpty())) {
            Query formRef;
            if (!isreceivedFormKey)
            {
                formRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference()
                    .child("clientOrganizations")
                    .child(orgID)
                    .child("forms")
                    .child("Lookups")
                    .child(userID)
                    .child("submittedResponses")
                    .child(formKey);
            }
            else {
                formRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context)).getReference()
                    .child("clientOrganizations")
                    .child(orgID)
                    .child("forms")
                    .child("Lookups")
                    .child(userID)
                    .child("receivedResponses")
                    .child(formKey);
            }

            // keepSynced(true) has the client keep this path cached locally, so the screen can
            // show the last known data while offline.
            formRef.keepSynced(true);

            // Stored so onDetachedFromWindow removes the same listener instance;
            // addValueEventListener returns the listener it was given.
            responsesQuery = formRef;
            responsesListener = formRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    showToast(getContext().getString(StringResources.error_retrieving_data));
                    showEmptyList();
                }

                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (localFormsList != null) localFormsList.clear();
                    // A null value means the path holds no data; the empty list then reaches
                    // displayResponses, which shows the empty message.
                    if (dataSnapshot.getValue() != null) {
                        // Each child key is a response id that maps to a map of fields; the key
                        // becomes both key and responseId.
                        HashMap scores = (HashMap) dataSnapshot.getValue();

                        Set<String> keys = scores.keySet();
                        for (String key : keys) {
                            ResponsesForm form = new ResponsesForm();
                            form.setKey(key);
                            form.setResponseId(key);
                            try {
                                // A missing createdAt unboxes null and throws, so createdAt stays
                                // 0. The second block then fails on the same line, and name, user
                                // and the optional fields keep their defaults too.
                                form.setCreatedAt((Long) ((HashMap<?, ?>) scores.get(key)).get("createdAt"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                HashMap formData = (HashMap<?, ?>) scores.get(key);
                                form.setCreatedAt((Long) formData.get("createdAt"));
                                form.setName((String) formData.get("userName"));
                                form.setUserId((String) formData.get("userId"));
                                form.setSenderId((String) formData.get("senderId"));
                                // Optional fields keep their empty-string defaults when absent; a
                                // present but null value stores null.
                                if (formData.containsKey("sno"))
                                    form.setSno((String) formData.get("sno"));
                                if (formData.containsKey("senderName"))
                                    form.setSenderName((String) formData.get("senderName"));
                                if (formData.containsKey("status")) form.setStatus((String) formData.get("status"));
                                if (formData.containsKey("receiverName")) form.setReceiverName((String) formData.get("receiverName"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A form is added even when parsing threw, so every child key produces
                            // a row.
                            localFormsList.add(form);

                        }
                    }

                    displayResponses(localFormsList);
                }
            });

        }

    }


    /**
     * Re-subscribes only after a detach removed the listener; on the first attach the listener
     * from init is already registered, so it is not added twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (responsesListenerRemoved && responsesQuery != null && responsesListener != null) {
            responsesQuery.addValueEventListener(responsesListener);
            responsesListenerRemoved = false;
        }
    }

    /**
     * Unsubscribes so a detached view stops receiving updates; the flag makes a repeated detach do
     * nothing and tells onAttachedToWindow to re-add the listener.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (responsesQuery != null && responsesListener != null && !responsesListenerRemoved) {
            responsesQuery.removeEventListener(responsesListener);
            responsesListenerRemoved = true;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The toolbar and submit button must exist in the inflated layout, or the calls on them throw
     * NullPointerException here.
     */
    public final void bindViews(View v) {
        toolbar = v.findViewById(ViewIds.toolbar);
        toolbar.setVisibility(VISIBLE);

        toolbarTitle = v.findViewById(ViewIds.toolbarTv);
        recyclerView = v.findViewById(ViewIds.rvList);
        emptyListView = v.findViewById(ViewIds.tvEmptyList);
        progressBar = v.findViewById(ViewIds.progressBar);
        submitButton = v.findViewById(ViewIds.bSubmitNewForm);
        label = v.findViewById(ViewIds.tvLabel);
        submitButton.setOnClickListener(this);
    }


    /**
     * Copies the form id from userForm and writes createdAt as a decimal string timestamp; for
     * example, 5000 becomes "5000", which the comparators parse back with Long.parseLong.
     */
    public final void displayResponses(ArrayList<ResponsesForm> forms) {

        // Null is ignored and leaves the current rows; an empty list shows the empty message.
        if (forms == null) return;

        ArrayList<DraftForm> drafts = new ArrayList<>();
        for (ResponsesForm lForm : forms) {
            DraftForm unsyncedForm = new DraftForm();
            unsyncedForm.setFormId(userForm.getKey());
            unsyncedForm.setTimeStamp(Long.toString(lForm.getCreatedAt()));
            unsyncedForm.setName(lForm.getName());
            unsyncedForm.setUserId(lForm.getUserId());
            unsyncedForm.setSenderId(lForm.getSenderId());
            unsyncedForm.setResponseKey(lForm.getResponseId());
            unsyncedForm.setSno( lForm.getSno());
            unsyncedForm.setSenderName( lForm.getSenderName());
            unsyncedForm.setStatus(lForm.getStatus());
            unsyncedForm.setReceiverName(lForm.getReceiverName());

            drafts.add(unsyncedForm);
        }

        if (!drafts.isEmpty()) {
            showList();
            if (adapter != null) {
                if (receivedForm) {
                    // Received responses sort pending first, then returned, then all others, each
                    // group newest first. Example: (done,300), (pending,100), (returned,200),
                    // (pending,400) sorts to pending 400, pending 100, returned 200, done 300.
                    Collections.sort(drafts, new Comparator<DraftForm>() {
                        @Override
                        public int compare(DraftForm o1, DraftForm o2) {
                            if (o1.getStatus().equalsIgnoreCase("pending") && o2.getStatus().equalsIgnoreCase("pending")) {
                                if (Long.parseLong(o1.getTimeStamp()) < Long.parseLong(o2.getTimeStamp())) {
                                    return 1;
                                } else if (Long.parseLong(o1.getTimeStamp()) > Long.parseLong(o2.getTimeStamp())) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                            if (o1.getStatus().equalsIgnoreCase("pending")) {
                                return -1;
                            }
                            if (o2.getStatus().equalsIgnoreCase("pending")) {
                                return 1;
                            }
                            if (o1.getStatus().equalsIgnoreCase("returned") && o2.getStatus().equalsIgnoreCase("returned")) {
                                if (Long.parseLong(o1.getTimeStamp()) < Long.parseLong(o2.getTimeStamp())) {
                                    return 1;
                                } else if (Long.parseLong(o1.getTimeStamp()) > Long.parseLong(o2.getTimeStamp())) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                            if (o1.getStatus().equalsIgnoreCase("returned")) {
                                return -1;
                            }
                            if (o2.getStatus().equalsIgnoreCase("returned")) {
                                return 1;
                            }
                            //default:
                            if (Long.parseLong(o1.getTimeStamp()) < Long.parseLong(o2.getTimeStamp())) {
                                return 1;
                            } else if (Long.parseLong(o1.getTimeStamp()) > Long.parseLong(o2.getTimeStamp())) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                } else {
                    // Submitted responses sort newest first by timestamp only; for example, 100,
                    // 300, 200 become 300, 200, 100.
                    Collections.sort(drafts, new Comparator<DraftForm>() {
                        @Override
                        public int compare(DraftForm o1, DraftForm o2) {
                            if (Long.parseLong(o1.getTimeStamp()) < Long.parseLong(o2.getTimeStamp())) {
                                return 1;
                            } else if (Long.parseLong(o1.getTimeStamp()) > Long.parseLong(o2.getTimeStamp())) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                }
                if (receivedForm)
                    adapter.setLoadMoreForms(drafts);
                else
                    adapter.setPinnedForms(drafts);
                adapter.notifyDataSetChanged();
            }
        } else {
            showEmptyList();
        }
    }

    /**
     * Switches between the list and the empty message; neither method touches progressBar.
     */
    public final void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyListView.setVisibility(View.GONE);
    }

    public final void showEmptyList() {
        recyclerView.setVisibility(View.GONE);
        emptyListView.setVisibility(View.VISIBLE);
        emptyListView.setText(StringResources.no_editable_forms);
    }

    /**
     * Registers this view as the adapter's click listener so row taps reach onEditFormClicked, and
     * attaches a vertical linear layout manager.
     */
    public final void setupAdapter() {
        adapter = new DraftFormAdapter();
        adapter.setEditFormListener(this);
        adapter.setBottomReachedListener(new DraftFormAdapter.BottomReachedListener() {
            @Override
            public void onBottomReached(int position) {

            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Ignores every result other than RESULT_OK; request codes 115 and 116 both finish the host
     * activity, and any other code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 115: {
                try {
                    // The try/catch absorbs a failed cast when the context is not an
                    // AppCompatActivity.
                    getAppCompactActivity().finish();
                } catch (Exception e) {
                }
            }

            break;

            case 116: {
                try {
                    getAppCompactActivity().finish();
                } catch (Exception e) {
                }
            }

            break;
        }

    }

    /**
     * Debounced: a tap within 1000 ms of the last accepted one is dropped. For example, taps at
     * 5000 and 5600 ms send one request, and a third tap at 6100 ms sends another, since it is
     * 1100 ms after 5000.
     */
    @Override
    public void onClick(View clickedView) {
        if (ViewIds.bSubmitNewForm == clickedView.getId()) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            } else {
                lastClickTime = SystemClock.elapsedRealtime();
            }
            submitNewForm();
        }


    }

    /**
     * Does nothing until userForm has been read from the extras; the draft's timestamp string is
     * passed as the key argument.
     */
    @Override
    public void onEditFormClicked(DraftForm draft) {
        if (listener != null) {
            if (userForm != null) {
                listener.onEditFormClicked(userForm.getKey(), draft.getTimeStamp(), userForm.getName(), draft.getUserId(), draft);
            }
        }
    }

    /**
     * Same guards and arguments as onEditFormClicked, forwarded to the long-click callback.
     */
    @Override
    public void onEditFormLongClicked(DraftForm draft) {
        if (listener != null) {
            if (userForm != null) {
                listener.onEditFormLongClicked(userForm.getKey(), draft.getTimeStamp(), userForm.getName(), draft.getUserId(), draft);
            }
        }
    }

    /**
     * Interface for listening to clicks in list view
     */
    public interface EditFormsViewListener {
        /**
         * The host activity implements these; the key argument receives the response's createdAt
         * timestamp string, not its response id.
         */
        void onEditFormClicked(String userFormKey, String key, String userFormName, String userID, DraftForm draft);

        void onEditFormLongClicked(String userFormKey, String key, String userFormName, String userID, DraftForm draft);

        void onSubmitNewFormClicked(UserForm userForm);
    }
}
