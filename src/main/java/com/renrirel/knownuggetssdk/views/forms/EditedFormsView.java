/*
 * Shows the saved drafts of one form and hands draft taps and a submit-new-form button to the host
 * Activity, which must implement EditFormsViewListener. Each constructor runs init, which inflates
 * the layout, binds views, creates the adapter and then loads drafts for the form passed as the
 * "user_form" intent extra. The load is asynchronous. Its continuation rebuilds each draft as a
 * DraftForm holding only the form key, timestamp and response key, reverses the list and then
 * either fills the adapter or shows the empty message. The host must forward onActivityResult,
 * which finishes the Activity on an OK result for request codes 115 or 116.
 */
package com.renrirel.knownuggetssdk.views.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;
import com.renrirel.knownuggetssdk.views.forms.draft.DraftForm;

import java.util.ArrayList;
import java.util.Collections;

import ui.forms.DraftFormAdapter;
import drafts.FormDraftStore;

public class EditedFormsView extends RelativeLayout implements DraftFormAdapter.DraftFormClickListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView emptyText;
    private ProgressBar progressBar;
    private DraftFormAdapter adapter;
    private Button submitButton;
    private TextView labelText;

    private EditFormsViewListener listener;
    /**
     * Read from the intent in getEditedForms. If the extra is missing it stays null: draft taps
     * are then ignored, and submitNewForm passes null to the listener.
     */
    private UserForm userForm;


    public EditedFormsView(Context context) {
        super(context);
        init(context, null);
    }

    public EditedFormsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditedFormsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Package-level accessors of the private adapter and listener. EditedFormsRowClickListener, which has no
     * direct access to the private fields, reads the adapter through getAdapter.
     */
    static DraftFormAdapter getAdapter(EditedFormsView view) {
        return view.adapter;
    }

    static EditFormsViewListener getListener(EditedFormsView view) {
        return view.listener;
    }

    private AppCompatActivity getAppCompactActivity() {
        return (AppCompatActivity) getContext();
    }

    /**
     * Needs an Activity context to reach the intent; with no extras it shows an error toast and
     * returns without loading anything.
     */
    private void getEditedForms() {
        Intent intent = ((Activity) getContext()).getIntent();
        Bundle extras = intent.getExtras();
        if (extras == null) {
            showToast(getContext().getString(StringResources.error_retrieving_data));
            return;
        }

        userForm = (UserForm) extras.getSerializable("user_form");

        if (userForm!=null){
            Task<ArrayList<DraftForm>> task = FormDraftStore.loadDraftForms(getContext(), userForm.getKey());

            task.continueWith(new Continuation<ArrayList<DraftForm>, Object>() {
                @Override
                public Object then(Task<ArrayList<DraftForm>> task) {

                    // A null result counts as no drafts, so the empty message is shown.
                    ArrayList<DraftForm> responseList = task.getResult() != null ? task.getResult() : new ArrayList<DraftForm>();
                    ArrayList<DraftForm> draftForms = new ArrayList<>();

                    for (DraftForm form : responseList) {
                        // Only the form key, timestamp and response key are carried into the row
                        // objects; the timestamp is what EditedFormsRowClickListener checks before
                        // allowing a tap.
                        DraftForm editedForm = new DraftForm();
                        editedForm.setFormId(userForm.getKey());
                        editedForm.setTimeStamp(form.getTimeStamp());
                        editedForm.setResponseKey(form.getResponseKey());
                        draftForms.add(editedForm);
                    }
                    if (!responseList.isEmpty()){
                        showRecyclerView();
                        if (adapter!=null){
                            // Reverses the store's order for display, e.g. drafts returned as A,
                            // B, C are listed C, B, A.
                            Collections.reverse(draftForms);
                            adapter.setDraftForms(draftForms);
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        showEmptyView();
                    }
                    return null;
                }
            });
        }
    }
    
    private void submitNewForm(){
        if (listener!=null){
            listener.onSubmitNewFormClicked(userForm);
        }
    }

    private void init(Context context, AttributeSet attrs) {

        // The host context is the listener; any other context makes construction throw a
        // RuntimeException.
        if (!(context instanceof EditFormsViewListener)) {
            throw new RuntimeException(context.toString() + " must implement FormsListViewListener");
        }
        listener = (EditFormsViewListener) context;
        View layoutView = LayoutInflater.from(context).inflate(LayoutIds.view_list, this, true);

        // Order matters here. Views must be bound before the recycler is set up, and the adapter
        // must exist before the load, or the continuation skips filling the null adapter.
        bindViews(layoutView);
        setupRecycler();
        getEditedForms();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(ViewIds.rvList);
        emptyText = view.findViewById(ViewIds.tvEmptyList);
        progressBar = view.findViewById(ViewIds.progressBar);
        submitButton = view.findViewById(ViewIds.bSubmitNewForm);
        labelText = view.findViewById(ViewIds.tvLabel);
        // Makes the submit button and label visible and routes button taps to onClick.
        submitButton.setVisibility(VISIBLE);
        labelText.setVisibility(VISIBLE);
        submitButton.setOnClickListener(this);
    }

    private void showRecyclerView() {
        recyclerView.setVisibility(VISIBLE);
        emptyText.setVisibility(GONE);
    }

    private void showEmptyView() {
        recyclerView.setVisibility(GONE);
        emptyText.setVisibility(VISIBLE);
        emptyText.setText(StringResources.no_editable_forms);
    }

    private void setupRecycler() {
        adapter = new DraftFormAdapter();
        adapter.setEditFormListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Must be called by the host Activity. Results other than RESULT_OK are ignored, both handled
     * request codes close the Activity, and any exception from the cast or finish is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode!=Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            case 115:
                try{
                    ((Activity) getContext()).finish();
                }catch (Exception e){}
                break;
            case 116:
                try{
                    ((Activity) getContext()).finish();
                }catch (Exception e){}
                break;
        }
    }


    /**
     * Drops submit taps within 1000 ms of the last accepted one. With an accepted tap at 5000 ms,
     * a tap at 5600 ms is dropped and one at 6200 ms goes through.
     */
    @Override
    public void onClick(View v) {
        if (ViewIds.bSubmitNewForm == v.getId()) {
            //Prevent multiple taps
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            submitNewForm();
        }
    }

    /**
     * Starts at 0, so the first tap passes once the device has been up more than a second.
     */
    private long lastClickTime = 0;

    /**
     * Called by the adapter for a row tap. It only acts when both the listener and the form from
     * the intent are present, and then sends the form key, the draft timestamp, the form name and
     * the draft itself.
     */
    @Override
    public void onEditFormClicked(DraftForm form) {
        if (listener!=null){
            if (userForm!=null){
                listener.onEditFormClicked(userForm.getKey(), form.getTimeStamp(), userForm.getName(), form);
            }
        }
    }

    @Override
    public void onEditFormLongClicked(DraftForm form) {

    }

    public interface EditFormsViewListener {
        public void onEditFormClicked(String formId, String timeStamp, String name, DraftForm form);
        public void onSubmitNewFormClicked(UserForm userForm);
    }

    public void showToast(String message){
        Toast.makeText(getContext(),message, Toast.LENGTH_SHORT).show();
    }
}
