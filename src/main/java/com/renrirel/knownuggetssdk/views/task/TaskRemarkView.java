/*
 * Remark editor for one task of a nugget, showing the author, the nugget's age, the task title and
 * the current progress percentage and remark. Only the two-argument constructor builds the UI: it
 * inflates the layout, reads user, nugget, task title, url and index from the host Activity's
 * intent extras and loads the existing remark behind a progress dialog. Save requires a non-empty
 * percentage, sends the update through Helper and tells the host on success; cancel tells the host
 * directly. The host context is expected to implement OnSaveCancelButtonClickListener, because
 * both button handlers call it.
 */
package com.renrirel.knownuggetssdk.views.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.TaskRemark;
import com.renrirel.knownuggetssdk.modelClasses.TimeAgo;
import com.renrirel.knownuggetssdk.modelClasses.Typefaces;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.Config;

public class TaskRemarkView extends LinearLayout {

    public ImageView thumbnail;
    public TextView authorName, timeStamp, taskTitleText;
    public EditText percentageEditText, remarkEditText;
    public Button saveButton,cancelButton;

    public View rootView;

    public User user;
    public Nugget nugget;
    public String taskTitle, url;
    public int index;

    /**
     * Set only when the context implements the interface; the save-success and cancel handlers
     * call it without a null check.
     */
    public OnSaveCancelButtonClickListener buttonListener;

    public interface OnSaveCancelButtonClickListener{
        void OnSaveButtonIsClicked();
        void OnCancelButtonIsClicked();
    }




    /**
     * Unlike the attribute constructor, this one inflates nothing and leaves every view field
     * null.
     */
    public TaskRemarkView(Context context) {
        super(context);
    }

    public TaskRemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(context instanceof OnSaveCancelButtonClickListener){
            buttonListener = (OnSaveCancelButtonClickListener)context;
        }

        View v = LayoutInflater.from(getContext()).inflate(LayoutIds.view_task_remark, this, true);
        rootView = v;

        bindViews(v);

        // Expects the host Activity's intent to carry all of these extras, because they are used
        // right away without null checks.
        Bundle bundle = ((Activity)context).getIntent().getExtras();
        user = (User) bundle.getSerializable("user");
        nugget = (Nugget) bundle.getSerializable("nugget");
        taskTitle = bundle.getString("taskTitle");
        url = bundle.getString("url");
        index = bundle.getInt("index");

        authorName.setTypeface(Typefaces.get(getContext(), Config.FONT_LIGHT));
        timeStamp.setTypeface(Typefaces.get(getContext(), Config.FONT_LIGHT));

        // Builds the display name as first name, a single space, then last name.
        authorName.setText(user.getFirstName() + " " + user.getLastName());
        timeStamp.setText(TimeAgo.getTimeAgo(nugget.getCreatedAt()));
        taskTitleText.setText(taskTitle.toString());
        setThumbnail(url);

        // The dialog is dismissed in the continuation whatever the outcome, so a failed load still
        // removes it and leaves the fields empty.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.show();

        Helper.getRemark(getContext(), nugget, index).continueWith(new Continuation<TaskRemark, Object>() {
            @Override
            public Object then(Task<TaskRemark> task) {
                progressDialog.dismiss();
                // The fields are filled only from a successful load, so a cancelled or faulted
                // task leaves them as the layout defined them.
                if (!task.isCancelled() && !task.isFaulted()) {

                    TaskRemark taskRemark = task.getResult();
                    percentageEditText.setText(taskRemark.getProgress());
                    remarkEditText.setText(taskRemark.getRemark());

                }

                return null;
            }
        });


        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPercentage = percentageEditText.getText().toString();
                String newRemark = remarkEditText.getText().toString();
                // Only the percentage is required; an empty remark is still sent with a non-empty
                // percentage.
                if (!newPercentage.equals("")) {
                    Helper.updateRemark(getContext(), nugget, index, newPercentage,newRemark)

                            .continueWith(new Continuation<DatabaseReference, Object>() {
                        @Override
                        public Object then(Task<DatabaseReference> task) {
                            // Failure shows a toast and keeps the editor open; the host is told
                            // only after a successful update.
                            if (task.isCancelled() || task.isFaulted()) {
                                Toast.makeText(getContext(), "Could not save. Please try again", Toast.LENGTH_SHORT).show();
                                return null;
                            }
                            buttonListener.OnSaveButtonIsClicked();
                            return null;
                        }
                    });
                } else {
                    Toast.makeText(getContext(), "Please enter the percentage of completion", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.OnCancelButtonIsClicked();
            }
        });

    }

    public final void bindViews(View v) {

        thumbnail = v.findViewById(ViewIds.remarkThumbnail);
        authorName = v.findViewById(ViewIds.remarkAuthorName);
        timeStamp = v.findViewById(ViewIds.remarkTimeStamp);
        taskTitleText = v.findViewById(ViewIds.remarkTaskTitle);
        percentageEditText = v.findViewById(ViewIds.percentageEditText);
        remarkEditText = v.findViewById(ViewIds.remarkEditText);
        saveButton = v.findViewById(ViewIds.remarkSave);
        cancelButton = v.findViewById(ViewIds.remarkCancel);

    }

    /**
     * Like the one-argument constructor, it builds no UI and binds no views.
     */
    public TaskRemarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only makes the thumbnail visible; the url parameter is not read here.
     */
    public void setThumbnail(String url) {
        thumbnail.setVisibility(VISIBLE);
        nugget.getPlaceholder();
    }
}
