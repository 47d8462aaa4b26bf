/*
 * Shows one form inside a WebView, loads its definition and any saved answers, and relays answers,
 * media and submission between the page and helper services. Control starts in init, which reads
 * intent extras in getForm. It then takes one of three paths: it loads an existing response for
 * editing, loads a form passed in the bundle, or resolves a form alias to a key. Each path ends in
 * loadWebView; after the page calls pageLoaded, updateFormDefinition pushes the definition, user
 * info and button labels into the page. Page callbacks in FormJavaScriptInterface store answers in
 * recentResponses and through FormViewHelper, and they start pickers, scanners and uploads. Those
 * results come back through onActivityResult, EventBus or ResultReceivers and are written back
 * with the page's setResponse function.
 */
package com.renrirel.knownuggetssdk.views.forms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.android.gms.common.util.JsonUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrirel.knownuggetssdk.ArrayResources;
import com.renrirel.knownuggetssdk.AppThemeResources;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.CarouselActivity;
import com.renrirel.knownuggetssdk.activities.VideoPlayerActivity;
import com.renrirel.knownuggetssdk.activities.barcode.BarCodeActivity;
import com.renrirel.knownuggetssdk.activities.form.FormPdfShareActivity;
import com.renrirel.knownuggetssdk.activities.userSearch.UserSearchActivity;
import com.renrirel.knownuggetssdk.dialogHelper.PermissionDialogHelper;
import com.renrirel.knownuggetssdk.imageAnnotation.ImageAnnotationActivity;
import com.renrirel.knownuggetssdk.mediaPicker.MediaPickEmptyActivity;
import com.renrirel.knownuggetssdk.mediaPicker.MediaPicker;
import com.renrirel.knownuggetssdk.mediaUploadService.VideoUploadService;
import com.renrirel.knownuggetssdk.mediaUploadService.VideoUploadService2;
import com.renrirel.knownuggetssdk.modelClasses.Media;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.modelClasses.forms.FormUserResponse;
import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;
import com.renrirel.knownuggetssdk.utils.BitmapUtils;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.ConsoleLogger;
import com.renrirel.knownuggetssdk.utils.DialogUtils;
import com.renrirel.knownuggetssdk.utils.GsonWrapper;
import com.renrirel.knownuggetssdk.utils.ImageFileUtils;
import com.renrirel.knownuggetssdk.utils.SessionHelper;
import com.renrirel.knownuggetssdk.views.signature.SignatureView;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import drafts.FormDraftStore;
import events.FormSubmitStateEvent;
import event.MediaPickEvent;
import app.forms.FormListHelper;
import app.forms.FormViewHelper;
import location.LocationHelper;
import app.nugget.media.FilePicker;
import app.sheet.SheetDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The hosting context must be an AppCompatActivity that implements FormViewListener, because init
 * throws otherwise and many methods cast getContext(). onActivityResult is not a View callback, so
 * activity results reach this view only when the host forwards them.
 */
