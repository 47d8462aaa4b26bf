/*
 * Form view for adding a remark to one task of a nugget, reading the nugget and task index from
 * the host Activity's intent extras. Saving first checks the network and that the remark is
 * non-empty, then asks Helper whether remark history exists. RemarkCheckCallback sends a true
 * answer to submitRemark, which writes and then updates the remark; a false answer goes to
 * checkProgress, which chains into loadExistingRemark and saveRemark. The host Activity must
 * implement TaskRemarkAddListener and forward onActivityResult so that camera captures reach the
 * image strip.
 */
package com.renrirel.knownuggetssdk.views.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.ImageFileUtils;
import com.renrirel.knownuggetssdk.utils.NetworkUtils;

import adapters.CapturedImagesAdapter;
import events.TaskRemarkAddEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class TaskRemarkAddView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set by each captureImage call and read when the result arrives, so a new capture replaces
     * the file that the next result will use.
     */
    public File captureFile;
    /**
     * Shared across the async checkProgress, loadExistingRemark and saveRemark chain; saveRemark
     * resets both to null once its write completes.
     */
    public String progress, remark;

    public TextView remarkInput, percentLabel;
    public EditText remarkEditText;
    /**
     * saveButton and saveDisabledButton are swapped by the text watcher, and only saveButton gets
     * a click listener.
     */
    public Button cancelButton,saveButton,saveDisabledButton;
    public FrameLayout progressFrame;

    public ImageView selectImageButton;
    public RecyclerView imagesRecycler;

    public CapturedImagesAdapter imagesAdapter;


    public TaskRemarkAddListener listener;

    /**
     * Task position within the nugget, taken from the "index" extra and passed to every Helper
     * read and write.
     */
    public int index;
    public Nugget nugget;

    public TaskRemarkAddView(Context context) {
        super(context);
        init(context, null);
    }

    public TaskRemarkAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TaskRemarkAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // Intentionally empty.
    public final void setupHook() {
    }

    /**
     * The photo is read from captureFile rather than from data, because captureImage tells the
     * camera to write there through EXTRA_OUTPUT.
     */
    private void setCapturedImages(Intent data) {
        if (imagesAdapter == null) {
            imagesAdapter = new CapturedImagesAdapter();
            // The first capture creates the adapter and attaches it with a horizontal layout
            // manager; later captures only append to it.
            imagesAdapter.setFirstImage(Uri.fromFile(captureFile));
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            imagesRecycler.setLayoutManager(manager);
            imagesRecycler.setAdapter(imagesAdapter);
        } else
            imagesAdapter.addImage(Uri.fromFile(captureFile));
    }


    public final void watchRemarkText() {
        remarkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the disabled button in place of the active one, so a tap on the
                // disabled button does nothing.
                if(s.toString().isEmpty()){
                    saveButton.setVisibility(GONE);
                    saveDisabledButton.setVisibility(VISIBLE);
                }else{
                    saveButton.setVisibility(VISIBLE);
                    saveDisabledButton.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Cast assumes the view's context is an Activity, the same assumption init makes when it reads
     * the intent.
     */
    private Activity getActivity(){
        return (Activity) getContext();
    }
    /**
     * Results with a code other than RESULT_OK are ignored; 100 matches the request code that
     * captureImage starts the camera with.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == 100) {
            setCapturedImages(data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == ViewIds.bCancel){
            onCancel();
        } else if (id == ViewIds.bSave) {
            onSave();
        } else if (id == ViewIds.ivSelectImage) {
            captureImage();
        }

    }

    public final void checkProgress(){
        Helper.isTaskProgressAvailable(getContext(), nugget, index).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) {
                // Stores the current progress, then loadExistingRemark reads it to decide whether
                // there is anything to re-save.
                progress = task.getResult();
                loadExistingRemark();
                 return null;
            }
        });
    }

    public final void init(Context context, AttributeSet attrs) {

        // Fails construction immediately if the host context does not implement
        // TaskRemarkAddListener, so listener is non-null on every constructed view.
        if (context instanceof TaskRemarkAddListener) {
            listener = (TaskRemarkAddListener) context;
        } else {
            throw new RuntimeException(getContext().toString() + " must implement TaskRemarkAddListener");
        }

        View v = LayoutInflater.from(getContext()).inflate(LayoutIds.view_task_remark_add, this, true);

        Bundle bundle = ((Activity) context).getIntent().getExtras();
        // Without extras the method returns before bindViews, leaving the view fields null and no
        // click listeners attached.
        if (bundle == null) return;

        bindViews(v);

        User user = (User) bundle.getSerializable("user");
        nugget = (Nugget) bundle.getSerializable("nugget");
        String taskTitle = bundle.getString("taskTitle");
        String url = bundle.getString("url");
        index = bundle.getInt("index");

        setupHook();

        watchRemarkText();


        // Image capture controls are shown only for nuggets of type "tasklist_shared"; any other
        // type hides them.
        if (nugget.getType().equals("tasklist_shared")) {
             selectImageButton.setVisibility(VISIBLE);
            imagesRecycler.setVisibility(VISIBLE);
        } else {
             selectImageButton.setVisibility(GONE);
            imagesRecycler.setVisibility(GONE);
        }
    }
    public final void bindViews(View v) {

         remarkInput = v.findViewById(ViewIds.tvPercent);
        percentLabel = v.findViewById(ViewIds.tvSelectPercent);
        remarkEditText = v.findViewById(ViewIds.etRemark);

        cancelButton = v.findViewById(ViewIds.bCancel);
        saveButton = v.findViewById(ViewIds.bSave);
        saveDisabledButton = v.findViewById(ViewIds.bSaveDisable);


        progressFrame = v.findViewById(ViewIds.flProgress);
        selectImageButton = v.findViewById(ViewIds.ivSelectImage);
        imagesRecycler = v.findViewById(ViewIds.rvImages);

        // Each click goes to onClick, which dispatches on the view id.
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        selectImageButton.setOnClickListener(this);

    }

    public final void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The result of addRemark is not inspected; updateRemark always follows with the same progress
     * and remark.
     */
    public final void submitRemark(String progress, String remark) {
        Helper.addRemark(getContext(), nugget, index, progress, remark).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) {
                updateRemark(progress,remark);
                return null;
            }
        });
    }

    public final void loadExistingRemark() {

        Helper.isTaskRemarkAvailable(getContext(), nugget, index).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) {
                remark = task.getResult();
                // Saves only when progress or remark exists; for example progress "50" with a null
                // remark saves "50" and "No Remarks", while both null saves nothing.
                if(progress!=null||remark!= null) {
                    if(remark== null ||remark.isEmpty()){
                        remark = "No Remarks";
                    }
                    saveRemark(progress, remark);
                }
                return null;
            }
        });
    }

    public final void saveRemark(String percentage, String remark) {
        Helper.addRemark(getContext(), nugget, index, percentage, remark).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) {
                if(task.getResult()){
                    showToast("Remark added");
                }
                // Clears the shared fields after the write, whether or not it reported success.
                progress = null;
                TaskRemarkAddView.this.remark = null;

                return null;
            }
        });
    }

    public final void onCancel(){
        if (listener != null) {
            listener.onCancelBtnClicked();
        }
    }
    public final void updateRemark(String progress, String remark){
        Helper.updateRemark(getContext(), nugget, index, progress, remark).continueWith(new Continuation<DatabaseReference, Object>() {
            @Override
            public Object then(Task<DatabaseReference> task) {

                progressFrame.setVisibility(GONE);
                // On failure the progress frame is still hidden, but the listener is not notified
                // and no event is posted.
                if (task.isCancelled() || task.isFaulted()) {
                    showToast("Could not save. Please try again");
                    return null;
                }
                showToast("Remark added");
                // Notifies the host and posts TaskRemarkAddEvent so other subscribers can react to
                // the saved remark.
                if (listener != null) {
                    listener.onSaveBtnClicked();
                    EventBus.getDefault().post(new TaskRemarkAddEvent());
                }
                return null;
            }
        });
    }
    public final void onSave(){
        // Without a Wi-Fi or mobile connection nothing is sent and the progress frame stays
        // hidden.
        if(!NetworkUtils.isOnWifiOrMobile(getContext())) {
            showToast("Please check your internet connection");
            return;
        }

        String remark = remarkEditText.getText().toString();
        if (remark.isEmpty()) {
            showToast("Please enter remarks");

        } else {
            progressFrame.setVisibility(VISIBLE);
            // The callback carries the typed remark and this view so that the history check result
            // can route to submitRemark or checkProgress.
            RemarkCheckCallback check = new RemarkCheckCallback();
            check.owner = this;
            check.remark = remark;
            Helper.isRemarkHistoryAvailable(getContext(), nugget, index).continueWith(check);
        }


    }


    public final void captureImage() {
        captureFile = ImageFileUtils.createJpegFile(getContext(), "Task Remark");
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider builds a content URI using the authority package name plus ".provider",
        // which must match a provider configured with that authority.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", captureFile));
        getActivity().startActivityForResult(takePictureIntent, 100);
    }

    /**
     * Implemented by the host Activity; init takes it from the context, so no separate setter is
     * needed.
     */
    public interface TaskRemarkAddListener {
        void onSaveBtnClicked();
        void onCancelBtnClicked();
    }

}