@SuppressWarnings("unchecked")
@SuppressLint("NewApi")
@Instrumented
public class FormView extends RelativeLayout implements
        View.OnClickListener {
    /**
     * Created on first use by getFormViewHelper and cleared by cleanUp on detach, so callers
     * should go through the getter rather than read this field.
     */
    public FormViewHelper formViewHelper;
    public Toolbar toolbar;
    public TextView submitView;
    public WebView webView;
    public TextView formNameView;
    /**
     * Content URI that recordVideo hands to the camera app as the recording target.
     */
    public Uri outputUri;
    /**
     * Taken from the "is_edit" extra; when true, getForm loads an existing response instead of a
     * blank form, and submit paths finish with RESULT_OK.
     */
    public boolean isEdit;
    public boolean isNew;
    /**
     * When set, getForm hides the edit/submit bar and preview button, and updateFormDefinition
     * picks its final page flag from this and isReceivedForm.
     */
    public boolean isMyResponses;
    public boolean isReceivedForm;
    public FormViewListener listener;
    public CardView progressCard;
    public String formKey;
    public String editedFormTimestamp;
    /**
     * Saved answers JSON for the response being edited; ensureFormLoaded, setFormMap and
     * loadFormData pass it to loadFormHtml, where a non-null value switches the page into edit
     * mode.
     */
    public String editedFormResponse;
    /**
     * Read from the form's "isSignatureRequired" key; saveDraftIfNeeded uploads signatureStr only
     * while this is true.
     */
    public Boolean signatureRequired = false;
    public Boolean workflowEnabled = false;
    /**
     * Bitmap of a single gallery pick kept by onImagesPicked, so handleEditResult can still submit
     * it when the user leaves annotation without edits.
     */
    public Bitmap pendingBitmap;
    public ProgressBar locationProgress;
    /**
     * Base64 signature image, filled by saveSignature or by the signature activity result and
     * saved with the response on submit.
     */
    public String signatureStr;
    public Boolean captureLocation = false;
    public Boolean canShare=true;
    /**
     * Epoch milliseconds at init; discardResponse receives it when the user abandons the form, and
     * instance state keeps it across recreation.
     */
    public long pageOpenedTime;
    public long submitTime = 0;
    /**
     * Holds the 20 second server-error timeout posted by setInitialTimeOut; cancelDelayedTasks
     * clears it.
     */
    public Handler initialTimeoutHandler = new Handler();
    /**
     * Holds the 20 second fallback that loads the bundled form page; cancelInitialTimeout clears
     * it once getFormUrl answers.
     */
    public Handler delayedHandler = new Handler();
    /**
     * Photo file used by the camera and annotation flows; setImageResponse deletes it after upload
     * unless the image came through gallery annotation.
     */
    public File cameraFile;
    /**
     * JSON of the image question whose upload was last requested by the page; setImageResponse
     * parses it again to learn which question id receives the compressed images.
     */
    public String imageResponseJson = "";
    /**
     * JSON of the question that asked for a QR scan; sendQrResponse fills it with the decoded
     * value.
     */
    public String qrResponseJson = "";
    public String pendingResponse = "";
    /**
     * Destination file that the annotation screen writes its edited image to.
     */
    public File editedFile;
    /**
     * Question JSON for each video question, keyed by response id, so an upload result carrying
     * only the id can be turned back into a full setResponse payload.
     */
    public HashMap<String, String> videoResponses = new HashMap<>();
    /**
     * Same role as videoResponses, for file questions handled by uploadPdf and PdfUploadReceiver.
     */
    public HashMap<String, String> pdfResponseMap = new HashMap<>();
    /**
     * Id of the video question currently being filled; startVideoUpload sends it to the upload
     * service and the service echoes it back.
     */
    public String videoResponseId = "";
    public String pdfResponseId = "";
    public String videoStorageUrl;
    public String pdfStorageUrl;
    public String pdfStoragePath;
    public StorageReference videoStorageRef;
    public StorageReference pdfStorageRef;
    /**
     * Storage path of the latest video reference built by setVideoResponse; startVideoUpload
     * passes it to the service as "videoStorageRefPath".
     */
    public String gsStoragePath;
    /**
     * Absolute path of the file the camera records into, set by getOutputMediaFileUri and kept in
     * instance state so handleRecordedVideo can upload it after recreation.
     */
    public String recordedFilePath;
    public LinearLayout editSubmitLayout;
    public TextView editView;
    public TextView previewView;
    public boolean restored = false;
    public boolean isFromNotification;
    /**
     * Holds the answers JSON given to loadWebView, despite its name; updateFormDefinition
     * Base64-encodes it as the page's third argument in edit mode.
     */
    public String baseUrl;
    /**
     * Form definition JSON kept from loadWebView until the page reports pageLoaded and
     * updateFormDefinition can send it.
     */
    public String formJson;
    /**
     * Maximum number of images for a pick, defaulting to 6; uploadImage replaces it with the
     * question's limit, and pickMedia forwards it as "imageMaxSize".
     */
    public long imageLimit = 6;
    /**
     * Owner of the response being shown; defaults to the signed-in user's uid when the "userId"
     * extra is absent, and is passed to every FormViewHelper call.
     */
    public String userId = "";
    public HashMap<String, Object> formMap;
    public HashMap<String, Media> mediaMap = new HashMap<>();
    /**
     * 0.0 doubles as "no location"; getFormJsCall sends location info only when latitude and
     * longitude are both non-zero.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;
    public User manager;
    public String formAliasId;
    public String contactResponseJson = "";
    /**
     * Video-only photo picker registered in bindViews; launchMediaPicker uses it and onMediaPicked
     * receives its result.
     */
    public ActivityResultLauncher<PickVisualMediaRequest> mediaPickerLauncher;
    public String formName = "";
    public HashMap<String, Object> responseData;
    public String formUrl ="";
    public AlertDialog progressDialog;
    /**
     * Local cache of answers keyed by question id; entries whose id has an index suffix such as
     * "q/2" are kept as lists by putResponseValue.
     */
    public HashMap<String, Object> recentResponses = new HashMap<>();
    /**
     * Key of the response record; an empty string makes applyUserForm create a new response
     * through saveResponse and keep the returned key.
     */
    public String responseKey = "";
    public User selectedManager;
    /**
     * User whose details go into the PDF header in getFormJsCall for received workflow forms,
     * resolved by getWorkFlowUser.
     */
    public User currentUser;
    /**
     * True when loadWebView received answers, which makes updateFormDefinition use the edit-mode
     * call.
     */
    public boolean isPreview;
    /**
     * Gate used by setImageResponse and setSelectedMangerResponse: while false they only store
     * their data and set it, and the data is replayed from pageLoaded.
     */
    public boolean pageLoaded = false;
    public boolean isSent;
    public Timer timer = new Timer();
    /**
     * Set when the WebView render process dies and the view is rebuilt in onRenderProcessGone.
     */
    public boolean webViewCrashed = false;
    /**
     * Last list of compressed images, kept so pageLoaded can push it again after a reload.
     */
    public ArrayList<String> imageResponses;
    public HashMap<String, Object> locations;
    /**
     * Issue this response belongs to; when non-empty, handleSubmittedState always posts a false
     * submit state.
     */
    public String issueId;
    public RelativeLayout webViewContainer;
    /**
     * True while a single gallery image is being annotated; setImageResponse clears it instead of
     * deleting the image files.
     */
    public boolean annotatingImage = false;
    /**
     * Form definition passed in the "open_form" extra; when present, it is used directly instead
     * of being fetched, and submit returns to the caller with the response id.
     */
    public HashMap<String, Object> openForm;
    public HashMap<String, Object> closeForm;
    /**
     * Company details fetched once in init and sent Base64-encoded to the page for PDF generation.
     */
    public HashMap<String, Object> companyInfo;

    public FormView(Context context) {
        super(context);
        init(context, null);
    }

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Called from every constructor. The listener check comes first so that a wrong host fails
     * fast, and bindViews must run before setClickListeners, setupToolbar and getForm because
     * those use the bound views.
     */
    public final void init(Context context, @Nullable AttributeSet attrs) {
        pageOpenedTime = System.currentTimeMillis();
        if (context instanceof FormViewListener) {
            listener = (FormViewListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FormViewListener");
        }
        // Attaches the layout to this view (attachToRoot is true), so bindViews can look up
        // children on the inflated root.
        View view = LayoutInflater.from(context).inflate(LayoutIds.view_form, this, true);
        bindViews(view);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        setClickListeners();
        setupToolbar();
        getForm();

        if(webViewCrashed){
            Log.d("formview.txt","webiew crsh on retore");
            restoreFormState();
        }

        Log.d("formview.txt", "init called");

        // Runs in the background of the form load; companyInfo stays null until it resolves, and a
        // null result leaves it null.
        getFormViewHelper().getCompanyInfo(getContext()).continueWith(new Continuation<HashMap<String, Object>, Object>() {
            @Override
            public Object then(@NonNull Task<HashMap<String, Object>> task) {
                if(task.getResult()!=null){
                    companyInfo= task.getResult();
                }
                return null;
            }
        });
    }

    /**
     * Reads a String serialized into the "editFormResponse" file under the app's "data"
     * subdirectory; returns null if the file is missing, unreadable or holds another type.
     */
    private String getEditedFormResponse() {
        File file = new File(ImageFileUtils.getOrCreateKnowSubdir("data"), "editFormResponse");
        ObjectInputStream stream;
        try {
            stream = new ObjectInputStream(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            stream = null;
        }
        if (stream != null) {
            try {
                return (String) stream.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Same as getEditedFormResponse but for the "recentFormResponse" file holding a serialized
     * map; any failure yields null.
     */
    private HashMap<String, Object> getRecentFormResponse() {
        File file = new File(ImageFileUtils.getOrCreateKnowSubdir("data"), "recentFormResponse");
        ObjectInputStream stream;
        try {
            stream = new ObjectInputStream(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            stream = null;
        }
        if (stream != null) {
            try {
                return (HashMap<String, Object>) stream.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Reads the launching activity's extras and starts one of three loads: an existing response
     * when "is_edit" is set, a UserForm from the bundle, or a form resolved from "formAliasId".
     * Without extras it only shows a toast.
     */
    private void getForm() {
        Bundle bundle = ((Activity)getContext()).getIntent().getExtras();
        if (bundle == null) {
            showToast(getContext().getString(StringResources.error_retrieving_data));
            return;
        }
        showProgressCard();
        isEdit = bundle.getBoolean("is_edit");
        isSent = bundle.getBoolean("isSent",false);
        isNew = bundle.getBoolean("is_new");
        isMyResponses = bundle.getBoolean("is_my_responses");
        isReceivedForm = bundle.getBoolean("isReceivedForm");
        isFromNotification = bundle.getBoolean("is_from_notification", false);
        // Defaults to the signed-in user when no "userId" extra is present, so a user opening
        // their own form never needs to pass it.
        userId  = bundle.getString("userId", Helper.getUser(getContext()).getUid());
        issueId = bundle.getString("issueId", "");
        formAliasId = bundle.getString("formAliasId", "");
        if(isMyResponses){
            editSubmitLayout.setVisibility(View.GONE);
            previewView.setVisibility(View.GONE);
        }
        if (isEdit) {
            Log.d("formview.txt", "isEdit");
            formKey = bundle.getString("form_id");
            boolean isOpenForm = bundle.getBoolean("openForm", false);
            boolean isCloseForm = bundle.getBoolean("closeForm", false);
            editedFormTimestamp = bundle.getString("form_timestamp");
            formName = bundle.getString("form_name", "");
            responseKey = bundle.getString("editedFormResponseKey", "");

            if (formKey != null) {
                showProgressCard();
                // Shows the server error dialog if the response has not arrived within 20 seconds;
                // the continuation below cancels it on any outcome.
                setInitialTimeOut(20000);

                if (isOpenForm){
                    setToolbarName(getContext().getString(StringResources.form_additional_info) + " - " + formName);
                } else if (isCloseForm){
                    setToolbarName(getContext().getString(StringResources.form_closure_report) + " - "+ formName);
                } else {
                    setToolbarName(formName);
                }

                // Fetches the saved answers first; loadFormData then fetches the definition, so
                // the answers are ready when loadFormHtml runs.
                getFormViewHelper().getFormResponse(getContext(), formKey, userId, responseKey).continueWith(new Continuation<String, Object>() {
                    public Object then(@Nullable Task<String> task) {
                        cancelDelayedTasks();
                        hideProgressCard();
                        if (task.isCancelled()|| task.isFaulted()) {
                            showToast(getContext().getString(StringResources.error_retrieving_data));
                        } else {
                            // The progress card was hidden just above; it is shown again because
                            // the definition fetch in loadFormData is still to come.
                            showProgressCard();
                            editedFormResponse = task.getResult();
                            loadFormData();
                        }
                        return null;
                    }
                });

                getWorkFlowUser();
            }

        } else {
            Log.d("formview.txt", "isNew");
            UserForm userForm = (UserForm) bundle.getSerializable("user_form");

            // A bundled UserForm with a non-empty key wins over an alias; the alias lookup is used
            // only when no usable key was passed.
            if (userForm != null && userForm.getKey() != null && !userForm.getKey().isEmpty()) {
                loadUserForm(userForm, bundle);

            } else if (formAliasId != null && !formAliasId.isEmpty()) {
                // Resolves the alias to a form key and continues as if that key had been bundled;
                // an empty or null key hides Submit and shows a dialog whose OK closes the
                // activity.
                getFormViewHelper().getFormKeyForAlias(getContext(), formAliasId).continueWith(new Continuation<String, Object>() {
                    @Override
                    public Object then(@NonNull Task<String> task) {
                        if (task.getResult() != null && !task.getResult().isEmpty()) {
                            UserForm userForm = new UserForm();
                            userForm.setKey(task.getResult());
                            loadUserForm(userForm, bundle);

                        } else {
                            submitView.setVisibility(GONE);
                            showErrorMessage(getContext().getString(StringResources.error), getContext().getString(StringResources.form_not_availabe));
                        }
                        return null;
                    }
                });

            } else {
                showToast(StringResources.error_occured);
            }
        }

        // Resolves currentUser for userId so getFormJsCall can put the response owner's details in
        // the PDF.
        getWorkFlowUser();
    }


    /**
     * Chooses the definition source: a "close_form" map wins over an "open_form" map, and both are
     * used as-is; otherwise the definition is fetched by key with a 20 second timeout. The form is
     * also marked read.
     */
    public final void loadUserForm(UserForm userForm, Bundle bundle) {
        closeForm = (HashMap<String, Object>) bundle.getSerializable("close_form");
        openForm = (HashMap<String, Object>) bundle.getSerializable("open_form");

        if (userForm != null) {
            formName = userForm.getName();
            setFormReadIfOpenedFromClickingNotification(userForm);

            if (closeForm != null) {
                applyUserForm(closeForm, userForm);

                if (closeForm != null){
                    // The closure-report or additional-info title replaces whatever name
                    // applyUserForm set from the map.
                    setFormName(getContext().getString(StringResources.form_closure_report));
                }
            } else if (openForm != null) {
                applyUserForm(openForm, userForm);

                if (openForm != null){
                    setFormName(getContext().getString(StringResources.form_additional_info));
                }
            } else {
                if (userForm.getKey() != null && !userForm.getKey().isEmpty()) {
                    setInitialTimeOut(20000);
                    getFormViewHelper().getFormDefinition(getContext(), userForm.getKey()).continueWith(new Continuation<HashMap<String, Object>, Object>() {
                        public Object then(
                                @Nullable Task<HashMap<String, Object>> task) {
                            cancelDelayedTasks();
                            hideProgressCard();
                            if (task.isCancelled() || task.isFaulted()) {
                                showToast(getContext().getString(StringResources.error_retrieving_data));
                            } else {
                                HashMap<String, Object> formMap = task.getResult();
                                FormView.this.formMap = formMap;
                                applyUserForm(formMap, userForm);
                            }
                            return null;
                        }
                    });

                } else {
                    ConsoleLogger.error("formview.txt", "formKey is null or empty");
                }
            }

        } else {
            ConsoleLogger.error("formview.txt", "userForm obj is null");
        }
    }

    /**
     * Copies form-level flags from the definition, then loads the page with no answers. The flags
     * are set before the archived check, so they hold even when the form turns out to be
     * unavailable.
     */
    public final void applyUserForm(HashMap<String, Object> formMap, UserForm userForm) {
        setFormNameInToolbar(formMap);
        setSignatureRequired(formMap);
        setWorkflowEnabled(formMap);
        setCaptureLocation(formMap);
        setCanShare(formMap);
        formKey = userForm.getKey();

        if (formMap != null && formMap.containsKey("questions")) {
            // An archived form shows the unavailable dialog and returns early, so no response key
            // is created for it.
            if(formMap.get("archived") != null && formMap.get("archived") instanceof Boolean && (Boolean)formMap.get("archived")){
                submitView.setVisibility(GONE);
                showErrorMessage(getContext().getString(StringResources.error), getContext().getString(StringResources.form_not_availabe));
                return;
            }
            HashMap<String, Object> questions = (HashMap<String, Object>) formMap.get("questions");
            Gson gson = GsonWrapper.createGson();
            // Gson is serialised through the monitoring wrapper; the whole definition map, not
            // only "questions", becomes the page's form JSON.
            String questionsString = gson instanceof Gson ? GsonInstrumentation.toJson(gson, formMap) : gson.toJson(formMap);
            loadFormHtml(questionsString,
                    null
            );

        } else {
            submitView.setVisibility(GONE);
            showErrorMessage(getContext().getString(StringResources.error), getContext().getString(StringResources.form_not_availabe));
        }

        if (workflowEnabled) {
            Log.d("formViewUsers", "gettingUsersForSharing");
        }

        // Only an empty key triggers creation; a restored or bundled key is reused, and a null key
        // skips creation.
        if(responseKey != null && responseKey.isEmpty()){
            responseKey = getFormViewHelper().saveResponse(getContext(), formKey, null, null,userId);
        }
    }

    /**
     * Sets the toolbar title only when "name" is a non-empty String; any other value keeps the
     * current title.
     */
    private void setFormNameInToolbar(HashMap<String, Object> formMap) {
        if (formMap != null && formMap.containsKey("name")) {
            Object nameValue = formMap.get("name");
            if (nameValue instanceof String) {
                String name = (String)nameValue;
                if(!name.isEmpty()){
                    setFormName(name);
                }
            }
        }
    }

    private void setFormReadIfOpenedFromClickingNotification(UserForm userForm){
        FormListHelper formListHelper = new FormListHelper();
        formListHelper.markFormRead(getContext(),userForm);
    }

    /**
     * Dialog shown by the 20 second timeout; the cancel button finishes the activity and OK just
     * closes the dialog so loading can continue.
     */
    public final void showServerError() {
        DialogUtils.showAlertOkCancelDialog(getContext(),
                StringResources.error,
                StringResources.couldnot_reach_server_msg,
                false,
                false,
                new DialogUtils.OkCancelListener() {
                    @Override
                    public void onOkClicked() {
                    }
                    @Override
                    public void onCancelClicked() {
                        try {
                            getAppCompactActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posted on initialTimeoutHandler; the pending callback is removed by cancelDelayedTasks when
     * the awaited task completes first.
     */
    private void setInitialTimeOut(int timeInMillis) {
        initialTimeoutHandler.postDelayed(() -> {
            cancelDelayedTasks();
            showServerError();
        }, timeInMillis);
    }

    private void setToolbarName(String s) {
        if (formNameView != null) {
            formNameView.setText(s);
        }
    }

    private void setFormName(String name) {
        if (formNameView != null) {
            formNameView.setText(name);
        }
    }

    public final void showProgressCard() {
        progressCard.setVisibility(VISIBLE);
    }

    public final void hideProgressCard() {
        progressCard.setVisibility(GONE);
    }

    public final void setClickListeners() {
        submitView.setOnClickListener(this);
        previewView.setOnClickListener(this);
        editView.setOnClickListener(this);
    }

    /**
     * Installs the toolbar as the action bar with an up arrow and no title. Any failure, such as a
     * context that is not an AppCompatActivity, is swallowed so the view still loads.
     */
    public final void setupToolbar() {
        try {
            getAppCompactActivity().setSupportActionBar(toolbar);
            if (getAppCompactActivity().getSupportActionBar() != null) {
                getAppCompactActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getAppCompactActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
                getAppCompactActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
                toolbar.setNavigationOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyboard();

                        // Asks the page to report the field still being typed in, so its answer is
                        // saved before leaving.
                        if(isNew || isEdit || (isReceivedForm && workflowEnabled)) {
                            submitLastInputFieldResponse();
                        }

                        // Issue forms get a discard warning, new forms get the unsubmitted
                        // warning, and only edits close straight away.
                        if (closeForm != null || openForm != null) {
                            promptIssueDialog();
                        } else if (!isEdit) {
                            promptDialogAndFinish(isFromNotification);
                        } else {
                            onBackPressed();
                        }
                    }
                });
            }

            if(getAppCompactActivity().getWindow()!=null)
                getAppCompactActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AppCompatActivity getAppCompactActivity() {
        return (AppCompatActivity) getContext();
    }

    /**
     * Besides finding child views, it registers this view on EventBus, which is undone in
     * onDetachedFromWindow, and registers the video picker with the activity.
     */
    public final void bindViews(View view) {
        toolbar = view.findViewById(ViewIds.toolbar);
        formNameView = view.findViewById(ViewIds.tvFormName);
        submitView = view.findViewById(ViewIds.tvSubmit);
        webView = view.findViewById(ViewIds.wvForm);
        progressCard = view.findViewById(ViewIds.cvProgress);
        editSubmitLayout = view.findViewById(ViewIds.editSubmitLayout);
        editView = view.findViewById(ViewIds.tvEdit);
        previewView = view.findViewById(ViewIds.tvPreview);
        locationProgress = view.findViewById(ViewIds.location_progress_bar);
        webViewContainer = view.findViewById(ViewIds.webview_rl);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setupListeners();

        // The picker's callback receives both the URI and a file path; only the path is forwarded
        // to the upload.
        mediaPickerLauncher = MediaPicker.INSTANCE.registerVideoPicker(getAppCompactActivity(), (uri, path) -> FormView.this.onMediaPicked(uri, path));
    }

    public final void setupListeners() {
    }

    public final void hideKeyboard() {
        if (getAppCompactActivity() != null) {
            Config.dismissKeyboard(getAppCompactActivity());
        }
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows an informational dialog whose buttons only dismiss it; it is skipped while the
     * activity is finishing, and any exception is swallowed.
     */
    public final void showErrorDialog(String title, String msg) {
        try {
            if(!getAppCompactActivity().isFinishing())
                DialogUtils.showOkCancelDialogDefaultLabels(getContext(), title, msg, false, false,
                        new DialogUtils.OkCancelListener() {
                            @Override
                            public void onOkClicked() {}
                            @Override
                            public void onCancelClicked() {}
                        });
        } catch (Exception e) {}
    }

    /**
     * Submit sends the form, Edit returns the page to editing, and Preview asks the page to
     * validate, which answers through isValid.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.tvSubmit) {
            submitFormAction();
        } else if (v.getId() == ViewIds.tvEdit) {
            reviewForm();
        } else if (v.getId() == ViewIds.tvPreview) {
            validateForm();
        }
    }

    /**
     * The page replies asynchronously through FormJavaScriptInterface.isValid rather than through
     * the evaluateJavascript callback.
     */
    public final void validateForm() {
        if (webView != null) {
            webView.evaluateJavascript("javascript:isValid()", null);
        }
    }

    /**
     * Triggers the page's getLastResponseEdit, which calls back into the bridge method of the same
     * name to save the last edited field.
     */
    public void submitLastInputFieldResponse(){
        Log.d("formOnbackpressed","onbackpressed");

        if (webView != null) {
            webView.evaluateJavascript("javascript:getLastResponseEdit()", null);
        }
    }

    public final void submitFormAction() {
        submitWithLocation(false);
    }

    public final void hideProgress() {
        if (locationProgress != null) {
            locationProgress.setVisibility(GONE);
        }
        if (webView != null) {
            webView.setAlpha(1f);
            webView.setClickable(true);
        }
        if (editView != null) {
            editView.setClickable(true);
        }
    }

    public void onBackPressed() {
        if (getAppCompactActivity() != null) {
            getAppCompactActivity().finish();
        }
    }

    /**
     * Releasing the helper is enough because getFormViewHelper recreates it on next use.
     */
    public void cleanUp() {
        formViewHelper = null;
    }

    /**
     * Entry point for final submission. Without a form key it only logs. When the form asks for
     * location, submission waits for a location fix; otherwise it submits at once. isRejected is
     * passed through to the server call.
     */
    public final void submitWithLocation(boolean isRejected) {
        String formKey = this.formKey;
        if (formKey == null || formKey.isEmpty()) {
            ConsoleLogger.error("formview.txt", "formKey null or empty");
            return;
        }

        hideKeyboard();
        if (captureLocation) {
            checkLocationAndSubmit(isRejected);
        } else {
            submitForm(isRejected);
        }
    }

    /**
     * Used after a signature is captured, so it always submits as not rejected and does not
     * request a location.
     */
    public final void submitWithoutLocation() {
        submitForm(false);
    }

    /**
     * Stops with a permission prompt or a settings dialog when location is unavailable, so the
     * user must tap submit again. Otherwise it records the last known location before submitting.
     */
    public final void checkLocationAndSubmit(boolean isRejected) {
        //check if location is turned ON
        if (!PermissionDialogHelper.checkLocationPermission(getContext())) {
            PermissionDialogHelper permHelper = new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setLocationPermission(true)
                    .build();
            permHelper.showPermissionAlertDialog(getContext(), getContext().getString(StringResources.location_permission_required));
            return;
        }

        //check if location is ENABLED
        if (!checkLocationEnabled(getContext())) {
            return;
        }

        showProgress();
        LocationHelper.getLastLocation(getContext())
                .continueWith((task) -> {
                    Location location = task.getResult();

                    hideProgress();

                    // Without a fix the form is not submitted and the user is asked to try again,
                    // so no response is stored with zero coordinates.
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();

                        submitForm(isRejected);

                    } else {
                        showErrorDialog("Try again", "Failed to capture location");
                    }
                    return null;
                });

    }

    /**
     * Dims the page and blocks Edit while location is being fetched; the posted hideProgress
     * undoes this after 5 seconds even if no location has arrived.
     */
    public final void showProgress() {
        if (locationProgress != null) {
            locationProgress.setVisibility(VISIBLE);
        }

        if (webView != null) {
            webView.setAlpha(0.4f);
        }

        if (editView != null) {
            editView.setClickable(false);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        }, 5000);
    }

    /**
     * Returns true when either the GPS or the network provider is on. When both are off it shows a
     * dialog with a button to the system location settings and returns false.
     */
    public final boolean checkLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = false;
        boolean isNetworkEnabled = false;
        if (locationManager != null) {
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//GPS
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//NETWORK
        }
        if (!isGPSEnabled && !isNetworkEnabled) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(LayoutIds.location_info_alert, null);
            TextView tvTitle = view.findViewById(ViewIds.tvTitle);
            TextView tvMessage = view.findViewById(ViewIds.tvMessage);
            tvTitle.setText(StringResources.location_turned_off);
            tvMessage.setText(getContext().getString(StringResources.turn_on_location));
            final TextView btnSettings = view.findViewById(ViewIds.tvSettings);
            final TextView btnClose = view.findViewById(ViewIds.tvClose);
            alertDialog.setView(view);
            final AlertDialog dialog = alertDialog.create();
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                btnSettings.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }
                });
                btnClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            return false;
        } else {
            return true;
        }
    }

    public FormViewHelper getFormViewHelper() {
        if (formViewHelper == null) {
            formViewHelper = new FormViewHelper();
        }
        return formViewHelper;
    }

    /**
     * The permission request result is not awaited here, so the user must tap the PDF button again
     * after granting.
     */
    public void onSaveAndSharePdfClicked() {
        if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            getAppCompactActivity().requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);

            showToast("Storage Permission required");
            return;
        }
        getFormJsCall();
    }

    /**
     * Calls the page's getHTML with three Base64 JSON strings: user, company and location. Any
     * piece that is unavailable is sent as an empty string. For received workflow forms the user
     * is the response owner; otherwise it is the signed-in user.
     */
    private void getFormJsCall() {
        String userInfo = "";
        if(webView!=null) {
            if(isReceivedForm && workflowEnabled){
                if (userId != null) {
                    HashMap<String, Object> userInfoMap = new HashMap<>();

                    if(userId != null){
                        userInfoMap.put("userId", userId);

                        if(currentUser!=null){
                            userInfoMap.put("userName", currentUser.getFirstName() + " " + currentUser.getLastName());
                            userInfoMap.put("avatar", currentUser.getAvatar());
                            userInfoMap.put("designation", currentUser.getDesignation());
                            userInfoMap.put("department", currentUser.getDepartment());
                            userInfoMap.put("identifier", currentUser.getIdentifier());
                        }
                    }

                    // Base64 output uses only letters, digits, '+', '/' and '=', so it can sit
                    // inside the single-quoted JavaScript string without escaping once the
                    // newlines are stripped.
                    userInfo = Base64.encodeToString(toJsonString(userInfoMap).getBytes(), Base64.DEFAULT);
                }
            } else {
                User user = SessionHelper.getCurrentUser(getContext());
                if(user != null){
                    userInfo = "";
                    HashMap<String, Object> userInfoMap = new HashMap<>();
                    userInfoMap.put("userId", Helper.getUser(getContext()).getUid());
                    userInfoMap.put("userName", user.getFirstName() + " " + user.getLastName());
                    userInfoMap.put("avatar", user.getAvatar());
                    userInfoMap.put("designation", user.getDesignation());
                    userInfoMap.put("department", user.getDepartment());
                    userInfoMap.put("identifier", user.getIdentifier());
                    userInfo = Base64.encodeToString(toJsonString(userInfoMap).getBytes(), Base64.DEFAULT);
                }
            }

            String companyInfoString = "";
            if(companyInfo != null){
                JSONObject jsonObject = new JSONObject(companyInfo);
                companyInfoString =  JSONObjectInstrumentation.toString(jsonObject);
                companyInfoString =  Base64.encodeToString(companyInfoString.getBytes(), Base64.DEFAULT);
            }

            String locationInfo = "";
            if(latitude != 0.0 && longitude != 0.0){
                HashMap<String, Object> locationInfoMap = new HashMap<>();
                locationInfoMap.put("lat",latitude);
                locationInfoMap.put("lng",longitude);
                JSONObject jsonObject = new JSONObject(locationInfoMap);
                locationInfo =  JSONObjectInstrumentation.toString(jsonObject);
                locationInfo =  Base64.encodeToString(locationInfo.getBytes(), Base64.DEFAULT);
            }

            // Base64.DEFAULT wraps lines every 76 characters and appends a newline; those breaks
            // would end the JavaScript string literal, so they are removed.
            companyInfoString = companyInfoString.replaceAll("[\\n]", "");
            userInfo = userInfo.replaceAll("[\\n]", "");
            locationInfo = locationInfo.replaceAll("[\\n]", "");
            String rawJsCall = "javascript:getHTML('"+userInfo+"','"+companyInfoString+"','"+locationInfo+"')";
            webView.evaluateJavascript(rawJsCall, null);
            Log.d("pdfInfo: ",userInfo);
            Log.d("pdfInfo: ",companyInfoString);
        }
    }

    /**
     * Plain Gson here, unlike the GsonWrapper instances used elsewhere, routed through the
     * monitoring wrapper.
     */
    public final String toJsonString(HashMap<String, Object> map) {
        Gson gson = new Gson();
        return gson instanceof Gson ? GsonInstrumentation.toJson(gson, map) : gson.toJson(map);
    }

    /**
     * The page is asked to report its last field first. Then every field needed to reload the same
     * response is saved, including responseKey and the recentResponses cache.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        submitLastInputFieldResponse();
        bundle.putParcelable("super_state", super.onSaveInstanceState());
        bundle.putSerializable("editedFile", editedFile);
        bundle.putSerializable("cameraFile", cameraFile);
        bundle.putString("imgResponseStr", imageResponseJson);
        bundle.putBoolean("isSignatureRequired", signatureRequired);
        bundle.putString("editedFormTimestamp",editedFormTimestamp);
        bundle.putString("formKey", formKey);
        bundle.putString("signatureStr", signatureStr);
        bundle.putLong("pageOpenedTime",pageOpenedTime);
        bundle.putBoolean("isEdit",isEdit);
        bundle.putBoolean("isNew",isNew);
        bundle.putBoolean("isFromNotification",isFromNotification);
        bundle.putString("GSstoragePath",gsStoragePath);
        bundle.putString("recordedFilePath",recordedFilePath);
        bundle.putString("videoResponseId",videoResponseId);
        bundle.putSerializable("videoResposeStrMap",videoResponses);
        bundle.putString("qrResponseStr",qrResponseJson);
        bundle.putString("mFormResponseKey", responseKey);
        bundle.putSerializable("recentFormResponse", recentResponses);
        bundle.putString("formAliasId",formAliasId);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable savedState) {
        ConsoleLogger.info("formview.txt","onrestore");

        // Only a Bundle built by onSaveInstanceState is unpacked; any other state goes straight to
        // the superclass.
        if (savedState instanceof Bundle) {
            Bundle bundle = (Bundle) savedState;
            editedFile = (File) bundle.getSerializable("editedFile");
            cameraFile = (File) bundle.getSerializable("cameraFile");
            imageResponseJson = bundle.getString("imgResponseStr");
            signatureRequired = bundle.getBoolean("isSignatureRequired");
            editedFormTimestamp = bundle.getString("editedFormTimestamp");
            formKey = bundle.getString("formKey");
            signatureStr = bundle.getString("signatureStr");
            pageOpenedTime = bundle.getLong("pageOpenedTime");
            isEdit = bundle.getBoolean("isEdit");
            isNew = bundle.getBoolean("isNew");
            isFromNotification = bundle.getBoolean("isFromNotification");
            gsStoragePath = bundle.getString("GSstoragePath");
            recordedFilePath = bundle.getString("recordedFilePath");
            videoResponseId = bundle.getString("videoResponseId");
            videoResponses = (HashMap<String, String>) bundle.getSerializable("videoResposeStrMap");
            qrResponseJson = bundle.getString("qrResponseStr");
            responseKey = bundle.getString("mFormResponseKey");
            recentResponses = (HashMap<String, Object>) bundle.getSerializable("recentFormResponse");
            editedFormResponse = bundle.getString("editedFormResponse");
            formAliasId = bundle.getString("formAliasId");

            restored = true;
            // Reloads the response from the server using the restored formKey, userId and
            // responseKey.
            restoreFormState();

            // The superclass must receive its own nested state, not the wrapper bundle.
            savedState = bundle.getParcelable("super_state");
        }

        super.onRestoreInstanceState(savedState);
    }

    /**
     * Refetches the saved answers for the current response and rebuilds the page through
     * ensureFormLoaded. Used after restore and after the WebView renderer is replaced.
     */
    public final void restoreFormState() {
        Log.d("formview", "onrestored");
        final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();

        Log.d("formview.txt","b3");
        getFormViewHelper().getFormResponse(getContext(), formKey, userId, responseKey).continueWith(new Continuation<String, Object>() {
            public Object then(@Nullable Task<String> task) {
                cancelDelayedTasks();
                hideProgressCard();
                if (task.isCancelled() || task.isFaulted()) {
                    showToast(getContext().getString(StringResources.error_retrieving_data));
                } else {
                    showProgressCard();
                    editedFormResponse = task.getResult();
                    ensureFormLoaded(taskCompletionSource);
                    Log.d("formview.txt","3");
                }
                return null;
            }
        });
    }

    /**
     * Same fetch as restoreFormState, but guarded by formKey and a 20 second timeout, and it
     * returns the task that ensureFormLoaded completes.
     */
    private Task<Void> getFormAfterImageCapture() {
        final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();

        if (formKey != null) {
            showProgressCard();
            setInitialTimeOut(20000);
            getFormViewHelper().getFormResponse(getContext(), formKey, userId, responseKey).continueWith(new Continuation<String, Object>() {
                public Object then(@Nullable Task<String> task) {
                    cancelDelayedTasks();
                    hideProgressCard();
                    if (task.isCancelled() || task.isFaulted()) {
                        showToast(getContext().getString(StringResources.error_retrieving_data));
                    } else {
                        showProgressCard();
                        editedFormResponse = task.getResult();
                        ensureFormLoaded(taskCompletionSource);
                    }
                    return null;
                }
            });
        }

        return taskCompletionSource.getTask();
    }

    /**
     * Uses the bundled open-form map first, then the close-form map, and otherwise fetches the
     * definition. Only the fetched path sets the completion source, after the page load has
     * started.
     */
    public final void ensureFormLoaded(TaskCompletionSource<Void> taskCompletionSource) {
        if (openForm != null) {
            setFormMap(openForm);
        } else if (closeForm != null) {
            setFormMap(closeForm);
        } else {
            getFormViewHelper().getFormDefinition(getContext(), formKey).continueWith(new Continuation<HashMap<String, Object>, Object>() {
                @Override
                public Object then(@NonNull Task<HashMap<String, Object>> task) {
                    Log.d("FormViewHelper", "nuggetobje: " + String.valueOf(task.getResult()));
                    hideProgressCard();
                    if (task.isCancelled() || task.isFaulted()) {
                        showToast(getContext().getString(StringResources.error_retrieving_data));
                    } else {
                        HashMap<String, Object> formMap = task.getResult();
                        setSignatureRequired(formMap);

                        if (formMap != null && formMap.containsKey("questions")) {
                            HashMap<String, Object> questions = (HashMap<String, Object>) formMap.get("questions");
                            FormView.this.formMap = formMap;
                            setCaptureLocation(formMap);
                            Gson questionsGson = GsonWrapper.createGson();
                            if (questionsGson instanceof Gson) {
                                GsonInstrumentation.toJson(questionsGson, questions);
                            } else {
                                questionsGson.toJson(questions);
                            }
                            Gson gson = GsonWrapper.createGson();
                            String formJson = gson instanceof Gson ? GsonInstrumentation.toJson(gson, formMap) : gson.toJson(formMap);
                            // The answers fetched by the caller are passed along, so the page
                            // opens in edit mode with them.
                            loadFormHtml(formJson, editedFormResponse);
                        } else {
                            submitView.setVisibility(GONE);
                            showErrorMessage(getContext().getString(StringResources.error),
                                    getContext().getString(StringResources.error_retrieving_data));
                        }
                        taskCompletionSource.setResult(null);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Thin entry point; a non-null answersJson decides edit mode further down, in loadFormPage.
     */
    public final void loadFormHtml(String formDefinition,
                              String answersJson) {
        loadFormWebView(formDefinition, answersJson);
    }

    /**
     * Races two loads: the 20 second fallback scheduled first, and the remote URL lookup.
     * Whichever path runs loadFormPage with the bundled asset or the fetched URL; the lookup's
     * callback cancels the fallback.
     */
    public final void loadFormWebView(String formJson,
                                 String answersJson) {
        scheduleFormLoad(formJson, answersJson);
        showProgressCard();
        getFormViewHelper().getFormUrl(getContext()).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(@NonNull Task<String> task) {
                cancelInitialTimeout();
                hideProgressCard();
                if (task.isCancelled() || task.isFaulted()) {
                    showToast(getContext().getString(StringResources.error_retrieving_data));
                } else {
                    // A successful lookup with no URL uses the HTML page bundled in the app's
                    // assets.
                    if (task.getResult() == null) {
                        loadFormPage(formJson, answersJson,"file:///android_asset/know_form.html"
                        );
                    } else {
                        loadFormPage(formJson, answersJson, task.getResult());
                    }
                }
                return null;
            }
        });
    }

    /**
     * The second argument carries the answers JSON, not a URL; it reaches loadFormPage as its
     * answers.
     */
    public final void scheduleFormLoad(String formJsonValue,
                                  String baseUrlValue) {
        delayedHandler.postDelayed(() -> {
            cancelInitialTimeout();
            hideProgressCard();
            loadFormPage(formJsonValue, baseUrlValue,"file:///android_asset/know_form.html"
            );
        }, 20000);
    }

    /**
     * Removes the server-error timeout posted by setInitialTimeOut.
     */
    public final void cancelDelayedTasks() {
        if (initialTimeoutHandler != null)
            initialTimeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Removes the fallback page load posted by scheduleFormLoad.
     */
    public final void cancelInitialTimeout() {
        if (delayedHandler != null)
            delayedHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Picks the mode from the answers: with answers, e.g. "{...}", the page loads in edit mode;
     * with null it loads as a blank form.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void loadFormPage(String formJson,
                              String answers, String url) {

        if (answers != null) {
            loadWebView(formJson, answers, url, true);
        } else {
            loadWebView(formJson, null, url, false);
        }
    }

    /**
     * Stores what the page will need once it reports pageLoaded, registers the two JavaScript
     * bridges and the error and crash handlers, then starts loading the URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void loadWebView(String formJsonValue,
                             String baseUrlValue, String url, boolean isEdit) {

        formJson = formJsonValue;
        isPreview = isEdit;
        baseUrl = baseUrlValue;
        ConsoleLogger.info("formview.txt","loadWebView");

        showProgressCard();
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches FormJavaScriptInterface as window.KnowJSInterface and LoadListener as
        // window.HTMLOUT.
        webView.addJavascriptInterface(new FormJavaScriptInterface(getContext()), "KnowJSInterface");
        webView.addJavascriptInterface(new LoadListener(), "HTMLOUT");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //load the javascript
                view.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                showRequestError(error.getErrorCode(), String.valueOf(error.getDescription()));
            }

            // Returning true keeps the app process alive after the renderer dies. The dead WebView
            // is replaced by a new one with the same layout params in the same container, and
            // restoreFormState reloads the form, which installs the bridges and client again.
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if(webView.equals(view)) {
                    Log.d("formview.txt"," on render process");

                    webViewCrashed = true;

                    ViewGroup.LayoutParams webViewParams = webView.getLayoutParams();
                    webViewContainer.removeView(webView);
                    webView.removeAllViews();
                    webView.destroy();
                    webView = null;

                    webView = new WebView(getContext());
                    webViewContainer.addView(webView, webViewParams);
                    restoreFormState();
                    // Handle the crash event
                    return true; // Indicates that the event is handled
                }
                return false; // Event not handled
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showRequestError(errorCode, description);
            }
        });
        formUrl = url;
        webView.loadUrl(url);
        // These settings are applied after loadUrl is called; they govern requests made from then
        // on.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    /**
     * Maps WebViewClient error codes to a fixed title and message in a closing dialog; codes not
     * listed here, such as host lookup failures, show nothing.
     */
    public final void showRequestError(int errorCode, String description) {
        getContext().getString(StringResources.error);
        getContext().getString(StringResources.error_retrieving_data);

        if(errorCode == WebViewClient.ERROR_AUTHENTICATION){
            showErrorMessage("Auth Error", "User authentication failed on server");
        }else if (errorCode == WebViewClient.ERROR_TIMEOUT){
            showErrorMessage("Connection Timeout", "The server is taking too much time to communicate. Try again later.");
        } else if(errorCode==WebViewClient.ERROR_TOO_MANY_REQUESTS){
            showErrorMessage("Too Many Requests", "Too many requests during this load");
        } else if (errorCode==WebViewClient.ERROR_UNKNOWN) {
            showErrorMessage("Unknown Error", "Generic error");
        } else if(errorCode==WebViewClient.ERROR_BAD_URL){
            showErrorMessage("Malformed URL", "Check entered URL..");
        } else if(errorCode==WebViewClient.ERROR_CONNECT){
            showErrorMessage("Connection", "Failed to connect to the server");
        }else if(errorCode==WebViewClient.ERROR_FAILED_SSL_HANDSHAKE){
            showErrorMessage("SSL Handshake Failed", "Failed to perform SSL handshake");
        }else if(errorCode==WebViewClient.ERROR_PROXY_AUTHENTICATION) {
            showErrorMessage("Proxy Auth Error", "User authentication failed on proxy");
        } else if(errorCode==WebViewClient.ERROR_REDIRECT_LOOP) {
            showErrorMessage("Redirect Loop Error", "Too many redirects");
        } else if(errorCode==WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME){
            showErrorMessage("Auth Scheme Error", "Unsupported authentication scheme (not basic or digest)");
        } else if(errorCode==WebViewClient.ERROR_UNSUPPORTED_SCHEME){
            showErrorMessage("URI Scheme Error", "Unsupported URI scheme");
        } else if(errorCode==WebViewClient.ERROR_FILE){
            showErrorMessage("File", "Generic file error");
        } else if(errorCode==WebViewClient.ERROR_FILE_NOT_FOUND){
            showErrorMessage("File", "File not found");
        } else if(errorCode==WebViewClient.ERROR_IO){
            showErrorMessage("IO Error", "The server failed to communicate. Try again later.");
        }
    }

    @Instrumented
    public class FormJavaScriptInterface {

        public Context context;

        public FormJavaScriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Called by the page when it is ready. It sends the definition and answers, then replays
         * images and a selected manager that arrived before the page was ready.
         */
        @JavascriptInterface
        public void pageLoaded() {
            ConsoleLogger.info("formview.txt","pageLoaded");

            webView.post(new Runnable() {
                @Override
                public void run() {
                    updateFormDefinition(formJson, isPreview, baseUrl);

                    if(imageResponses != null && !imageResponses.isEmpty()){
                        setImageResponseList(imageResponses);
                        Log.d("formview.txt","setResponse success in on load" + imageResponses.size());
                    } else {
                        Log.d("formview.txt","setResponse fail in on load");
                    }

                    if(selectedManager!=null){
                        Log.d("formview.txt","setResponse manger success in on load" );
                        setSelectedMangerResponse(selectedManager);
                    }
                }
            });
        }

        @JavascriptInterface
        public void captureImage(String response) {
            FormView.this.post(() -> showSignatureDialog(response));
            saveFormResponse(response);
        }

        /**
         * Remembers which image question asked and its image limit. It then opens the camera
         * directly when the question restricts the picker, or a camera/gallery choice otherwise.
         * Unparsable JSON stops before any picker opens.
         */
        @JavascriptInterface
        public void uploadImage(String response) {
            saveFormResponse(response);
            imageResponseJson = response;

            Gson gson = GsonWrapper.createGson();
            FormUserResponse formUserResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, imageResponseJson, FormUserResponse.class) : gson.fromJson(imageResponseJson, FormUserResponse.class);
            if(formUserResponse != null){
                imageLimit = formUserResponse.getLimit();
                Log.d("imageLimit","upload " + imageLimit);

            }

            if(formUserResponse == null){
                return;
            }
            FormView.this.post(() -> {
                if(formUserResponse.isRestrictImagePicker()){
                    checkCameraAndPick(1);
                } else {
                    showImagePicker();
                }
            });
        }

        /**
         * Saves the answer to the local cache and through saveMessageResponse.
         */
        @JavascriptInterface
        public void SendMessages(String response) {
            ConsoleLogger.info("formview.txt","send message");
            saveFormResponse(response);
            saveOtherResponse(response);
        }

        /**
         * Saves the answer to the local cache and to the response record through saveResponse.
         */
        @JavascriptInterface
        public void postMessage(String response) {
            ConsoleLogger.info("formview.txt","post message");
            saveFormResponse(response);
            saveUserResponse(response);
        }

        @JavascriptInterface
        public void getFormResponses(String cachedResponse) {
            Toast.makeText(context,cachedResponse,Toast.LENGTH_SHORT).show();
        }

        /**
         * Records the video question under its id so the upload result can be matched back. It
         * then records directly when the picker is restricted, or offers camera or gallery.
         */
        @JavascriptInterface
        public void uploadVideo(String videoResponse){
            saveFormResponse(videoResponse);
            Gson gson = GsonWrapper.createGson();
            FormUserResponse formUserResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, videoResponse, FormUserResponse.class) : gson.fromJson(videoResponse, FormUserResponse.class);
            videoResponses.put(formUserResponse.getId(),videoResponse);
            videoResponseId = formUserResponse.getId();

            if(formUserResponse.isRestrictImagePicker()){
                checkVideoPermissionAndPick(1);
            } else {
                showVideoPicker();
            }
        }

        /**
         * Only records the file question and its id; setVideoResponseFromMap later looks this JSON
         * up when the upload reports back.
         */
        @JavascriptInterface
        public void otherFileUpload(String pdfResponse){
            Log.d("wvCallback otherFil", "" + pdfResponse);
            saveFormResponse(pdfResponse);
            Gson gson = GsonWrapper.createGson();
            FormUserResponse formUserResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, pdfResponse, FormUserResponse.class) : gson.fromJson(pdfResponse, FormUserResponse.class);
            pdfResponseMap.put(formUserResponse.getId(), pdfResponse);
            pdfResponseId = formUserResponse.getId();
        }

        /**
         * Keeps the question JSON for setSelectedMangerResponse, then opens single-user search
         * limited to the users and group ids the question lists.
         */
        @JavascriptInterface
        public void pickContact(String contactResponse) {
            Log.d("wvCallback pickcontact", "" + contactResponse);

            contactResponseJson = contactResponse;
            Gson gson = GsonWrapper.createGson();
            FormUserResponse formUserResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, contactResponseJson, FormUserResponse.class) : gson.fromJson(contactResponseJson, FormUserResponse.class);

            openUserSearch(parseUsers(formUserResponse.getUsers()),extractIds(formUserResponse.getGroups()));
        }

        /**
         * The preview HTML goes into FormDataHolder, whose getter clears it after one read. The
         * share screen is started, and this activity is finished.
         */
        @JavascriptInterface
        public void htmlPreview(String formPreview) {
            Log.d("htmlpreview", "" + formPreview);

            Intent pdfActivityIntent = new Intent(getContext(), FormPdfShareActivity.class);
            FormDataHolder.setFormPreviewData(formPreview);
            getContext().startActivity(pdfActivityIntent);
            ((Activity) getContext()).finish();
        }

        /**
         * The JSON is kept in qrResponseJson so the scan result from request 104 can be written
         * back to the same question.
         */
        @JavascriptInterface
        public void QRScanner(String QRResponse) {
            saveFormResponse(QRResponse);

            Gson gson = GsonWrapper.createGson();
            FormUserResponse formUserResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, QRResponse, FormUserResponse.class) : gson.fromJson(QRResponse, FormUserResponse.class);

            qrResponseJson = QRResponse;

            checkBarcodePermissionAndScan();
        }

        /**
         * Plays the URL directly when the answer has one; otherwise it URL-decodes the storage
         * path and resolves a download URL first, showing a toast when that yields nothing.
         */
        @JavascriptInterface
        public void previewVideo(String videoResponse){
            saveFormResponse(videoResponse);
            Gson gson = GsonWrapper.createGson();
            FormUserResponse formResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, videoResponse, FormUserResponse.class) : gson.fromJson(videoResponse, FormUserResponse.class);
            if(formResponse.getUrl() != null && !formResponse.getUrl().isEmpty()){
                playVideo(formResponse.getUrl());
            } else {
                try {
                    showToast(String.format(Locale.getDefault(), "%s %s", getContext().getString(StringResources.loading), getContext().getString(StringResources.please_wait)));
                    getDownloadUrl(URLDecoder.decode(formResponse.getGsPath(), "UTF-8")).continueWith(task -> {
                        if (task.isFaulted()
                                || !task.isCompleted()
                                || task.getResult().isEmpty()) {
                            showToast("Failed to load video");

                        } else {
                            playVideo(task.getResult());
                        }
                        return null;
                    });

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Opens the carousel at the page's start index, with a copy of the question's image URLs,
         * only when at least one is present.
         */
        @JavascriptInterface
        public void imagePreview(String imageResponse){
            Log.d("imagePreview","" + imageResponse);
            Gson gson = GsonWrapper.createGson();
            FormUserResponse imageResponseObj = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, imageResponse, FormUserResponse.class) : gson.fromJson(imageResponse, FormUserResponse.class);
            ArrayList<String> imageUrls = imageResponseObj.getImages();
            ArrayList<String> urls = new ArrayList<>();

            for(String image:imageUrls){
                urls.add(image);
            }

            if(urls.size()>0){
                 openCarousel(urls, imageResponseObj.getStartIndex());
            }
        }

        /**
         * Reply to getLastResponseEdit; it saves the pending field both locally and through
         * saveResponse.
         */
        @JavascriptInterface
        public void getLastResponseEdit(String lastResponseEdit){
            ConsoleLogger.info("formview.txt","last response message");
            saveFormResponse(lastResponseEdit);
            saveUserResponse(lastResponseEdit);
        }

        /**
         * Workflow "send to next". The section is shared once the response has a section id. When
         * location capture is off, sharing with users and the workflow notice happen here;
         * otherwise checkLocationAndSubmitResponse does them after the fix.
         */
        @JavascriptInterface
        public void sendToNext(String nextResponse){
            Log.d("wvCallback sendToNext", "" + nextResponse);

            webView.post(new Runnable() {
                @Override
                public void run() {

                    Gson gson = GsonWrapper.createGson();
                    FormUserResponse formUserResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, nextResponse, FormUserResponse.class) : gson.fromJson(nextResponse, FormUserResponse.class);

                    if(formUserResponse != null && formUserResponse.getSectionId()!=null){
                        submitResponse(formUserResponse);

                        if(!captureLocation &&  formUserResponse.getShareRequest() != null){
                            getFormViewHelper().shareWithUsers(getContext(), formKey,responseKey,formUserResponse.getShareRequest(),userId);
                            if(workflowEnabled){
                                getFormViewHelper().notifyWorkflow(getContext(), formKey, userId, responseKey);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Submits the whole response as rejected, then notifies the workflow if the rejection
         * names a share request.
         */
        @JavascriptInterface
        public void rejectForm(String rejectResponse){
            Log.d("wvCallback reject", "" + rejectResponse);

            webView.post(new Runnable() {
                @Override
                public void run() {
                    submitWithLocation(true);
                    Gson gson = GsonWrapper.createGson();
                    FormUserResponse formUserResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, rejectResponse, FormUserResponse.class) : gson.fromJson(rejectResponse, FormUserResponse.class);

                    if(formUserResponse != null && formUserResponse.getShareRequest() != null){
                        if(workflowEnabled){
                            getFormViewHelper().notifyWorkflow(getContext(), formKey, userId, responseKey);
                        }
                    }
                }
            });
        }

        /**
         * Submit button drawn inside the page; it behaves like the toolbar Submit, plus a workflow
         * notification when workflow is enabled.
         */
        @JavascriptInterface
        public void submitButton(String buttonClick){
            Log.d("submitButton", "" + buttonClick);

            webView.post(new Runnable() {
                @Override
                public void run() {
                    submitFormAction();
                    if(workflowEnabled){
                        getFormViewHelper().notifyWorkflow(getContext(), formKey, userId, responseKey);
                    }
                }
            });
        }

        /**
         * Reply to validateForm's isValid() call; only a valid form moves to review, and an
         * invalid one stays as is.
         */
        @JavascriptInterface
        public void isValid(boolean valid){
            if(valid){
                showWebView();
            }
        }



    }

    /**
     * Opens the video player with the URL in the "media_url" extra.
     */
    public final void playVideo(String url) {
        Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("media_url", url);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

public final Task<String> getDownloadUrl(String gsUrl) {
        final TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();
        FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext())).getReferenceFromUrl(gsUrl)
        .getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
@Override
public void onSuccess(Uri downloadUrl) {
        String url = downloadUrl.toString();
        if (!url.isEmpty()) {
        // TaskCompletionSource.setResult throws once the task is complete, so each completion is
        // guarded.
        if (!taskCompletionSource.getTask().isCompleted())
        taskCompletionSource.setResult(url);

        } else {
        if (!taskCompletionSource.getTask().isCompleted())
        taskCompletionSource.setResult("");

        }
        }
        })
        .addOnFailureListener(new OnFailureListener() {
@Override
public void onFailure(@NonNull Exception exception) {
        if (!taskCompletionSource.getTask().isCompleted())
        taskCompletionSource.setResult("");

        }
        });
        return taskCompletionSource.getTask();
}

    /**
     * Opens the media pick screen with the current image limit under request code 105.
     */
    public final void pickMedia() {
        Intent mediaPickIntent = new Intent(getContext(), MediaPickEmptyActivity.class);
        mediaPickIntent.putExtra("imageMaxSize", imageLimit);
        getAppCompactActivity().startActivityForResult(mediaPickIntent, 105);
    }

    /**
     * Builds minimal User objects from the page's user maps, copying only keys whose values are
     * Strings. "userId" fills both userId and key, and "userName" fills the first name whole. A
     * null list yields an empty list.
     */
    public final ArrayList<User> parseUsers(ArrayList<HashMap<String,Object>> usersHashMap) {
        ArrayList<User> formsSharingUsers = new ArrayList<>();

        if(usersHashMap == null)return formsSharingUsers;

        for(HashMap<String,Object> usrHashMap: usersHashMap){
            User user = new User();
            if(usrHashMap.containsKey("identifier") && usrHashMap.get("identifier") instanceof String){
                user.setIdentifier((String)usrHashMap.get("identifier"));
            }
            if(usrHashMap.containsKey("userId") && usrHashMap.get("userId") instanceof String){
                user.setUserId((String)usrHashMap.get("userId"));
                user.setKey((String)usrHashMap.get("userId"));
            }
            if(usrHashMap.containsKey("department") && usrHashMap.get("department") instanceof String){
                user.setDepartment((String) usrHashMap.get("department"));
            }
            if(usrHashMap.containsKey("designation") && usrHashMap.get("designation") instanceof String){
                user.setDesignation((String) usrHashMap.get("designation"));
            }
            if(usrHashMap.containsKey("avatar") && usrHashMap.get("avatar") instanceof String){
                user.setAvatar((String) usrHashMap.get("avatar"));
            }
            if(usrHashMap.containsKey("userName") && usrHashMap.get("userName") instanceof String){
                user.setFirstName((String) usrHashMap.get("userName"));
            }
            formsSharingUsers.add(user);
        }
        return formsSharingUsers;
    }

    /**
     * Keeps only groups whose "id" is a String, in their original order; a null list yields an
     * empty list.
     */
    public final ArrayList<String> extractIds(ArrayList<HashMap<String,Object>> groups) {
        ArrayList<String> ids = new ArrayList<>();

        if(groups == null) return ids;

        for(HashMap<String,Object> group : groups){
            if(group.containsKey("id") && group.get("id") instanceof String){
                ids.add((String) group.get("id"));
            }
        }

        return ids;
    }

    /**
     * Process-wide single-slot store that hands lists and HTML to other activities instead of
     * intent extras. Each getter returns the stored value and clears it, so a second read returns
     * null until the value is set again.
     */
    public enum FormDataHolder {
        INSTANCE;

        private ArrayList<User> users = new ArrayList<>();
        private ArrayList<String> groups = new ArrayList<>();
        private ArrayList<String> imageUrls = new ArrayList<>();
        private ArrayList<User> sharingUsers;
        private String formPreviewData;

        public static void setGroups(ArrayList<String> data) {
            INSTANCE.groups = data;
        }

        // Returns the stored groups once and clears them
        public static ArrayList<String> getGroups() {
            ArrayList<String> holder = INSTANCE.groups;
            INSTANCE.groups = null;
            return holder;
        }

        public static void setUsers(ArrayList<User> data) {
            INSTANCE.users = data;
        }

        public static ArrayList<User> getUsers() {
            ArrayList<User> holder = INSTANCE.users;
            INSTANCE.users = null;
            return holder;
        }

        public static void setImageUrls(ArrayList<String> data) {
            INSTANCE.imageUrls = data;
        }

        public static ArrayList<String> getImageUrls() {
            ArrayList<String> holder = INSTANCE.imageUrls;
            INSTANCE.imageUrls = null;
            return holder;
        }

        public static void setFormSharingMobilelUsersData(ArrayList<User> data) {
            INSTANCE.sharingUsers = data;
        }

        public static ArrayList<User> getFormSharingMobileUsers() {
            ArrayList<User> holder = INSTANCE.sharingUsers;
            INSTANCE.sharingUsers = null;
            return holder;
        }

        public static void setFormPreviewData(String data) {
            INSTANCE.formPreviewData = data;
        }

        public static String getFormPreviewData() {
            String holder = INSTANCE.formPreviewData;
            INSTANCE.formPreviewData = null;
            return holder;
        }

        /**
         * Checks only the preview HTML and, unlike getFormPreviewData, does not clear it.
         */
        public static boolean hasData() {
            return INSTANCE.formPreviewData != null;
        }

    }

    /**
     * Implemented by the host activity and taken from the context in init.
     */
    public interface FormViewListener {

        /**
         * Called in submitForm just before the server submit request, with the submit time in
         * epoch milliseconds and the response key.
         */
        void onSubmitted(long submitTime,String responseKey);

        /**
         * Called when a user who arrived from a notification discards the form.
         */
        void openFormsListPage();

        void onShareClicked();
    }

    /**
     * Checks run in order. Both permissions missing shows one combined prompt; otherwise the
     * single missing permission is prompted. The scanner starts with request 104 only when both
     * are granted.
     */
    public final void checkBarcodePermissionAndScan() {
        if (!PermissionDialogHelper.checkCameraPermission(getContext()) && !PermissionDialogHelper.checkStoragePermission(getContext())) {
            PermissionDialogHelper permHelper = new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setCameraPermission(true)
                    .setStoragePermission(true)
                    .build();
            permHelper.showPermissionAlertDialog(getContext(),
                    getContext().getString(StringResources.camera_storage_permission_message));

            return;
        }

        if (!PermissionDialogHelper.checkCameraPermission(getContext())) {
            PermissionDialogHelper permHelper = new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setCameraPermission(true)
                    .build();
            permHelper.showPermissionAlertDialog(getContext(), getContext().getString(StringResources.camera_permission_message));

            return;
        }

        if (!PermissionDialogHelper.checkStoragePermission(getContext())) {
            PermissionDialogHelper permHelper = new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setStoragePermission(true)
                    .build();
            permHelper.showPermissionAlertDialog(getContext(), getContext().getString(StringResources.nugget_creation_storage_perm_message));
            return;
        }
        Intent barCodeScannerIntent = new Intent(getContext(), BarCodeActivity.class);
        getAppCompactActivity().startActivityForResult(barCodeScannerIntent, 104);
    }

    /**
     * The "urls" extra is deliberately empty; the real list goes through FormDataHolder, and the
     * start index is narrowed to int for "POS".
     */
    public final void openCarousel(ArrayList<String> imageUrls, long startIndex){
        final Intent intent = new Intent(getContext(),
                CarouselActivity.class);
        intent.putStringArrayListExtra("urls", new ArrayList<>());
        FormDataHolder.setImageUrls(imageUrls);
        intent.putExtra("POS", (int) startIndex);
        getContext().startActivity(intent);
    }

    /**
     * Same permission ladder as the barcode check; once both are granted, id 1 opens the camera
     * and any other id opens the media picker.
     */
    public final void checkCameraAndPick(int id) {
        if (!PermissionDialogHelper.checkCameraPermission(getContext()) && !PermissionDialogHelper.checkStoragePermission(getContext())) {
            PermissionDialogHelper permHelper = new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setCameraPermission(true)
                    .setStoragePermission(true)
                    .build();
            permHelper.showPermissionAlertDialog(getContext(),
                    getContext().getString(StringResources.camera_storage_permission_message));

            return;
        }

        if (!PermissionDialogHelper.checkCameraPermission(getContext())) {
            PermissionDialogHelper permHelper = new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setCameraPermission(true)
                    .build();
            permHelper.showPermissionAlertDialog(getContext(),
                    getContext().getString(StringResources.camera_permission_message));

            return;
        }

        if (!PermissionDialogHelper.checkStoragePermission(getContext())) {
            PermissionDialogHelper permHelper = new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setStoragePermission(true)
                    .build();
            permHelper.showPermissionAlertDialog(getContext(), getContext().getString(StringResources.nugget_creation_storage_perm_message));
            return;
        }

        if (id == 1) {
            launchCamera();
        } else {
            pickMedia();
        }

    }

    /**
     * Shows a custom camera-or-gallery dialog. If building it throws, a plain list dialog from
     * photo_picker_choices is shown instead, where item 0 means camera and item 1 means gallery.
     */
    public final void showImagePicker() {
        try {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(LayoutIds.dialog_image_picker, null);
            final LinearLayout llCamera = view.findViewById(ViewIds.llTakePhoto);
            final LinearLayout llGallery = view.findViewById(ViewIds.llPhotoFromGallery);
            final LinearLayout llCancel = view.findViewById(ViewIds.llCancel);

            final LinearLayout llRoot = view.findViewById(ViewIds.llRoot);
            llCancel.setVisibility(GONE);
            llRoot.setBackgroundResource(DrawableResourceIds.rounded_dialog_bg_1);

            alertDialog.setView(view);
            final AlertDialog dialog = alertDialog.create();
            if (dialog != null && dialog.getWindow() != null) {
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                llCamera.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        checkCameraAndPick(1);
                        dialog.dismiss();
                    }
                });
                llGallery.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        checkCameraAndPick(2);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(getAppCompactActivity());
            String[] items = getContext().getResources().getStringArray(ArrayResources.photo_picker_choices);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            checkCameraAndPick(1);
                            break;
                        case 1:
                            checkCameraAndPick(2);
                            break;
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * The photo is written to cameraFile through this app's FileProvider (authority is the package
     * name plus ".provider"). Request 102 then continues in captureImageForEdit.
     */
    public final void launchCamera() {

        cameraFile = ImageFileUtils.createJpegFile(getContext(), "Submit Form");
        if (cameraFile != null) {

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", cameraFile));
            getAppCompactActivity().startActivityForResult(takePictureIntent, 102);
        } else {
            showToast(StringResources.cannot_create_file);
        }

    }

    /**
     * One image goes to annotation under request 107, keeping its bitmap in case it is left
     * unedited. Several images are compressed and sent at once. An empty or null list does
     * nothing.
     */
    public final void onImagesPicked(ArrayList<Uri> fileUris, ArrayList<Bitmap> bitmaps) {

        if (fileUris != null && fileUris.size() == 1) {
            Uri uri = fileUris.get(0);
            annotatingImage = true;
            Intent imageAnnotationIntent = new Intent(getContext(),
                    ImageAnnotationActivity.class);
            imageAnnotationIntent.putExtra("image_uri", uri);
            imageAnnotationIntent.putExtra("is_gallery_img", true);
            // Holds the content URI string as a File path, so setImageResponse's cleanup can name
            // it.
            cameraFile = new File(uri.toString());
            pendingBitmap = bitmaps.get(0);
            editedFile = ImageFileUtils.createEditedJpegFile(getContext(), "Submit Form");
            imageAnnotationIntent.putExtra("edited_image_path", Uri.fromFile(editedFile).getPath());
            getAppCompactActivity().startActivityForResult(imageAnnotationIntent, 107);
        } else if (fileUris != null && fileUris.size() > 0) {
            compressBitmaps(bitmaps);
        }
    }

    /**
     * Compresses on a background thread and handles the result on the UI thread, since the result
     * updates the page and dialogs.
     */
    public final void compressBitmaps(final ArrayList<Bitmap> bitmaps) {
        showLoader();
        Task.callInBackground(new Callable<ArrayList<String>>() {
            public ArrayList<String> call() {
                return FormViewHelper.compressBitmaps(getContext(), bitmaps);
            }
        }).continueWith(new Continuation<ArrayList<String>, Object>() {
            @Override
            public Object then(@NonNull Task<ArrayList<String>> task) {
                dismissProgress();
                if (task.isCancelled() || task.isFaulted()) {
                    showToast(StringResources.couldnot_upload_image);
                } else {
                    if (task.getResult() != null) {
                        setImageResponseList(task.getResult());
                    } else {
                        showToast(StringResources.couldnot_upload_image);
                    }

                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Same as compressBitmaps but reads images from URIs; a null or failed result shows the upload
     * error.
     */
    public final void compressImages(final ArrayList<Uri> fileUris) {
        showLoader();
        Task.callInBackground(new Callable<ArrayList<String>>() {
            public ArrayList<String> call() {
                return FormViewHelper.compressImages(getContext(), fileUris);
            }
        }).continueWith(new Continuation<ArrayList<String>, Object>() {
            @Override
            public Object then(@NonNull Task<ArrayList<String>> task) {
                dismissProgress();
                if (task.isCancelled() || task.isFaulted()) {
                    showToast(StringResources.couldnot_upload_image);
                } else {
                    if (task.getResult() != null) {
                        setImageResponseList(task.getResult());
                    } else {
                        showToast(StringResources.couldnot_upload_image);
                    }

                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Used when a gallery image comes back from annotation unedited; it compresses the bitmap kept
     * by onImagesPicked.
     */
    public final void submitCapturedBitmap() {
        if (pendingBitmap != null) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            bitmaps.add(pendingBitmap);
            compressBitmaps(bitmaps);
        } else {
            showToast(StringResources.couldnot_upload_image);
        }
    }

    public final void setImageResponseList(ArrayList<String> stringImages) {
        setImageResponse(stringImages);
    }

    /**
     * Wraps each compressed string as a JPEG data URL and sets it as the answer of the image
     * question in imageResponseJson. A call made before the page is ready only stores the list,
     * and pageLoaded replays it.
     */
    public final void setImageResponse(ArrayList<String> stringImages){

        imageResponses = stringImages;

        if(!pageLoaded){
            pageLoaded = true;
            Log.d("formview.txt","set image response failed because of page not load");
            return;
        }

        if (!imageResponseJson.isEmpty()) {

            Gson gson = GsonWrapper.createGson();
            FormUserResponse formResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, imageResponseJson, FormUserResponse.class) : gson.fromJson(imageResponseJson, FormUserResponse.class);

            if (formResponse != null && formResponse.getId() != null && !formResponse.getId().isEmpty()) {
                ArrayList<String> responseImages = new ArrayList<>();
                for (String img : stringImages) {
                    img = "data:image/jpeg;base64," + img;
                    responseImages.add(img);
                }

                formResponse.setResponse(responseImages);
                try {
                    Gson unescapedGson = new GsonBuilder().disableHtmlEscaping().create();
                    String responseJson = unescapedGson instanceof Gson ? GsonInstrumentation.toJson(unescapedGson,formResponse) : unescapedGson.toJson(formResponse);
                    String finalResponse = escapeForJs(responseJson);

                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The page call waits 500 ms after being posted to the UI thread.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    webView.evaluateJavascript("javascript:setResponse('" + finalResponse + "')", null);
                                    ConsoleLogger.info("formview.txt","image response set ");
                                    try {
                                        // Gallery originals from the annotation path are kept;
                                        // camera and edited files are deleted and rescanned once
                                        // their content has been sent.
                                        if(annotatingImage){
                                            annotatingImage = false;
                                        } else {
                                            ImageFileUtils.deleteFilesAndScan(getContext(), new File[]{cameraFile, editedFile});
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            },500);

                        }
                    });

                } catch (Exception e) {
                    ConsoleLogger.error("formview.txt", e.getMessage());
                }
            } else {
                ConsoleLogger.error("formview.txt", "Could not save image response");
                showToast(StringResources.failed_to_save_image);
            }

        } else {
            ConsoleLogger.error("formview.txt", "Could not save image response");
            showToast(StringResources.failed_to_save_image);
        }
    }

    /**
     * The signed-in user comes from the session. Any other non-empty userId is fetched
     * asynchronously, and currentUser stays unchanged until that fetch returns a user.
     */
    private void getWorkFlowUser() {
        if(userId != null && !userId.isEmpty() && !userId.equals(Helper.getUser(getContext()).getUid())) {
            Helper.getUser(getContext(),userId).continueWith(new Continuation<User, Object>() {
                @Override
                public Object then(@NonNull Task<User> task) {

                    if(task.getResult() != null){
                        currentUser = task.getResult();
                    }
                    return null;
                }
            });
        } else if(userId.equals(Helper.getUser(getContext()).getUid())){
            currentUser = SessionHelper.getCurrentUser(getContext());
        }
    }

    /**
     * Serialises the local answers cache to JSON.
     */
    private String getResponseToRestore(){

        HashMap<String,Object> formToRestore = recentResponses;

        Gson gson = GsonWrapper.createGson();
        return gson instanceof Gson ? GsonInstrumentation.toJson(gson,formToRestore) : gson.toJson(formToRestore);
    }

    /**
     * Stores an answer for an indexed id "key/n" in the list under "key", padding with nulls up to
     * n. For example, with [a] and "q/2" the list becomes [a, null, v]. With [a, null, c] and
     * "q/1" the null slot is filled: [a, v, c]. With [a, b] and "q/1", v is inserted and b shifts:
     * [a, v, b]. A null value changes nothing, and a non-numeric index throws.
     */
    public final void putResponseValue(String id, Object value) {
        ArrayList<Object> arrayList = new ArrayList<>();
        if(recentResponses != null) {
            if (recentResponses.get(id.split("/")[0]) != null) {
                // A copy is made, so the stored list is replaced rather than edited in place.
                ArrayList<Object> savedList = (ArrayList<Object>) recentResponses.get(id.split("/")[0]);
                if ((savedList != null) && (savedList.size() > 0)) {
                    for (int i = 0; i < savedList.size(); i++) {
                        arrayList.add(savedList.get(i));
                    }
                }
                if (value != null) {
                    int index = Integer.parseInt(id.split("/")[1]);
                    while (arrayList.size() < index) {
                        arrayList.add(null);
                    }
                    if (index < arrayList.size() && arrayList.get(index) == null) {
                        arrayList.set(index, value);
                    } else {
                        arrayList.add(index, value);
                    }
                    recentResponses.put(id.split("/")[0], arrayList);
                }

            } else {
                if (value != null) {
                    int index = Integer.parseInt(id.split("/")[1]);
                    while (arrayList.size() < index) {
                        arrayList.add(null);
                    }
                    arrayList.add(index, value);
                    recentResponses.put(id.split("/")[0], arrayList);
                }
            }
        }
    }

    /**
     * Dismisses the image-processing loader if it was created; errors are ignored.
     */
    public final void dismissProgress() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Same permission ladder as checkCameraAndPick with video-specific messages; once both are
     * granted, id 1 records with the camera and any other id opens the video picker.
     */
    public final void checkVideoPermissionAndPick(int id) {
        if (!PermissionDialogHelper.checkCameraPermission(getContext()) && !PermissionDialogHelper.checkStoragePermission(getContext())) {
            PermissionDialogHelper permHelper = new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setCameraPermission(true)
                    .setStoragePermission(true)
                    .build();
            permHelper.showPermissionAlertDialog(getContext(),
                    getContext().getString(StringResources.camera_storage_permission_message));

            return;
        }

        if (!PermissionDialogHelper.checkCameraPermission(getContext())) {
            PermissionDialogHelper permHelper = new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setCameraPermission(true)
                    .build();
            permHelper.showPermissionAlertDialog(getContext(),
                    getContext().getString(StringResources.nugget_creation_video_permission_message));

            return;
        }

        if (!PermissionDialogHelper.checkStoragePermission(getContext())) {
            PermissionDialogHelper permHelper = new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setStoragePermission(true)
                    .build();
            permHelper.showPermissionAlertDialog(getContext(),
                    getContext().getString(StringResources.video_storage_permission_message));
            return;
        }

        if (id == 1) {
            recordVideo();
        } else {
            launchMediaPicker();
        }
    }

    /**
     * Does nothing when the launcher was not registered.
     */
    public final void launchMediaPicker() {
        if (mediaPickerLauncher != null) {
            mediaPickerLauncher.launch(new PickVisualMediaRequest.Builder()
            .setMediaType(androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                    .build());
        }
    }

    /**
     * Offers record, gallery or cancel in a bottom sheet. If building it throws, a plain list from
     * video_picker_choices is shown instead, where item 0 records and item 1 picks.
     */
    public final void showVideoPicker() {
        try {
            SheetDialog mBottomSheetDialog = new SheetDialog(getAppCompactActivity(), AppThemeResources.BottomSheetDialogTheme);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View sheetView = inflater.inflate(LayoutIds.dialog_video_picker, null);
            LinearLayout llCamera = sheetView.findViewById(ViewIds.llTakeVideo);
            LinearLayout llGallery = sheetView.findViewById(ViewIds.llVideoFromGallery);
            LinearLayout llCancel = sheetView.findViewById(ViewIds.llCancel);

            llCamera.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkVideoPermissionAndPick(1);
                    mBottomSheetDialog.dismiss();

                }
            });

            llGallery.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkVideoPermissionAndPick(2);
                    mBottomSheetDialog.dismiss();
                }
            });

            llCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                }
            });

            mBottomSheetDialog.setContentView(sheetView);
            mBottomSheetDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(getAppCompactActivity());
            String[] items = getContext().getResources().getStringArray(ArrayResources.video_picker_choices);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            checkVideoPermissionAndPick(1);
                            break;
                        case 1:
                            checkVideoPermissionAndPick(2);
                            break;
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Records into a FileProvider URI at high quality (extra value 1) under request 25, which
     * handleRecordedVideo picks up.
     */
    public void recordVideo() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        outputUri = getOutputMediaFileUri();
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY , 1);

        getAppCompactActivity().startActivityForResult(takeVideoIntent, 25);
    }

    /**
     * Builds a file name from the current epoch milliseconds, e.g. 1000 gives
     * "VID_TEMP_1000_.mp4", in the app's external Movies directory. It stores the path in
     * recordedFilePath and returns a shareable content URI for it.
     */
    private Uri getOutputMediaFileUri() {
        File mediaFile;
        String fileName = "VID_TEMP_" + new Date().getTime() + "_" + ".mp4";
        recordedFilePath = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).toString() + File.separator + fileName;
        mediaFile = new File(recordedFilePath);
        return FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", mediaFile);
    }

    /**
     * Uploads the file recorded through getOutputMediaFileUri, flagged as coming from the camera.
     */
    public final void handleRecordedVideo(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            String mediaPath = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).toString() + File.separator
                    + "VID_TEMP_" + new Date().getTime() + "_" + ".mp4";
            Uri.fromFile(new File(mediaPath));
            startVideoUpload(recordedFilePath, true);
        }
    }

    private void onMediaPicked(Uri uri, String path) {
        startVideoUpload(path, false);
    }

    /**
     * Uses the first selected file's path from "extra_result_selection_path"; an unreadable or
     * empty path uploads nothing, and an empty selection shows an error toast.
     */
    public final void handleGalleryVideoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<Uri> selection = FilePicker.getSelectionUris(data);
            if (selection != null && !selection.isEmpty()) {
                Uri uri = selection.get(0);

                String mediaPath = "";
                try {
                    mediaPath = (String) ((ArrayList<Object>)data.getExtras().get("extra_result_selection_path")).get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!mediaPath.isEmpty()) {
                    startVideoUpload(mediaPath, false);
                }
            } else {
                showToast(StringResources.error_loading_video);
            }
        }
    }

    /**
     * Target of the HTMLOUT bridge; it logs the page HTML sent from onPageFinished.
     */
    public class LoadListener{
        @JavascriptInterface
        public void processHTML(String html)
        {
            Log.e("result",html);
        }
    }

    /**
     * After a 1 second delay, it first sets the question to a placeholder storage URL, which also
     * refreshes gsStoragePath. It then starts VideoUploadService with that path, so the order of
     * these two steps matters.
     */
    public final void startVideoUpload(String mediaPath, boolean fromCamera) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setImageResponseById(videoResponseId, false);
                Intent intent = new Intent(getContext(), VideoUploadService.class);
                intent.putExtra("receiverTag", new VideoUploadReceiver(new Handler()));
                intent.putExtra("actualVideoPath", mediaPath);
                intent.putExtra("videoResponseId", videoResponseId);
                intent.putExtra("isVideoFromCamera",fromCamera);
                intent.putExtra("videoStorageRefPath",gsStoragePath);

                // From Android 8 (O) onward the upload runs as a foreground service, except where
                // isXiaomiDevice is true, which uses a plain service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isXiaomiDevice()) {
                    getContext().startForegroundService(intent);
                } else {
                    getContext().startService(intent);
                }
            }
        }, 1000);
    }

    /**
     * Receives the upload service's outcome on the thread of the Handler it was built with. A
     * failure clears the question's answer; success sets the download URL.
     */
    public class VideoUploadReceiver extends ResultReceiver {

        public VideoUploadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultData != null) {
                boolean failed = resultData.getBoolean("failed");
                String videoId = resultData.getString("videoResponseId");
                Log.d("formview.txt", "videoId " + videoId);

                if (failed) {
                    setImageResponseById(videoId, true);
                } else {
                    String url = resultData.getString("videoUrl");
                    Log.d("formview.txt", "videoUrl " + url);
                    setVideoResponse(url, videoId, false);
                }
            }
        }
    }

    /**
     * Compares Build.MANUFACTURER without regard to case; any exception yields false.
     */
    public final boolean isXiaomiDevice() {
        try {
            String manufacturer = Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts bytes by reading the whole stream in 8 KB chunks, e.g. 20000 bytes read as 8192 +
     * 8192 + 3616. Errors return whatever was counted, 0 if opening failed.
     */
    public final long getFileSize(Uri uri) {
        long size = 0;

        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);

            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                size += read;
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Mirrors startVideoUpload for files: after 1 second it sets a placeholder, which refreshes
     * pdfStoragePath, then starts VideoUploadService2 with the URI, path, id and storage path.
     */
    public final void uploadPdf(String mediaPath, Uri fileUri) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setVideoResponseById(pdfResponseId, false);
                Intent intent = new Intent(getContext(), VideoUploadService2.class);
                intent.putExtra("receiverTag", new PdfUploadReceiver(new Handler()));
                intent.putExtra("pdfUri", fileUri);
                intent.putExtra("actualPdfPath", mediaPath);
                intent.putExtra("pdfResponseId", pdfResponseId);
                intent.putExtra("pdfStorageRefPath", pdfStoragePath);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isXiaomiDevice()) {
                    getContext().startForegroundService(intent);
                } else {
                    getContext().startService(intent);
                }
            }
        }, 1000);
    }

    /**
     * Same as VideoUploadReceiver but matches results by "pdfResponseId" and reads "pdfUrl".
     */
    public class PdfUploadReceiver extends ResultReceiver {

        public PdfUploadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultData != null) {
                boolean failed = resultData.getBoolean("failed");
                String videoId = resultData.getString("pdfResponseId");
                Log.d("formview.txt", "Id " + videoId);

                if (failed) {
                    setVideoResponseById(videoId, true);
                } else {
                    String url = resultData.getString("pdfUrl");
                    Log.d("formview.txt", "videoUrl " + url);
                    setVideoResponseFromMap(url, videoId, false);
                }
            }
        }
    }

    public final void setVideoResponseById(String videoId, boolean failed) {
        setVideoResponseFromMap(null, videoId, failed);
    }

    /**
     * Location variant of submitResponse. After a fix it shares the section, then shares with
     * users and notifies the workflow when the response holds a share request.
     */
    public final void checkLocationAndSubmitResponse(final FormUserResponse formUserResponse) {
        //check if location is turned ON
        if (!PermissionDialogHelper.checkLocationPermission(getContext())) {
            PermissionDialogHelper permHelper = new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setLocationPermission(true)
                    .build();
            permHelper.showPermissionAlertDialog(getContext(), getContext().getString(StringResources.location_permission_required));
            return;
        }

        //check if location is ENABLED
        if (!checkLocationEnabled(getContext())) {
            return;
        }

        showProgress();
        LocationHelper.getLastLocation(getContext())
                .continueWith((task) -> {
                    Location location = task.getResult();

                    hideProgress();

                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();

                        shareForm(formUserResponse.getSectionId());

                        if (formUserResponse.getShareRequest() != null) {
                            getFormViewHelper().shareWithUsers(getContext(), formKey,responseKey, formUserResponse.getShareRequest(),userId);
                            if(workflowEnabled){
                                getFormViewHelper().notifyWorkflow(getContext(), formKey, userId, responseKey);
                            }

                        }

                    } else {
                        showErrorDialog("Try again", "Failed to capture location");
                    }
                    return null;
                });
    }

    /**
     * Workflow step submission. Without a form key it only logs; otherwise it waits for location
     * when the form asks for it.
     */
    public final void submitResponse(final FormUserResponse formUserResponse) {
        String formKey = this.formKey;

        if (formKey == null || formKey.isEmpty()) {
            ConsoleLogger.error("formview.txt", "formKey null or empty");
            return;
        }

        hideKeyboard();

        if (captureLocation) {
            checkLocationAndSubmitResponse(formUserResponse);
        } else {
            shareForm(formUserResponse.getSectionId());
        }
    }

    /**
     * Shares one section (directory) of a workflow form and then closes with RESULT_OK and
     * "isWorkFlow" set. The last field is flushed first so its answer is stored before sharing.
     */
    public final void shareForm(String directory) {
        submitLastInputFieldResponse();

        if (isEdit) {
            if (captureLocation) {
                getFormViewHelper()
                        .saveSectionLocation(getContext(), formKey, latitude, longitude, responseKey, directory, userId);
            }

            submitTime = System.currentTimeMillis();
            getFormViewHelper()
                    .shareSection(getContext(), formKey, submitTime, responseKey, directory, userId);
            FormDraftStore.clearDraft(getContext(), formKey, responseKey);
            saveDraftIfNeeded();

        } else {
            if (captureLocation) {
                getFormViewHelper()
                        .saveSectionLocation(getContext(), formKey, latitude, longitude, responseKey, directory, userId);
            }

            submitTime = System.currentTimeMillis();
            getFormViewHelper()
                    .shareSection(getContext(), formKey, submitTime, responseKey, directory, userId);
            FormDraftStore.clearDraft(getContext(), formKey, responseKey);
            saveDraftIfNeeded();
        }
        showToast("Form shared successfully");

        Intent intent = new Intent();
        intent.putExtra("isWorkFlow", true);
        getAppCompactActivity().setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }

    /**
     * A missing key or null map means false; a present value is cast to Boolean, so any other type
     * would throw ClassCastException.
     */
    public final void setWorkflowEnabled(HashMap<String, Object> form){
        if (form != null) {
            if(form.containsKey("isWorkflowEnabled")){
                workflowEnabled = (Boolean) form.get("isWorkflowEnabled");
            } else {
                workflowEnabled = false;
            }

        } else {
            workflowEnabled = false;
        }
    }

    public final void setCaptureLocation(HashMap<String, Object> form) {
        if (form != null) {
            if (form.containsKey("captureLocation")) {
                captureLocation = (Boolean) form.get("captureLocation");
            } else {
                captureLocation = false;
            }
        } else {
            captureLocation = false;
        }
    }

    /**
     * Unlike the other flags, sharing defaults to true when the key or the map is missing.
     */
    public final void setCanShare(HashMap<String, Object> form){
        if (form != null) {
            if(form.containsKey("canShare")){
                canShare = (Boolean) form.get("canShare");
            } else {
                canShare = true;
            }
        } else {
            canShare = true;
        }
    }

    /**
     * Uploads the signature only when the form requires one and one has been captured.
     */
    public final void saveDraftIfNeeded() {
        if (signatureRequired && signatureStr != null) {
            getFormViewHelper().saveSignature(getContext(),formKey,signatureStr,responseKey,userId);
        }
    }

    /**
     * Reads the decoded text from "qrDecodedValue" and writes it to the question that asked for
     * the scan.
     */
    public final void handleQrResult(Intent data) {
        if (data != null) {
            String decodeValue = data.getStringExtra("qrDecodedValue");
            sendQrResponse(decodeValue);
            Log.d("formview.txt", "qr val: " + decodeValue);
        }
    }

    /**
     * Needs the question JSON saved by QRScanner. It sets a one-item response list and posts it to
     * the page after 200 ms; missing JSON or id shows a failure toast.
     */
    public final void sendQrResponse(String response) {
        if(!qrResponseJson.isEmpty()) {
            Gson gson = GsonWrapper.createGson();

            FormUserResponse formUserResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, this.qrResponseJson, FormUserResponse.class) : gson.fromJson(this.qrResponseJson, FormUserResponse.class);

            if (formUserResponse != null && formUserResponse.getId() != null && !formUserResponse.getId().isEmpty()) {
                ArrayList<String> responses = new ArrayList<>();
                responses.add(response);
                formUserResponse.setResponse(responses);
                try {
                    Gson unescapedGson = new GsonBuilder().disableHtmlEscaping().create();
                    String finalFormUserResponse = escapeForJs(unescapedGson instanceof Gson ? GsonInstrumentation.toJson(unescapedGson, formUserResponse) : unescapedGson.toJson(formUserResponse));

                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    webView.evaluateJavascript("javascript:setResponse('" + finalFormUserResponse + "')", null);
                                }
                            }, 200);
                        }
                    });
                } catch (Exception e) {
                    ConsoleLogger.error("formview.txt", e.getMessage());
                }
            } else {
                showToast("Failed!");
            }
        } else {
            showToast("Failed");
        }
    }

    /**
     * Looks up the question JSON by id; an unknown id makes Gson return null and nothing is sent.
     * Every call builds a new storage reference, updating gsStoragePath. With failed the answer
     * list is empty; otherwise it holds the URL, or the storage reference's gs URL when url is
     * null.
     */
    public final void setVideoResponse(String url, String videoId, boolean failed) {
        if (videoResponses != null) {
            Gson gson = GsonWrapper.createGson();
            FormUserResponse formUserResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, videoResponses.get(videoId), FormUserResponse.class) : gson.fromJson(videoResponses.get(videoId), FormUserResponse.class);
            if (formUserResponse != null) {
                ArrayList<String> responses = new ArrayList<>();

                videoStorageRef = getVideoStorageRefForUpload(formUserResponse.getId());
                gsStoragePath = videoStorageRef.getPath();
                videoStorageUrl = videoStorageRef.toString();

                if (!failed) {
                    if (url == null) {
                        responses.add(videoStorageUrl);
                    } else {
                        responses.add(url);
                    }
                }
                formUserResponse.setResponse(responses);
                String finalResponse;
                Gson unescapedGson = new GsonBuilder().disableHtmlEscaping().create();
                finalResponse = unescapedGson instanceof Gson ? GsonInstrumentation.toJson(unescapedGson, formUserResponse) : unescapedGson.toJson(formUserResponse);

                Log.d("FormView", "VideoResponse " + finalResponse);
                String escapedResponse = escapeForJs(finalResponse);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript("javascript:setResponse('" + escapedResponse + "')", null);
                    }
                });
            }
        }
    }

    public final StorageReference getVideoStorageRefForUpload(String id) {
        String VIDEO_CHAT_REF = KnowNuggetsSDK.getInstance().getAppInstance(getContext()).getOptions().getStorageBucket();
        String organisationKey = SessionHelper.getOrganization(getContext());
        StorageReference storageReference =
                FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()))
                        .getReferenceFromUrl("gs://" + VIDEO_CHAT_REF);

        storageReference = storageReference
                .child(organisationKey)
                .child("forms")
                .child(formKey)
                .child(Helper.getUser(getContext()).getUid())
                .child(id)
                .child("form_video_" + new Date().getTime() + ".mp4");

        return storageReference;
    }

    /**
     * Called with no URL, so a non-failed call sends the storage reference URL as a placeholder
     * answer.
     */
    public final void setImageResponseById(String videoId, boolean failed) {
        setVideoResponse(null, videoId, failed);
    }

    /**
     * File counterpart of setVideoResponse; it reads pdfResponseMap and updates pdfStoragePath.
     */
    public final void setVideoResponseFromMap(String url, String videoId, boolean failed) {
        if (pdfResponseMap != null) {
            Gson gson = GsonWrapper.createGson();
            FormUserResponse formUserResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, pdfResponseMap.get(videoId), FormUserResponse.class) : gson.fromJson(pdfResponseMap.get(videoId), FormUserResponse.class);
            if (formUserResponse != null) {
                ArrayList<String> responses = new ArrayList<>();

                pdfStorageRef = getVideoStorageRef(formUserResponse.getId());
                pdfStoragePath = pdfStorageRef.getPath();
                pdfStorageUrl = pdfStorageRef.toString();

                if (!failed) {
                    if (url == null) {
                        responses.add(pdfStorageUrl);
                    } else {
                        responses.add(url);
                    }
                }
                formUserResponse.setResponse(responses);
                String finalResponse;
                Gson unescapedGson = new GsonBuilder().disableHtmlEscaping().create();

                finalResponse = unescapedGson instanceof Gson ? GsonInstrumentation.toJson(unescapedGson, formUserResponse) : unescapedGson.toJson(formUserResponse);

                Log.d("FormView", "VideoResponse " + finalResponse);
                String escapedResponse = escapeForJs(finalResponse);
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript("javascript:setResponse('" + escapedResponse + "')", null);
                    }
                });
            }
        }
    }

    /**
     * Same layout as getVideoStorageRefForUpload but with a file name of the form
     * form_pdf_<ms>.pdf.
     */
    public final StorageReference getVideoStorageRef(String videoId) {
        String VIDEO_CHAT_REF = KnowNuggetsSDK.getInstance().getAppInstance(getContext()).getOptions().getStorageBucket();
        String organisationKey = SessionHelper.getOrganization(getContext());
        StorageReference storageReference =
                FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()))
                        .getReferenceFromUrl("gs://" + VIDEO_CHAT_REF);

        storageReference = storageReference
                .child(organisationKey)
                .child("forms")
                .child(formKey)
                .child(Helper.getUser(getContext()).getUid())
                .child(videoId)
                .child("form_pdf_" + new Date().getTime() + ".pdf");

        return storageReference;
    }

    /**
     * Sends the chosen user as the answer to the contact question kept in contactResponseJson.
     * Before the page is ready it only stores the user, and pageLoaded replays it.
     */
    private void setSelectedMangerResponse(User selectedManager) {
        this.selectedManager = selectedManager;
        if(!pageLoaded){
            pageLoaded = true;
            Log.d("formview.txt","set manager set response return");
            return;
        }
        Log.d("formview.txt","set manager set response");

        Gson gson = GsonWrapper.createGson();

        FormUserResponse formUserResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, contactResponseJson, FormUserResponse.class) : gson.fromJson(contactResponseJson, FormUserResponse.class);

        HashMap<String, String> responseHashMap = new HashMap<>();

        responseHashMap.put("userName", selectedManager.getFirstName(false) + " "+ selectedManager.getLastName(false));
        // Concatenation with "" turns a null key, designation or avatar into the text "null".
        responseHashMap.put("userId", "" + selectedManager.getKey());
        responseHashMap.put("designation", "" + selectedManager.getDesignation());
        responseHashMap.put("avatar", "" + selectedManager.getAvatar());
        responseHashMap.put("identifier", selectedManager.getIdentifier());

        ArrayList<HashMap<String, String>> responses = new ArrayList<>();
        responses.add(responseHashMap);

        if (formUserResponse == null) return;

        formUserResponse.setResponse(responses);
        Gson unescapedGson = new GsonBuilder().disableHtmlEscaping().create();

        String response = unescapedGson instanceof Gson ? GsonInstrumentation.toJson(unescapedGson, formUserResponse) : unescapedGson.toJson(formUserResponse);
        String finalResponse = escapeForJs(response);
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:setResponse('" + finalResponse + "')", null);
            }
        });
    }

    /**
     * Tells EventBus subscribers that this response counts as submitted.
     */
    public final void postFormSubmitEvent() {
        EventBus.getDefault().post(new FormSubmitStateEvent(true));
    }

    public final void postFormSubmitEventFalse() {
        EventBus.getDefault().post(new FormSubmitStateEvent(false));
    }


    /**
     * Delivered on the main thread; hands picked images to onImagesPicked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaPickerEvent(MediaPickEvent mediaPickerEvent) {
        Log.d("mediaPickerEvent", "event CALLED");
        onImagesPicked(mediaPickerEvent.getUris(), mediaPickerEvent.getBitmaps());
    }


    /**
     * Loads a definition already held in memory (an open or close form) together with
     * editedFormResponse. A map without "questions" hides Submit and shows a dialog whose OK
     * closes the activity.
     */
    private void setFormMap(HashMap<String, Object> formMap) {
        setSignatureRequired(formMap);
        if (formMap != null && formMap.containsKey("questions")) {
            HashMap<String, Object> questions = (HashMap<String, Object>) formMap.get("questions");
            this.formMap = formMap;
            setCaptureLocation(formMap);
            Gson questionsGson = GsonWrapper.createGson();
            if (questionsGson instanceof Gson) {
                GsonInstrumentation.toJson(questionsGson, questions);
            } else {
                questionsGson.toJson(questions);
            }
            Gson gson = GsonWrapper.createGson();
            String questionsString = gson instanceof Gson ? GsonInstrumentation.toJson(gson, formMap) : gson.toJson(formMap);
            loadFormHtml(questionsString,
                    editedFormResponse);

        } else {
            submitView.setVisibility(GONE);
            showErrorMessage(getContext().getString(StringResources.error), getContext().getString(StringResources.error_retrieving_data));
        }
    }

    /**
     * Final submission. It flushes the last field, stores location, informs the listener, submits,
     * clears the local draft and saves the signature. Issue forms then return the response id to
     * the caller; other forms show the success dialog.
     */
    public final void submitForm(boolean isRejected) {
        submitLastInputFieldResponse();

        if (isEdit) {
            if(captureLocation) {
                getFormViewHelper().saveLocation(getContext(), formKey, latitude, longitude, responseKey,userId);
            }
            submitTime = System.currentTimeMillis();

            if (listener != null)
                listener.onSubmitted(submitTime,responseKey);

            getFormViewHelper().submitResponse(getContext(), formKey, issueId, submitTime, responseKey, isRejected,userId);
            FormDraftStore.clearDraft(getContext(), formKey,responseKey);
            saveDraftIfNeeded();

        } else {
            if(captureLocation){getFormViewHelper().saveLocation(getContext(), formKey, latitude, longitude, responseKey,userId);}

            submitTime = System.currentTimeMillis();

            if (listener != null)
                listener.onSubmitted(submitTime,responseKey);

            getFormViewHelper().submitResponse(getContext(), formKey, issueId, submitTime, responseKey, isRejected,userId);
            FormDraftStore.clearDraft(getContext(), formKey, responseKey);
            saveDraftIfNeeded();
        }

        // Issue forms skip the success dialog and return "responseId" to the caller with
        // RESULT_OK.
        if (closeForm != null){
            Intent closeForm = new Intent();
            closeForm.putExtra("responseId", responseKey);
            getAppCompactActivity().setResult(Activity.RESULT_OK, closeForm);
            getAppCompactActivity().finish();

        } else if (openForm != null){
            Intent closeForm = new Intent();
            closeForm.putExtra("responseId", responseKey);
            getAppCompactActivity().setResult(Activity.RESULT_OK, closeForm);
            getAppCompactActivity().finish();

        } else {
            showSubmitDialog(canShare);// default case
        }
    }

    /**
     * New and edited forms finish with RESULT_OK and other forms go back; an exception while
     * deciding falls back to the same choice.
     */
    public final void finishAfterSubmit() {
        try {
            if (getAppCompactActivity() == null || getAppCompactActivity().isFinishing()) {
                if (isNew) {
                    if (getAppCompactActivity() != null) {
                        getAppCompactActivity().setResult(Activity.RESULT_OK);
                        getAppCompactActivity().finish();
                        return;
                    }
                } else if (isEdit) {
                    if (getAppCompactActivity() != null) {
                        getAppCompactActivity().setResult(Activity.RESULT_OK);
                        getAppCompactActivity().finish();
                        return;
                    }
                } else {
                    onBackPressed();
                }

            } else {
                Nugget nugget = new Nugget();
                nugget.setKey(formKey);
                nugget.setClassificationType("forms");
                nugget.setType("forms");

                if (isNew) {
                    if (getAppCompactActivity() != null) {
                        getAppCompactActivity().setResult(Activity.RESULT_OK);
                        getAppCompactActivity().finish();
                    }
                } else if (isEdit) {
                    if (getAppCompactActivity() != null) {
                        getAppCompactActivity().setResult(Activity.RESULT_OK);
                        getAppCompactActivity().finish();
                    }
                } else {
                    onBackPressed();
                }
            }
        } catch (Exception e) {
            if (isNew) {
                if (getAppCompactActivity() != null) {
                    getAppCompactActivity().setResult(Activity.RESULT_OK);
                    getAppCompactActivity().finish();
                }
            } else if (isEdit) {
                if (getAppCompactActivity() != null) {
                    getAppCompactActivity().setResult(Activity.RESULT_OK);
                    getAppCompactActivity().finish();
                }
            } else {
                onBackPressed();
            }
        }

    }

    /**
     * Builds the page's button labels as Base64 JSON. With workflow on, the labels are workflow
     * ones; issue forms get "NEXT" and a close or report label; plain forms get PREVIEW and
     * SUBMIT. "edit" is always present.
     */
    public final String buildFormConfig(){
      HashMap<String, Object> formConfig = new HashMap<>();

      if(workflowEnabled){
          formConfig.put("type","form_workflow");
          formConfig.put("preview", "Next");
          formConfig.put("send_to_next", "Send to Next");
          formConfig.put("submit", "Submit");
          formConfig.put("approve", "Approve");
          formConfig.put("reject", "Reject");
      } else {
          if(closeForm != null || openForm != null) {
              formConfig.put("type", "form");
              formConfig.put("preview", "NEXT");

              if (closeForm != null){
                  formConfig.put("submit", "CLOSE ISSUE");
              } else {
                  formConfig.put("submit", "REPORT ISSUE");
              }
          } else {
              formConfig.put("type","form");
              formConfig.put("preview", "PREVIEW");
              formConfig.put("submit", "SUBMIT");
          }
      }

      formConfig.put("edit", "Edit");

      Gson gson = GsonWrapper.createGson();
      String configStr = gson instanceof Gson ? GsonInstrumentation.toJson(gson,formConfig) : gson.toJson(formConfig);

      return encodeBase64(configStr);
    }

    /**
     * Uses the platform default charset and Base64.DEFAULT, which adds line breaks that some
     * callers strip.
     */
    public final String encodeBase64(String str){
        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private String escapeForJs(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Sends the definition, answers and config to the page's updateFormDefinition function, then
     * marks the page as loaded. For an edit, the final boolean is true for sent forms and for the
     * user's own responses, except received workflow forms. New forms pass a fixed literal as the
     * third argument and false.
     */
    public final void updateFormDefinition(String formJson, boolean isEdit, String baseUrl) {
        String userInfo = "";

        User currentUser = SessionHelper.getCurrentUser(getContext());
        HashMap<String, Object> userInfoMap = new HashMap<>();

        if(currentUser != null){
            userInfoMap.put("userId", Helper.getUser(getContext()).getUid());
            userInfoMap.put("userName", currentUser.getFirstName() + " " + currentUser.getLastName());
            userInfoMap.put("avatar", currentUser.getAvatar());
            userInfoMap.put("designation", currentUser.getDesignation());
            userInfoMap.put("department", currentUser.getDepartment());
            userInfoMap.put("identifier", currentUser.getIdentifier());

            userInfo = Base64.encodeToString(toJsonString(userInfoMap).getBytes(), Base64.DEFAULT);
            userInfo = userInfo.replaceAll("[\\n]", "");
        }

        // With either storage permission missing, the stored answers field is cleared.
        if(!hasStoragePermission()){
            editedFormResponse = null;
        }

        hideProgressCard();
        submitView.setVisibility(VISIBLE);

        if (formJson != null && !formJson.isEmpty()) {
            if (isEdit) {
                ConsoleLogger.info("formview.txt","page response set edit");
                if (isSent){
                    webView.evaluateJavascript("javascript:updateFormDefinitionBase64('"+userInfo+"', '" + JsonUtils.escapeString(encodeBase64(formJson))
                            + "', '" + JsonUtils.escapeString(encodeBase64(baseUrl))
                            + "', '" + JsonUtils.escapeString(buildFormConfig()) + "',true," + captureLocation + ")", null);
                } else if (isMyResponses){
                    if(isReceivedForm && workflowEnabled){
                        webView.evaluateJavascript("javascript:updateFormDefinitionBase64('"+userInfo+"', '" + JsonUtils.escapeString(encodeBase64(formJson))
                                + "', '" + JsonUtils.escapeString(encodeBase64(baseUrl))
                                + "', '" + JsonUtils.escapeString(buildFormConfig()) + "',false," + captureLocation + ")", null);
                    } else {
                        webView.evaluateJavascript("javascript:updateFormDefinitionBase64('"+userInfo+"', '" + JsonUtils.escapeString(encodeBase64(formJson))
                                + "', '" + JsonUtils.escapeString(encodeBase64(baseUrl))
                                + "', '" + JsonUtils.escapeString(buildFormConfig()) + "',true," + captureLocation + ")", null);
                    }
                }else {
                    webView.evaluateJavascript("javascript:updateFormDefinitionBase64('"+userInfo+"', '" + JsonUtils.escapeString(encodeBase64(formJson))
                            + "', '" + JsonUtils.escapeString(encodeBase64(baseUrl))
                            + "', '" + JsonUtils.escapeString(buildFormConfig()) + "',false," + captureLocation + ")", null);
                }
            } else {
                ConsoleLogger.info("formview.txt","page response set new");

                Log.d("form_field",buildFormConfig().replaceAll("[\\n]", ""));
                // Config newlines are stripped here, whereas the edit calls pass the config
                // through JsonUtils.escapeString only.
                webView.evaluateJavascript("javascript:updateFormDefinitionBase64('"+userInfo+"', '" + JsonUtils.escapeString(encodeBase64(formJson))
                        +"','e30=','"+buildFormConfig().replaceAll("[\\n]", "")+"',false," + captureLocation + ")", null);

            }

            pageLoaded = true;

        } else {
            showToast(getContext().getString(StringResources.error_retrieving_data));
        }
    }

    /**
     * True only when both write and read external storage are granted.
     */
    public final boolean hasStoragePermission() {
        return getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs after the camera returns (request 102). It adds the photo to the media index and opens
     * annotation into a fresh editedFile under request 103.
     */
    public final void captureImageForEdit() {
        if (cameraFile != null) {
            scanMediaFile(cameraFile);
            Intent imageAnnotationIntent = new Intent(getContext(),
                    ImageAnnotationActivity.class);
            imageAnnotationIntent.putExtra("image_path", Uri.fromFile(cameraFile).getPath());
            editedFile = ImageFileUtils.createEditedJpegFile(getContext(), "Submit Form");
            imageAnnotationIntent.putExtra("edited_image_path", Uri.fromFile(editedFile).getPath());
            getAppCompactActivity().startActivityForResult(imageAnnotationIntent, 103);
        } else {
            showToast(StringResources.couldnot_upload_image);
        }
    }

    public final void submitCaptureImage() {
        if (cameraFile != null) {
            ArrayList<Uri> fileUris = new ArrayList<>();

            fileUris.add(Uri.fromFile(cameraFile));
            compressImages(fileUris);
        } else {
            showToast(StringResources.couldnot_upload_image);
        }
    }

    /**
     * After annotation (103), an edited image is sent from editedFile and an unedited one from the
     * original cameraFile.
     */
    public final void handleImageResult(Intent data) {
        if (data == null) {
            showToast(StringResources.couldnot_upload_image);
            return;
        }

        boolean isEdited = data.getBooleanExtra("is_edited", false);

        if (isEdited) {
            if (editedFile != null) {
                scanMediaFile(editedFile);
                ArrayList<Uri> fileUris = new ArrayList<>();

                fileUris.add(Uri.fromFile(editedFile));
                compressImages(fileUris);
            } else {
                showToast(StringResources.couldnot_upload_image);
            }
        } else {
            submitCaptureImage();//submitted without editing
        }
    }

    /**
     * Takes the User in the "user" extra as the selected manager and sends it to the page; no user
     * changes nothing.
     */
    public final void handleUserResult(Intent data){
        User selectedUser = null;
        if (data != null && data.getExtras() != null) {
            selectedUser = (User) data.getExtras().get("user");
        }
        if(selectedUser!=null) {
            manager = selectedUser;
            setSelectedMangerResponse(selectedUser);
        }
    }

    /**
     * After gallery annotation (107), an edited image is sent from editedFile and an unedited one
     * from the bitmap kept in pendingBitmap.
     */
    public final void handleEditResult(Intent data) {
        if (data == null) {
            showToast(StringResources.couldnot_upload_image);
            return;
        }

        boolean isEdited = data.getBooleanExtra("is_edited", false);

        if (isEdited) {//if annotated
            if (editedFile != null) {
                scanMediaFile(editedFile);
                ArrayList<Uri> fileUris = new ArrayList<>();

                fileUris.add(Uri.fromFile(editedFile));
                compressImages(fileUris);
            } else {
                showToast(StringResources.couldnot_upload_image);
            }
        } else {
            submitCapturedBitmap();
        }
    }

    /**
     * Stores the Base64 signature from "sign_str" and submits immediately without location.
     */
    public final void handleSignatureResult(Intent data) {
        if (data != null) {
            signatureStr = data.getStringExtra("sign_str");//signature in base64
            submitWithoutLocation();
        }
    }

    /**
     * A single picked file with a path goes to annotation (103), several files are compressed
     * together, and an empty pick shows an error.
     */
    public final void handleMultiImageResult(Intent data) {
        if (data != null) {
            List<Uri> selection = FilePicker.getSelectionUris(data);
            ArrayList<Uri> fileUris = new ArrayList<>(selection);

            if (!fileUris.isEmpty()) {
                if (fileUris.size() == 1) {
                    List<String> paths = FilePicker.getSelectionPaths(data);
                    if (paths != null && !paths.isEmpty()) {
                        annotatingImage = true;
                        Intent imageAnnotationIntent = new Intent(getContext(),
                                ImageAnnotationActivity.class);
                        imageAnnotationIntent.putExtra("image_path", paths.get(0));
                        cameraFile = new File(paths.get(0));
                        editedFile = ImageFileUtils.createEditedJpegFile(getContext(), "Submit Form");
                        imageAnnotationIntent.putExtra("edited_image_path", Uri.fromFile(editedFile).getPath());
                        getAppCompactActivity().startActivityForResult(imageAnnotationIntent, 103);
                    }
                } else {
                    compressImages(fileUris);
                }
            } else {
                showToast(StringResources.couldnot_upload_image);
            }
        }
    }

    /**
     * A cancelled or failed result returns early, so no handler ever sees a resultCode other than
     * RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ConsoleLogger.info("formview.txt", "onactivityresult");
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 107:
                handleEditResult(data);
                break;
            // Result of the user search started by openUserSearch; request 26 is handled the same
            // way.
            case 121:
                handleUserResult(data);
                break;
            case 24:
                handleGalleryVideoResult(resultCode, data);
                break;
            case 25:
                handleRecordedVideo(resultCode);
                break;
            case 26:
                handleUserResult(data);
                break;
            case 27:
                handleVideoResult(data);
                break;
            case 100:
                handleSignatureResult(data);
                break;
            case 101:
                handleMultiImageResult(data);
                break;
            case 102:
                captureImageForEdit();
                break;
            case 103:
                handleImageResult(data);
                break;
            case 104:
                handleQrResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * Cancels both pending timers so no callback touches a detached view, drops the helper, and
     * undoes the EventBus registration from bindViews.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelDelayedTasks();
        cancelInitialTimeout();
        cleanUp();

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The dialog cannot be dismissed by tapping outside. Save works only when something was drawn;
     * it encodes the signature and sends it as the answer to the question in formUserResponseJson.
     */
    public final void showSignatureDialog(String formUserResponseJson) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutIds.signature_dialog, null);
        final SignatureView signatureView = view.findViewById(ViewIds.signatureView);
        final ImageView ivClose = view.findViewById(ViewIds.ivClose);
        final TextView tvClear = view.findViewById(ViewIds.tvClear);
        final TextView tvSave = view.findViewById(ViewIds.tvSave);

        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);

            ivClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            tvClear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (signatureView != null) {
                        signatureView.clearCanvas();
                    }
                }
            });

            tvSave.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (signatureView != null) {
                        if (!signatureView.isBitmapEmpty()) {
                            dialog.dismiss();
                            saveSignature(signatureView);
                            if (signatureStr != null && !signatureStr.isEmpty()) {
                                setFormResponse(formUserResponseJson, signatureStr);
                            }
                        } else {
                            showToast(getContext().getString(StringResources.enter_signature));
                        }
                    }
                }
            });

            dialog.show();
        }
    }

    public final void saveSignature(SignatureView signatureView) {
        Bitmap signBitmap = signatureView.getSignatureBitmap();
        // Scaled with bounds 320 and 240 before Base64 encoding.
        signatureStr = BitmapUtils.encodeToBase64Scaled(signBitmap, 320, 240);
    }

    /**
     * Sets the signature data URL as the question's answer and attaches the signed-in user's
     * Base64 info (id, name, avatar, designation, department), then posts it to the page.
     */
    public final void setFormResponse(String formUserResponseJson, String signStr) {
        String finalResponse = formUserResponseJson;
        Gson gson = GsonWrapper.createGson();

        FormUserResponse formUserResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, finalResponse, FormUserResponse.class) : gson.fromJson(finalResponse, FormUserResponse.class);

        String userInfo = "";

        User currentUser =  SessionHelper.getCurrentUser(getContext());
        if(currentUser != null){
            HashMap<String, Object> userInfoMap = new HashMap<>();
            userInfoMap.put("userId", Helper.getUser(getContext()).getUid());
            userInfoMap.put("userName", currentUser.getFirstName() + " " + currentUser.getLastName());
            userInfoMap.put("avatar", currentUser.getAvatar());
            userInfoMap.put("designation", currentUser.getDesignation());
            userInfoMap.put("department", currentUser.getDepartment());
            userInfo = Base64.encodeToString(toJsonString(userInfoMap).getBytes(), Base64.DEFAULT);
            userInfo = userInfo.replaceAll("[\\n]", "");
        }

        if (formUserResponse != null) {
            ArrayList<String> responses = new ArrayList<>();
            responses.add("data:image/jpeg;base64," + signStr);
            formUserResponse.setResponse(responses);
            formUserResponse.setUserInfo(userInfo);

            Gson unescapedGson = new GsonBuilder().disableHtmlEscaping().create();

            String response = escapeForJs(unescapedGson instanceof Gson ? GsonInstrumentation.toJson(unescapedGson, formUserResponse) : unescapedGson.toJson(formUserResponse));
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("javascript:setResponse('" + response + "')", null);
                }
            });
        }
    }

    /**
     * Asks the media scanner to index the file so it shows up in galleries; a null file is only
     * logged.
     */
    public final void scanMediaFile(File file) {
        if (file != null) {
            MediaScannerConnection.scanFile(
                    getContext(),
                    new String[]{file.getAbsolutePath()},
                    null,
                    null
            );
        } else {
            ConsoleLogger.error("formview.txt", "scanFile() failed because file is null");
        }
    }

    /**
     * Creates the loader dialog once and reuses it afterwards; nothing is shown while the activity
     * is finishing.
     */
    public final void showLoader() {
        try {
            if (!getAppCompactActivity().isFinishing()) {
                if (progressDialog == null) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getAppCompactActivity());
                    LayoutInflater inflater = LayoutInflater.from(getAppCompactActivity());
                    View view = inflater.inflate(LayoutIds.custom_progress_layout, null);
                    TextView tvloaderText = view.findViewById(ViewIds.tvLoaderText);
                    tvloaderText.setText(StringResources.processing_please_wait);
                    dialog.setView(view);
                    progressDialog = dialog.create();

                    if (progressDialog.getWindow() != null) {
                        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    }

                    showProgressDialog();
                } else {
                    showProgressDialog();
                }
            }
        } catch (Exception e) {
            ConsoleLogger.error("formview.txt", e.getMessage());
        }
    }

    /**
     * Expects progressDialog to exist, which showLoader ensures.
     */
    public final void showProgressDialog() {
        if (progressDialog.getWindow() != null) {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Restricting lists travel through FormDataHolder, with flags set only for non-empty lists.
     * The search is single-select, users only, under request 121.
     */
    public final void openUserSearch(ArrayList<User> usersList, ArrayList<String> idsList) {
        Intent userSearchIntent = new Intent(getContext(), UserSearchActivity.class);
        if (usersList != null && usersList.size() > 0) {
            FormDataHolder.setUsers(usersList);
            userSearchIntent.putExtra("restrictUser", true);
        }
        if(idsList != null && idsList.size() > 0){
            FormDataHolder.setGroups(idsList);
            userSearchIntent.putExtra("restrictGroup", true);
        }
        userSearchIntent.putExtra("singleSelect" , true);
        userSearchIntent.putExtra("showOnlyUsers" , true);
        getAppCompactActivity().startActivityForResult(userSearchIntent, 121);
    }

    public Boolean isWorkFlowEnabled(){
        return workflowEnabled;
    }

    /**
     * Caches an answer locally by question id. Ids with a slash go through putResponseValue as
     * indexed list entries, where errors are caught and logged. Plain ids store the response only
     * when it is non-null.
     */
    public final void saveFormResponse(String response) {
        Gson gson = GsonWrapper.createGson();
        FormUserResponse formUserResponse = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, response, FormUserResponse.class) : gson.fromJson(response, FormUserResponse.class);
        if (formUserResponse != null && formUserResponse.getId() != null && !formUserResponse.getId().isEmpty()) {
            if(formUserResponse.getId().contains("/")){
                try {
                    putResponseValue(formUserResponse.getId(), formUserResponse.getResponse());
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                if (formUserResponse.getResponse()!= null) {
                    recentResponses.put(formUserResponse.getId(),formUserResponse.getResponse());
                }
            }
        }
    }

    /**
     * Fetches the definition and the response details in parallel. The definition sets the flags
     * and loads the page with editedFormResponse. The details set the submitted state, the single
     * saved location and the per-section locations.
     */
    public final void loadFormData() {
        if (formKey != null) {
            getFormViewHelper().getFormDefinition(getContext(), formKey).continueWith(new Continuation<HashMap<String, Object>, Object>() {
                @Override
                public Object then(@NonNull Task<HashMap<String, Object>> task) {
                    hideProgressCard();
                    if (task.isCancelled() || task.isFaulted()) {
                        showToast(getContext().getString(StringResources.error_retrieving_data));
                    } else {
                        HashMap<String, Object> formMap = task.getResult();
                        setSignatureRequired(formMap);
                        setCanShare(formMap);
                        setWorkflowEnabled(formMap);

                        if (formMap != null && formMap.containsKey("questions")) {
                            FormView.this.formMap = formMap;
                            HashMap<String, Object> questions = (HashMap<String, Object>) formMap.get("questions");
                            Gson gson = GsonWrapper.createGson();
                            String formJson = gson instanceof Gson ? GsonInstrumentation.toJson(gson, formMap) : gson.toJson(formMap);
                            setCaptureLocation(formMap);
                            loadFormHtml(formJson, editedFormResponse);
                        } else {
                            submitView.setVisibility(GONE);
                            showErrorMessage(getContext().getString(StringResources.error),
                                    getContext().getString(StringResources.error_retrieving_data));
                        }
                    }
                    return null;
                }
            });
        }

        getFormViewHelper().getResponseDetails(getContext(), formKey, responseKey, userId).continueWith(new Continuation<HashMap<String, Object>, Object>() {
            @Override
            public Object then(@NonNull Task<HashMap<String, Object>> task) {
                if (task.getResult() != null) {
                    HashMap<String, Object> responseMap = task.getResult();
                    FormView.this.responseData = responseMap;
                    handleSubmittedState(responseMap);
                    if (responseMap.containsKey("location") && responseMap.get("location") instanceof HashMap){
                        HashMap<String, Object> location = (HashMap<String,Object>)responseMap.get("location");
                        if(location.containsKey("lat")){
                            // The cast assumes the stored coordinates arrive as Double values.
                            FormView.this.latitude = (Double) location.get("lat");
                        }

                        if(location.containsKey("lng")){
                            FormView.this.longitude = (Double) location.get("lng");
                        }
                    }

                    if (responseMap.containsKey("locations") && responseMap.get("locations") instanceof HashMap){
                        HashMap<String, Object> locationMap = (HashMap<String,Object>)responseMap.get("locations");
                        FormView.this.locations = locationMap;
                    }
                }
                return null;
            }
        });
    }

    /**
     * A missing key or null map means false; a present value is cast to Boolean.
     */
    public final void setSignatureRequired(HashMap<String, Object> form) {
        if (form != null) {
            if (form.containsKey("isSignatureRequired")) {
                signatureRequired = (Boolean) form.get("isSignatureRequired");
            } else {
                signatureRequired = false;
            }
        } else {
            signatureRequired = false;
        }
    }

    /**
     * Stores an answer on the response record after checking that both the answer and the form key
     * are present; edit and new forms make the same call.
     */
    public final void saveUserResponse(String response) {
        if (response == null || response.isEmpty()) {
            ConsoleLogger.error("formview.txt", "Response null or empty");
            return;
        }

        if (formKey == null || formKey.isEmpty()) {
            ConsoleLogger.error("formview.txt", "formKey null or empty");
            return;
        }

        if (isEdit) {
            getFormViewHelper().saveResponse(getContext(), formKey, responseKey, response,userId);
        } else {
            getFormViewHelper().saveResponse(getContext(), formKey, responseKey, response,userId);
        }
    }

    /**
     * Same guards as saveUserResponse, but stores through saveMessageResponse.
     */
    public final void saveOtherResponse(String response) {
        if (response == null || response.isEmpty()) {
            ConsoleLogger.error("formview.txt", "Response null or empty");
            return;
        }

        if (formKey == null || formKey.isEmpty()) {
            ConsoleLogger.error("formview.txt", "formKey null or empty");
            return;
        }

        if (isEdit) {
            getFormViewHelper().saveMessageResponse(getContext(), formKey, responseKey, response,userId);
        } else {
            getFormViewHelper().saveMessageResponse(getContext(), formKey, responseKey, response,userId);
        }
    }

    /**
     * With sharing allowed it offers PDF, share and OK, where OK finishes via finishAfterSubmit.
     * Otherwise it offers OK and share, with the showDownloadPdf flag passed to the dialog.
     * submitForm passes canShare, so that flag is false in this branch.
     */
    public final void showSubmitDialog(boolean showDownloadPdf) {
        try {
            if (!((Activity) getContext()).isFinishing()){
                if(canShare){
                    DialogUtils.showThreeButtonDialog(getContext(),
                            StringResources.make_pdf,
                            StringResources.share,
                            StringResources.ok,
                            StringResources.success,
                            StringResources.form_submitted_successfully, true, false,
                            new DialogUtils.ThreeButtonListener() {
                                @Override
                                public void onFirstBtnClicked() {
                                    onSaveAndSharePdfClicked();
                                }
                                @Override
                                public void onSecondBtnClicked() {
                                    listener.onShareClicked();
                                }
                                @Override
                                public void onThirdBtnClicked() {
                                    finishAfterSubmit();
                                }
                            });
                } else {
                    DialogUtils.showOkCancelDialogResPlain(getContext(),
                            StringResources.ok,
                            StringResources.share,
                            StringResources.success,
                            StringResources.form_submitted_successfully,
                            showDownloadPdf,false, new DialogUtils.OkCancelListener() {
                                @Override
                                public void onOkClicked() {
                                    finishNugget();
                                }
                                @Override
                                public void onCancelClicked() {
                                    if (listener != null) {
                                        listener.onShareClicked();
                                    }
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error dialog whose OK closes the activity; it is skipped while the activity is finishing,
     * and any exception is swallowed.
     */
    public final void showErrorMessage(String s, String format) {
        try {
            if(!getAppCompactActivity().isFinishing())
                DialogUtils.showOkCancelDialogDefaultLabels(getContext(), s, format, false, false,
                        new DialogUtils.OkCancelListener() {
                            @Override
                            public void onOkClicked() {
                                getAppCompactActivity().finish();
                            }
                            @Override
                            public void onCancelClicked() {}
                        });
        } catch (Exception e) {}
    }

    /**
     * Closes after submission: new and edited forms return RESULT_OK, and any other form goes
     * back.
     */
    public final void finishNugget() {
        Nugget nugget = new Nugget();
        nugget.setKey(formKey);
        nugget.setClassificationType("forms");
        nugget.setType("forms");


        if (isNew) {
            if (getAppCompactActivity() != null) {
                getAppCompactActivity().setResult(Activity.RESULT_OK);
                getAppCompactActivity().finish();
            }
        } else if (isEdit) {
            if (getAppCompactActivity() != null) {
                getAppCompactActivity().setResult(Activity.RESULT_OK);
                getAppCompactActivity().finish();
            }
        } else {
            onBackPressed();
        }

    }

    /**
     * Warns that the form is unsubmitted. "Do not submit" clears the local draft, discards the
     * server response and leaves, or for notification launches opens the forms list through the
     * listener. "Back" just closes the dialog. The "yes" option is hidden.
     */
    public void promptConfirmCloseDialog() {
        try {
            if(!getAppCompactActivity().isFinishing()) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(LayoutIds.save_form_draft_dialog, null);
                TextView tvMessage = view.findViewById(ViewIds.tvMessage);
                tvMessage.setText("You have not submitted this form");
                final TextView tvNo = view.findViewById(ViewIds.tvNo);
                tvNo.setText("Do not submit");
                final TextView tvYes = view.findViewById(ViewIds.tvYes);
                tvYes.setVisibility(GONE);
                final TextView tvCancel = view.findViewById(ViewIds.tvCancel);
                tvCancel.setText("Back");
                alertDialog.setView(view);
                final AlertDialog dialog = alertDialog.create();
                if (dialog != null) {
                    if (dialog.getWindow() != null) {
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                        tvYes.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ConsoleLogger.error("FormView", "" + pageOpenedTime);
                                dialog.dismiss();
                                getAppCompactActivity().setResult(Activity.RESULT_OK);
                                getAppCompactActivity().finish();
                            }
                        });

                        tvNo.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                FormDraftStore.clearDraft(getContext(), formKey, responseKey);

                                if (formKey == null || formKey.isEmpty()) {
                                    ConsoleLogger.error("formview.txt", "formKey null or empty");
                                } else {
                                    getFormViewHelper().discardResponse(getContext(), formKey, pageOpenedTime,responseKey,userId);
                                }

                                if (isFromNotification) {
                                    if (listener != null) {
                                        listener.openFormsListPage();
                                    } else {
                                        getAppCompactActivity().finish();
                                    }
                                } else {
                                    getAppCompactActivity().finish();
                                }
                            }
                        });

                        tvCancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Issue forms ask before leaving; Discard deletes the started response and finishes the
     * activity.
     */
    public void promptIssueDialog() {
        try {
            if(!((Activity)getContext()).isFinishing())
                DialogUtils.showOkCancelDialogRes(getContext(), StringResources.discard, StringResources.cancel, StringResources.form_issue_warning, StringResources.issue_form_discard_message, true, true,
                        new DialogUtils.OkCancelListener() {
                            @Override
                            public void onOkClicked() {
                                if (openForm != null || closeForm != null) {
                                    getFormViewHelper().discardResponse(getContext(), formKey, pageOpenedTime, responseKey, userId);
                                }
                                getAppCompactActivity().finish();
                            }
                            @Override
                            public void onCancelClicked() {}
                        });
        } catch (Exception ignored) {}

    }

    /**
     * The notification flag is not used; promptConfirmCloseDialog reads the field of the same
     * name.
     */
    public void promptDialogAndFinish(boolean isFromNotification) {
        promptConfirmCloseDialog();
    }

    /**
     * Edit button: returns the page from review to editing and swaps the edit/submit bar for the
     * Preview button.
     */
    public final void reviewForm() {
        if (editSubmitLayout != null) {
            editSubmitLayout.setVisibility(GONE);
        }

        if (previewView != null) {
            previewView.setVisibility(VISIBLE);
        }

        if (webView != null) {
            webView.evaluateJavascript("javascript:review(false)", null);
        }
    }

    /**
     * Rejects files over 15,000,000 bytes, e.g. a 16 MB file, with a size alert; smaller files are
     * uploaded by URI and path.
     */
    public final void handleVideoResult(Intent data) {
        if (data != null) {
            if (getFileSize(data.getData()) > 15000000) {
                showToast(StringResources.chat_pdf_size_alert);
                return;
            }

            Uri fileUri = data.getData();
            uploadPdf(fileUri.getPath(), fileUri);
        }
    }

    /**
     * Posts true only when sharing is allowed, the response has "submittedAt" and there is no
     * issue; otherwise false. A null response posts nothing.
     */
    public final void handleSubmittedState(HashMap<String, Object> response) {
        if (response != null) {
            if (canShare && response.containsKey("submittedAt") && (issueId == null || issueId.isEmpty())) {
                postFormSubmitEvent();
            } else {
                postFormSubmitEventFalse();
            }
        }
    }

    /**
     * Reached from a valid isValid reply on the bridge thread, so the swap is posted to the UI
     * thread. It shows the edit/submit bar, hides Preview and puts the page into review.
     */
    public final void showWebView() {
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (editSubmitLayout != null) {
                        editSubmitLayout.setVisibility(VISIBLE);
                    }

                    if (previewView != null) {
                        previewView.setVisibility(GONE);
                    }

                    webView.evaluateJavascript("javascript:review(true)", null);

                }
            });
        }

    }
}
