/*
 * Shows one issue, passed as a Nugget in the host activity's intent extras, as a screen with
 * header details, a newest-first timeline of progress updates, a remark box, and actions for
 * media, severity, mute, close and reopen. Construction reads the extras and inflates and binds
 * the layout. It then loads the latest ten updates through IssueFbHelper, after which it
 * subscribes to updates newer than the latest one, while a separate database listener tracks the
 * mute flag. Live status, severity and new-update callbacks come back through the
 * IssueLiveListener methods and decide which of the start, close and reopen buttons show. Media
 * flows start activities on the host with request codes, and their results come back through
 * onActivityResult. That method routes each code to a handler, and the handlers read bytes off the
 * UI thread and hand them to IssueFbHelper for upload.
 */
package com.renrirel.knownuggetssdk.views.issue.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.UploadTask;
import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.AppThemeResources;
import com.renrirel.knownuggetssdk.Dimens;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.CarouselActivity;
import com.renrirel.knownuggetssdk.activities.form.FormViewActivity;
import com.renrirel.knownuggetssdk.activities.issue.IssueCloseActivity;
import com.renrirel.knownuggetssdk.dialogHelper.PermissionDialogHelper;
import com.renrirel.knownuggetssdk.imageAnnotation.ImageAnnotationActivity;
import com.renrirel.knownuggetssdk.modelClasses.IssueSeverity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;
import com.renrirel.knownuggetssdk.modelClasses.incidentreporting.IssuePrefetchData;
import com.renrirel.knownuggetssdk.utils.BitmapUtils;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.ConsoleLogger;
import com.renrirel.knownuggetssdk.utils.DateTimeFormats;
import com.renrirel.knownuggetssdk.utils.DialogUtils;
import com.renrirel.knownuggetssdk.utils.DimensionUtils;
import com.renrirel.knownuggetssdk.utils.ImageFileUtils;
import com.renrirel.knownuggetssdk.utils.NetworkUtils;
import com.renrirel.knownuggetssdk.utils.SessionHelper;
import com.renrirel.knownuggetssdk.utils.StringUtils;
import com.renrirel.knownuggetssdk.views.issue.model.IssueFbHelper;
import com.renrirel.knownuggetssdk.views.issue.model.UserIssue;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import app.issue.adapter.IssueAdapter;
import app.issues.IssueReportHelper;
import app.issues.MediaUploadListener;
import app.nugget.media.FilePicker;
import app.nugget.media.MimeType;
import picker.PickerConfig;
import severity.SeverityPickerDialog;
import audio.AudioPlayerDialog;
import audio.AudioRecordDialog;
import mute.MuteHelper;
import ui.groupmembers.GroupMembersActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Combines three roles: a layout that binds its own widgets, the click handler for those widgets
 * and for the progress dialog's cancel button, and the receiver of adapter and live-database
 * callbacks. Many methods cast getContext() to Activity, and showSeverityDialog casts it to
 * AppCompatActivity, so the view must be created with such a context.
 */
@Instrumented
public class IssueView extends RelativeLayout implements IssueAdapter.OnIssueActionListener, View.OnClickListener, IssueFbHelper.IssueLiveListener {

    public EditText remarkInput;
    public Button startButton;
    public Button closeButton;
    public Button retryButton;
    public Button progressCancelButton;
    public ImageView attachmentIcon;
    public ImageView sendIcon;
    public ImageView moreIcon;
    public TextView progressMessageView;
    public RecyclerView progressList;
    public CardView progressCard;
    public CardView retryCard;
    public TextView noDataView;

    /**
     * Newest update on screen; its key is where registerIssueListener starts listening for newer
     * updates. It stays an empty UserIssue with no key until the first page arrives.
     */
    public UserIssue latestIssue = new UserIssue();
    /**
     * Oldest update on screen; its key is the cursor onLoadMore pages back from, and a null key
     * makes onLoadMore return without fetching.
     */
    public UserIssue oldestIssue = new UserIssue();
    public TextView titleView, statusView, typeView, reportedOnView, locationView;
    public Nugget nugget;
    /**
     * Set by the status callbacks. It is passed to every media upload, and while true it
     * suppresses the gamification popup after remarks, starts and severity changes.
     */
    public boolean isClosed = false;
    public boolean isFromFeed;

    /**
     * Read only in onIssueStatusChanged, where a "started" status takes its own branch only when
     * this is true; otherwise "started" falls through to the final branch.
     */
    public boolean canStart = false;
    /**
     * Read once, when setupRecyclerView builds the adapter, so changing it afterwards does not
     * reach the adapter.
     */
    public boolean canEdit = false;

    public IssueAdapter adapter;
    public File editedFile;
    public File cameraFile;
    /**
     * Carries the ten-second timeout for the first page of updates; clearUpdateTimeout drops every
     * pending message on it at once.
     */
    public Handler updateHandler = new Handler();
    /**
     * Despite its name, carries the ten-second timeout for loading older updates, started by
     * onLoadMore and cleared when that fetch returns.
     */
    public Handler uploadHandler = new Handler();
    /**
     * Static, so getTempVideoPath can read it without an instance; the value is shared by every
     * IssueView and holds whatever path the most recent bindViews call wrote.
     */
    public static String tempVideoPath;
    public Uri videoUri;
    public ArrayList<IssueSeverity> severities = new ArrayList<>();
    public String startRemark;
    public AlertDialog progressDialog;
    public UploadTask uploadTask;
    /**
     * Message body shown by cancelUploadDialog; uploadImageAt switches it to the photo-specific
     * text when it starts an image upload.
     */
    public int uploadCancelMessage = StringResources.you_have_cancelled_file_upload;
    public boolean isFromCompletedTask;
    public Button reopenButton;
    public String issueId;
    public ArrayList<UserIssue> issueUpdates;
    public LinearLayout severityLayout;
    public LinearLayout locationLayout;
    public TextView severityView;
    public TextView progressTitleView;
    /**
     * Current severity name and colour, cached from onIssueSeverityChanged so that updateSeverity
     * can compare a new pick against them.
     */
    public String severity = "", severityColor = "";
    public IssueFbHelper issueFbHelper;
    public ConnectivityReceiver connectivityReceiver;
    /**
     * Time of the last accepted click from SystemClock.elapsedRealtime, used by onClick to drop
     * clicks that arrive within 1500 ms of it.
     */
    public long lastClickTime = 0;

    public IssueInteractionListener interactionListener;

    public PopupWindow popupWindow;
    public boolean isMuted = false;
    public DatabaseReference muteRef;
    public ValueEventListener muteListener;
    /**
     * Image payloads that uploadImageAt uploads one index at a time; saveMediaDetails compares its
     * size with imageDetails to know when every image is done.
     */
    public ArrayList<byte[]> imageBytes = new ArrayList<>();
    /**
     * Countdown that uploadImageAt uses to decide whether another index follows; a value of 1
     * marks the last image.
     */
    public int remainingUploads = 0;

    /**
     * Per-image details collected while several images upload, written to the issue in one call
     * once its size matches imageBytes.
     */
    public ArrayList<HashMap<String, Object>> imageDetails = new ArrayList<>();

    /**
     * Close-form settings filled by parseCloseFormConfig. showCloseConfirmation opens the form
     * only when hasCloseForm is true and formId, formName and closeQuestions are all non-null;
     * otherwise it opens IssueCloseActivity.
     */
    public HashMap<String, Object> closeForm;
    public boolean hasCloseForm = false;
    public String formId;
    public String formName;
    public HashMap<String, Object> closeQuestions;

    /**
     * Implemented by the host activity. initView casts the context to it and swallows a failed
     * cast, which leaves interactionListener null, so shareIssue then does nothing.
     */
    public interface IssueInteractionListener {
        void onShareClicked(Nugget nugget);

    }

    /**
     * Every constructor ends in initView, so the view reads its data from the hosting activity's
     * intent as soon as it is created, including when it is inflated from XML.
     */
    public IssueView(Context context) {
        super(context);
        initView(context, null);
    }

    public IssueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public IssueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Order matters here: the extras are checked first, then the layout is inflated and bound, and
     * only then are details filled and the update and mute listeners started, because each of
     * those later steps writes into views that bindViews looks up.
     */
    public final void initView(Context context, AttributeSet attrs) {
        // Assumes the context is an Activity; a missing extras bundle or a missing nugget finishes
        // that activity and returns before inflation, so the widget fields stay null.
        Bundle bundle = ((Activity) getContext()).getIntent().getExtras();
        if (bundle == null) {
            getActivity().finish();
            return;
        }
        try {
            this.interactionListener = (IssueInteractionListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
        nugget = (Nugget) bundle.getSerializable("nugget");
        isFromFeed = bundle.getBoolean("isFromFeed", false);
        isFromCompletedTask = bundle.getBoolean("isFromCompletedTask", false);
        if (nugget == null) {
            getActivity().finish();
            return;
        }
        // The nugget key serves as the issue id in every database call and upload this view makes.
        issueId = nugget.getKey();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (inflater == null) {
            return;
        }
        // With attachToRoot set to true, inflate returns this view itself, so bindViews searches
        // the whole hierarchy under it.
        View view = inflater.inflate(getLayout(), this, true);
        if (view == null) {
            return;
        }

        setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.knColorWhite));
        bindViews(view);
        // The adapter must exist before getIssueUpdates runs, because the update callbacks hand
        // their lists straight to it.
        setupRecyclerView();
        populateIssueDetails();
        getIssueUpdates();
        observeMuteState();
        // Two ways to find a close form: a nugget with an incident ID fetches that incident's
        // config and passes it whole to parseCloseFormConfig, and any other nugget fetches all
        // issue types and uses the one whose name equals its incident type.
        if (nugget != null && nugget.getIncidentID() != null && !nugget.getIncidentID().isEmpty()) {
            IssueFbHelper.getIssueConfig(getContext(), nugget.getIncidentID()).continueWith(new Continuation<HashMap<String, Object>, Object>() {
                @Override
                public java.lang.Object then(Task<HashMap<String, Object>> task) throws Exception {

                    // Set before the result is checked; showCloseConfirmation still needs formId,
                    // formName and closeQuestions to be filled before it opens the form.
                    hasCloseForm = true;

                    if (task.getResult() != null) {
                        HashMap<String, Object> map = task.getResult();
                        parseCloseFormConfig(map);
                    }

                    return null;
                }
            });

        } else {
            // Entries that are not maps or lack a String "name" are skipped. The name must equal
            // the nugget's incident type exactly, including case, and only a type with a
            // customForms.close map sets hasCloseForm.
            IssueFbHelper.getIssueTypes(getContext()).continueWith(new Continuation<HashMap<String, Object>, Object>() {
                @Override
                public java.lang.Object then(Task<HashMap<String, Object>> task) throws Exception {

                    if (task.getResult() != null) {
                        HashMap<String, Object> map = task.getResult();
                        for (String key : map.keySet()) {
                            if (map.get(key) != null && map.get(key) instanceof HashMap) {
                                HashMap<String, Object> issueTypeMap = (HashMap<String, Object>) map.get(key);
                                if (issueTypeMap.get("name") != null && issueTypeMap.get("name") instanceof String) {
                                    String issueType = (String) issueTypeMap.get("name");
                                    if (nugget != null && nugget.getIncidentType() != null) {
                                        if (issueType.equals(nugget.getIncidentType())) {
                                            if (issueTypeMap.get("customForms") != null && issueTypeMap.get("customForms") instanceof HashMap) {
                                                HashMap<String, Object> customForms = (HashMap<String, Object>) issueTypeMap.get("customForms");

                                                if (customForms.get("close") != null && customForms.get("close") instanceof HashMap) {
                                                    hasCloseForm = true;
                                                    HashMap<String, Object> closeForm = (HashMap<String, Object>) customForms.get("close");
                                                    // The whole type map is passed because
                                                    // parseCloseFormConfig descends into customForms and
                                                    // close itself.
                                                    parseCloseFormConfig(issueTypeMap);

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }

                    return null;
                }
            });
        }

        // A consumption event is recorded only when the screen was opened from the feed, as
        // flagged in the intent.
        if (isFromFeed) {
            Helper.recordConsumptionEvent(getContext(), nugget);
        }
    }

    /**
     * Layout resource that initView inflates into this view; the ids bindViews looks up must exist
     * in it.
     */
    public int getLayout() {
        return LayoutIds.view_issue;
    }

    public final void onLayoutReady() {
    }

    /**
     * The click listeners are guarded against missing views, but the send icon and remark input
     * are used unconditionally by disableSendButton and addRemarkWatcher, so the layout must
     * contain both.
     */
    public void bindViews(View root) {
        progressList = root.findViewById(ViewIds.rvIssueProgress);
        titleView = root.findViewById(ViewIds.tvIssueTitle);
        statusView = root.findViewById(ViewIds.tvIssueStatus);
        typeView = root.findViewById(ViewIds.tvIssueType);
        reportedOnView = root.findViewById(ViewIds.tvReportedOn);
        locationView = root.findViewById(ViewIds.tvIssueLocation);
        attachmentIcon = root.findViewById(ViewIds.ivAttachment);
        sendIcon = root.findViewById(ViewIds.ivSend);
        remarkInput = root.findViewById(ViewIds.etRemark);
        moreIcon = root.findViewById(ViewIds.ivMore);
        progressCard = root.findViewById(ViewIds.cvProgress);
        retryCard = root.findViewById(ViewIds.cvRetry);
        noDataView = root.findViewById(ViewIds.tvNoData);
        startButton = root.findViewById(ViewIds.bStart);
        closeButton = root.findViewById(ViewIds.bClose);
        retryButton = root.findViewById(ViewIds.bRetry);
        reopenButton = root.findViewById(ViewIds.bReopen);
        severityView = root.findViewById(ViewIds.tvSeverity);
        severityLayout = root.findViewById(ViewIds.llSeverity);
        locationLayout = root.findViewById(ViewIds.llLocation);

        if (titleView != null)
            titleView.setOnClickListener(this);
        if (locationView != null) locationView.setOnClickListener(this);
        if (attachmentIcon != null) attachmentIcon.setOnClickListener(this);
        if (sendIcon != null) sendIcon.setOnClickListener(this);
        if (moreIcon != null) moreIcon.setOnClickListener(this);
        if (startButton != null) startButton.setOnClickListener(this);
        if (closeButton != null) closeButton.setOnClickListener(this);
        if (retryButton != null) retryButton.setOnClickListener(this);
        if (reopenButton != null) reopenButton.setOnClickListener(this);
        // Built the same way as createVideoFile(2), so a video captured with request 200 is
        // written to exactly the path that uploadOfflineVideo later reads.
        tempVideoPath = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).toString() + File.separator + "VID_TEMP.mp4";
        // Send starts disabled because the remark box starts empty; the watcher enables it once
        // non-blank text appears.
        disableSendButton();
        addRemarkWatcher();
        onLayoutReady();
        // Default button state until a status callback arrives: start and reopen are made
        // INVISIBLE, so they keep their space, and only close is visible.
        showCloseButtonOnly();
    }

    /**
     * Fills the header from the nugget as passed in the intent; later live callbacks overwrite the
     * status and severity shown here.
     */
    public void populateIssueDetails() {
        updateTypeView();
        updateTitle();
        updateStatusView();
        updateSeverityBadge(nugget.getSeverity(), nugget.getSeverityColor());
        updateTimestampAndLocation();
    }

    public void updateTimestampAndLocation() {
        // A createdAt of zero or less leaves the date view as inflated. Otherwise the pattern
        // yields text such as "05 Mar 02:30 PM".
        if (nugget.getCreatedAt() > 0) {
            String date = DateTimeFormats.formatWithAmPm(nugget.getCreatedAt(), "dd MMM hh:mm a");
            reportedOnView.setText(date);
        }
        if (nugget.getIncidentLocation() != null && !nugget.getIncidentLocation().isEmpty()) {
            // With no location, both the row and its text view are hidden, so no empty label takes
            // space.
            locationLayout.setVisibility(VISIBLE);
            locationView.setText(nugget.getIncidentLocation());
        } else {
            locationLayout.setVisibility(GONE);
            locationView.setVisibility(GONE);
        }
    }

    public final void addRemarkWatcher() {
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming keeps whitespace-only input from enabling send: "   " trims to "" and
                // disables it, while " ok " enables it.
                if (s.toString().trim().isEmpty()) {
                    disableSendButton();
                } else {
                    enableSendButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Dims the icon to 40% and turns off both clickability and enabled state, so taps never reach
     * onClick.
     */
    public final void disableSendButton() {
        sendIcon.setAlpha(0.4f);
        sendIcon.setClickable(false);
        sendIcon.setEnabled(false);
    }

    public final void enableSendButton() {
        sendIcon.setAlpha(1.0f);
        sendIcon.setClickable(true);
        sendIcon.setEnabled(true);
    }

    public final void setupRecyclerView() {
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // The adapter captures canEdit here, and its listener is this view, which receives form,
        // remark, image, audio and load-more events.
        adapter = new IssueAdapter(viewPool, canEdit);
        adapter.setListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // The list fills from the top; the newest update sits at position 0 because
        // handleUpdatesResult reverses the fetched page and live updates are inserted at index 0.
        mLayoutManager.setStackFromEnd(false);
        progressList.setLayoutManager(mLayoutManager);
        progressList.setAdapter(adapter);
    }

    /**
     * Listens to clientOrganizations/<org>/mutePref/<uid>/issue/<issueId> on the secondary
     * database. With no organization in the session, no listener is attached and isMuted stays
     * false.
     */
    public final void observeMuteState() {
        String groupOrg = SessionHelper.getOrganization(getContext());
        if (groupOrg == null || groupOrg.isEmpty()) return;
        muteRef = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext()), Helper.getSecondaryDBurl(getContext())).getReference()
                .child("clientOrganizations")
                .child(groupOrg)
                .child("mutePref")
                .child(Helper.getUser(getContext()).getUid())
                .child("issue")
                .child(issueId);
        // keepSynced keeps a local copy of this node, so the mute icon can reflect its state from
        // that copy while the connection is down.
        muteRef.keepSynced(true);
        muteListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Any value at the node, whatever it holds, counts as muted; only a missing node
                // counts as unmuted. MuteHelper's mute and unmute calls change the node, and this
                // listener then updates the icon and isMuted.
                if (snapshot.getValue() == null) {
                    isMuted = false;
                    findViewById(ViewIds.ivMute).setVisibility(GONE);
                } else {
                    isMuted = true;
                    findViewById(ViewIds.ivMute).setVisibility(VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };

        muteRef.addValueEventListener(muteListener);
    }

    /**
     * Guarded because observeMuteState returns early without creating the reference or listener
     * when there is no organization.
     */
    public final void removeMuteListener() {
        if (muteRef != null && muteListener != null) {
            muteRef.removeEventListener(muteListener);
        }
    }

    public void updateTitle() {
        if (nugget.getName() != null && !nugget.getName().isEmpty()) {
            titleView.setText(nugget.getName());
        }
    }

    public void updateTypeView() {
        if (nugget.getIncidentType() != null && !nugget.getIncidentType().isEmpty()) {
            typeView.setText(nugget.getIncidentType());
        } else {
            typeView.setVisibility(GONE);
        }
    }

    /**
     * Matches "OPEN" and "CLOSED" ignoring case, so markOpen's "open" and markClosed's "Closed"
     * both display. Any other status, such as "started", hides the label.
     */
    public void updateStatusView() {
        if (nugget.getStatus() != null) {
            statusView.setVisibility(VISIBLE);
            if (nugget.getStatus().equalsIgnoreCase("OPEN")) {
                statusView.setText(StringResources.open);
                statusView.setTextColor(ContextCompat.getColor(getContext(), ColorResources.KnColorRed));
            } else if (nugget.getStatus().equalsIgnoreCase("CLOSED")) {
                statusView.setText(StringResources.closeC);
                statusView.setTextColor(ContextCompat.getColor(getContext(), ColorResources.green_color_picker));
            } else {
                statusView.setVisibility(GONE);
            }
        } else {
            statusView.setVisibility(GONE);
        }
    }

    /**
     * Draws an outlined rectangle with a 1.5 dp stroke and 2 dp corners in the severity colour,
     * with matching text. Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws on anything
     * else. A missing colour falls back to Color.RED, and an empty severity hides the row.
     */
    public void updateSeverityBadge(String severity, String severityColor) {
        if (severity != null && !severity.isEmpty()) {
            severityLayout.setVisibility(VISIBLE);
            if (severityColor != null && !severityColor.isEmpty()) {
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setStroke((int) DimensionUtils.dpToPx(getContext().getResources(), 1.5f), Color.parseColor(severityColor));

                // Set radius
                gd.setCornerRadius(DimensionUtils.dpToPx(getContext().getResources(), 2));

                severityView.setBackground(gd);
                severityView.setTextColor(Color.parseColor(severityColor));
                severityView.setText(severity);

            } else {
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setStroke((int) DimensionUtils.dpToPx(getContext().getResources(), 1.5f), Color.RED);

                // Set radius
                gd.setCornerRadius(DimensionUtils.dpToPx(getContext().getResources(), 2));

                severityView.setBackground(gd);
                severityView.setTextColor(Color.RED);
                severityView.setText(severity);

            }
        } else {
            severityLayout.setVisibility(GONE);
        }
    }

    /**
     * Handles request 20 from openVideoGalleryPicker and uses only the first selected URI.
     * Task.call reads the bytes on Bolts' background executor, and the continuation returns to the
     * UI thread because uploadVideoBytes touches views.
     */
    public final void handleVideoResult(Intent data) {
        List<Uri> uris = FilePicker.getSelectionUris(data);
        if (uris == null || uris.isEmpty()) {
            showToastResource(StringResources.error_loading_video);
            return;
        }
        final Uri uri = uris.get(0);
        // offload the file read + upload to background
        Task.call(new Callable<byte[]>() {
            @Override
            public byte[] call() {
                try {
                    return ImageFileUtils.readBytesFromUri(getContext(), uri);
                } catch (java.io.UncheckedIOException e) {
                    // An unchecked read failure becomes a null result, which the continuation logs
                    // instead of uploading.
                    return null;
                }
            }
        }).continueWith(new Continuation<byte[], Object>() {
            @Override
            public Object then(Task<byte[]> task) {
                byte[] bytes = task.getResult();
                if (bytes != null && bytes.length > 0) {
                    uploadVideoBytes(bytes);
                } else {
                    ConsoleLogger.logError("IssueView", "Byte array is null or zero length");
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Deletes the temporary capture file first, since the bytes are already in memory.
     * getIssueFbHelper creates the helper on demand, so whether the upload starts depends on
     * issueId being non-empty.
     */
    public final void uploadVideoBytes(byte[] bytes) {
        if (bytes != null) {
            if (tempVideoPath != null && !tempVideoPath.isEmpty()) {
                ImageFileUtils.deleteFilesQuietly(new File(tempVideoPath));
            }
            if (getIssueFbHelper() != null && issueId != null && !issueId.isEmpty()) {
                showUploadStatus();
                // Passes isClosed along with the bytes to the helper's offline video upload.
                getIssueFbHelper().uploadVideoOffline(getContext(), issueId, bytes, isClosed);
            }
        } else {
            showToast(getContext().getString(StringResources.couldnot_upload_video));
        }
    }

    public final void clearUpdateTimeout() {
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shows a full-width, non-focusable banner at the top of this view, so typing in the remark
     * box continues uninterrupted. Any banner already showing is dismissed first, so at most one
     * shows at a time, and each is dismissed after 6000 ms.
     */
    public final void showUploadPopup(int resTitle, int resMessage, boolean isGood) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (inflater == null) return;
            View view = inflater.inflate(LayoutIds.issue_media_upload_popup, null);
            if (isGood) {
                view.findViewById(ViewIds.rlRoot).setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.knColorPrimaryDark));
            } else {
                view.findViewById(ViewIds.rlRoot).setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.KnColorRed));
            }
            TextView title = view.findViewById(ViewIds.tvPopupTitle);
            TextView message = view.findViewById(ViewIds.tvPopupMessage);
            title.setText(resTitle);
            message.setText(resMessage);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.showAtLocation(this, Gravity.TOP, 0, 0);
            // The handler holds only a weak reference to this view, and when its message fires it
            // dismisses whichever popup the field holds at that moment.
            PopupWindowTimeOutHandler popupWindowTimeOutHandler = new PopupWindowTimeOutHandler(this);
            popupWindowTimeOutHandler.sendMessageDelayed(new Message(), 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static, with a WeakReference, so a pending six-second message does not keep a detached
     * IssueView alive. Its no-argument Handler constructor binds it to the looper of the creating
     * thread, which is the UI thread here.
     */
    public static class PopupWindowTimeOutHandler extends Handler {
        public WeakReference<IssueView> viewRef;

        public PopupWindowTimeOutHandler(IssueView v) {
            viewRef = new WeakReference<>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            IssueView v = viewRef.get();
            if (v == null) return;
            if (v.popupWindow != null) {
                v.popupWindow.dismiss();
            }
        }

    }

    public void onReopenClicked() {
        reopenIssue();
    }

    public final void onCloseClicked() {
        showCloseConfirmation();
    }

    /**
     * A blank remark does nothing. Otherwise the remark is written, and clearing the input
     * disables send through the watcher. The toast says whether the remark was added now or will
     * be added once online, the list scrolls to the newest item at position 0, and an "updated"
     * notification is requested.
     */
    public final void submitRemark() {
        dismissKeyboard();
        String remark = remarkInput.getText().toString().trim();
        if (getIssueFbHelper() != null && !remark.equals("")) {
            getIssueFbHelper().addRemark(getContext(), issueId, remark);
            remarkInput.setText("");

            if (NetworkUtils.isOnWifiOrMobile(getContext())) {
                showToast(getContext().getString(StringResources.remark_added));
            } else {
                showToast(getContext().getString(StringResources.remark_added_when_online));
            }

            progressList.scrollToPosition(0);
            getIssueFbHelper().raiseIssueNotificationRequest(getContext(), issueId, "updated");
            if (!isClosed) {
                getIssueFbHelper().showGamificationPopup(getContext(), nugget);
            }
        }
    }

    /**
     * Asks for both permissions when both are missing and for the single missing one otherwise;
     * the recording dialog opens only when audio and storage access are both granted.
     */
    public final void startAudioRecording() {
        if (!PermissionDialogHelper.checkAudioPermission(getContext()) && !PermissionDialogHelper.checkStoragePermission(getContext())) {
            new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setAudioPermission(true)
                    .setStoragePermission(true)
                    .build()
                    .showPermissionAlertDialog(getContext(), getContext().getString(StringResources.nugget_creation_audio_storage_perm_message));
        } else if (!PermissionDialogHelper.checkAudioPermission(getContext())) {
            new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setAudioPermission(true).build().showPermissionAlertDialog(getContext(), getContext().getString(StringResources.microphone_permission_message));
        } else if (!PermissionDialogHelper.checkStoragePermission(getContext())) {
            new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setStoragePermission(true).build().showPermissionAlertDialog(getContext(), getContext().getString(StringResources.storage_permission_message));
        } else {
            showAudioRecordingDialog();
        }
    }

    /**
     * Writes the "started" status with startRemark, which stays null unless a caller sets it, and
     * then requests a "started" notification.
     */
    public final void startIssue() {
        getIssueFbHelper().updateIssueStatus(getContext(), issueId, "started", startRemark);
        getIssueFbHelper().raiseIssueNotificationRequest(getContext(), issueId, "started");
        if (!isClosed) {
            getIssueFbHelper().showGamificationPopup(getContext(), nugget);
        }
    }

    /**
     * Opens IssueCloseActivity in reopen mode. Coming from a completed task, it uses request 411,
     * which onActivityResult maps to finishing this activity on RESULT_OK; otherwise the activity
     * is started without expecting a result.
     */
    public final void reopenIssue() {
        Intent intent = new Intent(getContext(), IssueCloseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("nugget", nugget);
        bundle.putBoolean("isReopenIssue", true);
        intent.putExtras(bundle);

        if (getActivity() != null) {
            if (isFromCompletedTask) {
                getActivity().startActivityForResult(intent, 411);
            } else {
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Called by ConnectivityReceiver when the device goes offline, and acts only when an upload
     * task is recorded, which uploadImageAt sets. Both dialog buttons only close the dialog, and a
     * finishing activity gets no dialog.
     */
    public final void cancelUpload() {
        if (uploadTask != null) {
            dismissProgressDialog();
            uploadTask.cancel();
            try {
                if (!getActivity().isFinishing()) {
                    DialogUtils.showAlertOkCancelDialog(getContext(), StringResources.upload_cancelled,
                            StringResources.please_connect_try_again, false, false, new DialogUtils.OkCancelListener() {
                                @Override
                                public void onOkClicked() {
                                }

                                @Override
                                public void onCancelClicked() {
                                }
                            });
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes only when a current severity exists and the new name differs from it ignoring case.
     * For example, with current "High", a pick of "high" does nothing and "Critical" writes, while
     * with current "" nothing is ever written.
     */
    public final void updateSeverity(String severity, String severityColor) {
        if (this.severity != null && !this.severity.isEmpty() && !this.severity.equalsIgnoreCase(severity)) {
            this.severity = severity;
            this.severityColor = severityColor;
            getIssueFbHelper().updateSeverity(getContext(), issueId, this.severity, this.severityColor);
            updateSeverityUnderProgress();
            if (!isClosed) {
                getIssueFbHelper().showGamificationPopup(getContext(), nugget);
            }
        }
    }

    /**
     * Mirrors the severity into the issue-progress root node; when no colour is cached, a fixed
     * fallback colour string is written with the name.
     */
    public final void updateSeverityUnderProgress() {
        if (issueId != null && !issueId.isEmpty()) {
            if (severity != null && !severity.isEmpty()) {
                if (severityColor != null && !severityColor.isEmpty()) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("severity", severity);
                    map.put("severityColor", severityColor);
                    getIssueFbHelper().updateIssueSeverityUnderIssueProgressRootNode(getContext(), issueId, map, true);
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("severity", severity);
                    map.put("severityColor", "#ff0000");
                    getIssueFbHelper().updateIssueSeverityUnderIssueProgressRootNode(getContext(), issueId, map, true);
                }
            }
        }
    }

    /**
     * The size is the number of bytes read from the opened stream. It returns 0 when the stream
     * cannot be opened.
     */
    public final long getFileSize(Uri fileUri) {
        long sizeInBytes = 0;
        try {
            InputStream fileInputStream = getContext().getContentResolver().openInputStream(fileUri);

            byte[] buffer = new byte[8192];
            int read;
            // Counts bytes in 8192-byte chunks. A 20,000-byte file reads 8192, 8192 and 3616 for
            // 20,000, and a read that fails partway returns the count reached so far.
            while ((read = fileInputStream.read(buffer)) != -1) {
                sizeInBytes += read;
            }
            fileInputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sizeInBytes;
    }

    /**
     * For content URIs, the provider's display name is used. If that yields nothing, or the scheme
     * is not content, the last path segment is used: "/docs/report.pdf" gives "report.pdf". A URI
     * without a scheme throws here, and uploadPdf catches that.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    public final void showMoreOptions() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext(), AppThemeResources.BottomSheetDialogTheme);
        View sheetView = LayoutInflater.from(getContext()).inflate(LayoutIds.issue_start_complete_dialog, null);
        setupStartCompleteOptions(sheetView, bottomSheetDialog);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * The mute and unmute rows toggle on isMuted. For a closed issue, the share and
     * update-severity rows are hidden, so only members, mute or unmute, and cancel remain.
     */
    public void setupStartCompleteOptions(View sheetView, final BottomSheetDialog bottomSheetDialog) {
        LinearLayout shareLayout = sheetView.findViewById(ViewIds.llShare);
        LinearLayout updateSeverityLayout = sheetView.findViewById(ViewIds.llUpdateSeverity);
        LinearLayout membersLayout = sheetView.findViewById(ViewIds.llIssueInfo);
        LinearLayout cancelLayout = sheetView.findViewById(ViewIds.llCancel);
        LinearLayout muteLayout = sheetView.findViewById(ViewIds.llMuteLayout);
        LinearLayout unMuteLayout = sheetView.findViewById(ViewIds.llUnMute);
        if (isMuted) {
            muteLayout.setVisibility(GONE);
            unMuteLayout.setVisibility(VISIBLE);
        } else {
            muteLayout.setVisibility(VISIBLE);
            unMuteLayout.setVisibility(GONE);
        }
        cancelLayout.setOnClickListener(view -> dismissBottomSheet(bottomSheetDialog, view));
        if (isClosed) {
            if (updateSeverityLayout != null) updateSeverityLayout.setVisibility(GONE);
            if (shareLayout != null) shareLayout.setVisibility(GONE);
        }
        shareLayout.setOnClickListener(view -> onShareOptionClicked(bottomSheetDialog, view));
        updateSeverityLayout.setOnClickListener(view -> onUpdateSeverityClicked(bottomSheetDialog, view));
        membersLayout.setOnClickListener(view -> onMembersClicked(bottomSheetDialog, view));
        muteLayout.setOnClickListener(view -> onMuteClicked(bottomSheetDialog, view));
        unMuteLayout.setOnClickListener(view -> onUnmuteClicked(bottomSheetDialog, view));
    }

    private void onShareOptionClicked(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
        shareIssue();
    }

    private void onUpdateSeverityClicked(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
        loadSeverities();
    }

    private void onMembersClicked(BottomSheetDialog bottomSheetDialog, View v) {
        openMembersList();
        bottomSheetDialog.dismiss();
    }

    private void onMuteClicked(BottomSheetDialog bottomSheetDialog, View v) {
        muteIssue();
        bottomSheetDialog.dismiss();
    }

    private void onUnmuteClicked(BottomSheetDialog bottomSheetDialog, View v) {
        unmuteIssue();
        bottomSheetDialog.dismiss();
    }

    /**
     * Only writes the preference through MuteHelper; the icon and isMuted change when muteListener
     * sees the node change.
     */
    public final void muteIssue() {
        MuteHelper.mute(getContext(), "issue", issueId);
    }

    public final void unmuteIssue() {
        MuteHelper.unmute(getContext(), "issue", issueId);
    }

    public static void dismissBottomSheet(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
    }

    /**
     * Fetches the member list and opens it; a faulted or cancelled fetch is dropped silently, with
     * no message to the user.
     */
    public void openMembersList() {
        IssueFbHelper.getIssueMembers(getContext(), issueId).continueWith(new Continuation<ArrayList<User>, Object>() {
            @Override
            public Object then(Task<ArrayList<User>> task) throws Exception {
                if (task.isFaulted() || task.isCancelled()) {
                    return null;
                }
                openMembers(task.getResult());
                return null;
            }
        });
    }

    /**
     * Opens the members screen with clicks on users disabled.
     */
    public void openMembers(ArrayList<User> list) {
        Intent intent = new Intent(getContext(), GroupMembersActivity.class);
        intent.putExtra("page_title", "Members");
        intent.putExtra("userList", list);
        intent.putExtra("disableUserClick", true);
        getContext().startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result is ignored, so backing out of the camera or a picker leaves the view
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 10) {
            handleGalleryResult(data);
        } else if (requestCode == 20) {
            handleVideoResult(data);
        } else if (requestCode == 100) {
            openCapturedImageEditor();
        } else if (requestCode == 105) {
            handleMultiImageResult(data);
        } else if (requestCode == 115) {
            handleEditedImageResult(data);
        } else if (requestCode == 200) {
            uploadOfflineVideo();
        } else if (requestCode == 1234) {
            handleFormResponse(data);
        } else if (requestCode == 112) {
            handleCameraResult(data);
        } else if (requestCode == 113) {
            uploadPdf(data.getData());
        } else if (requestCode == 410 || requestCode == 411) {
            finishActivity();
        }
    }

    @Override
    public void onClick(View view) {
        // One debounce covers all clickable views: tapping send and then close within 1.5 s drops
        // the second tap.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (view.getId() == ViewIds.tvIssueTitle) {
            copyTitle();
        } else if (view.getId() == ViewIds.tvIssueLocation) {
            copyLocation();
        } else if (view.getId() == ViewIds.ivAttachment) {
            showAttachmentSheet();
        } else if (view.getId() == ViewIds.ivSend) {
            submitRemark();
        } else if (view.getId() == ViewIds.bStart) {
            startIssue();
        } else if (view.getId() == ViewIds.bClose) {
            onCloseClicked();
        } else if (view.getId() == ViewIds.ivMore) {
            showMoreOptions();
        } else if (view.getId() == ViewIds.bRetry) {
            retryUpdates();
        } else if (view.getId() == ViewIds.bCancel) {
            cancelUploadDialog();
        } else if (view.getId() == ViewIds.bReopen) {
            onReopenClicked();
        }
    }

    public final void showAttachmentSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext(), AppThemeResources.BottomSheetDialogTheme);
        View sheetView = LayoutInflater.from(getContext()).inflate(LayoutIds.issue_bottom_dialog, null);
        setupAttachmentOptions(sheetView, bottomSheetDialog);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }


    /**
     * Shows the full title text in a message dialog, and skips the dialog while the activity is
     * finishing.
     */
    public final void copyTitle() {
        try {
            if (!getActivity().isFinishing()) {
                DialogUtils.showMessageDialog(getContext(), titleView.getText().toString());
            }
        } catch (Exception ignored) {
        }
    }

    public final void copyLocation() {
        try {
            if (!getActivity().isFinishing()) {
                DialogUtils.showMessageDialog(getContext(), locationView.getText().toString());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * For both photos and videos, code 1 means capture with the camera and code 2 means pick from
     * the gallery; each option dismisses the sheet after starting its flow.
     */
    public final void setupAttachmentOptions(View sheetView, final BottomSheetDialog bottomSheetDialog) {
        View layoutCapturePhoto = sheetView.findViewById(ViewIds.llTakePhoto);
        View layoutPhotoFromGallery = sheetView.findViewById(ViewIds.llPhotoFromGallery);
        View layoutTakeVideo = sheetView.findViewById(ViewIds.llTakeVideo);
        View layoutVideoFromGallery = sheetView.findViewById(ViewIds.llVideoFromGallery);
        View layoutAudio = sheetView.findViewById(ViewIds.llRecordAudio);
        View layoutCancel = sheetView.findViewById(ViewIds.llCancel);
        View layoutPdfAttach = sheetView.findViewById(ViewIds.llPdfAttach);
        layoutCapturePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startImageSource(1);
                bottomSheetDialog.dismiss();
            }
        });
        layoutPhotoFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startImageSource(2);
                bottomSheetDialog.dismiss();
            }
        });
        layoutTakeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVideoSource(1);
                bottomSheetDialog.dismiss();
            }
        });
        layoutVideoFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVideoSource(2);
                bottomSheetDialog.dismiss();
            }
        });
        layoutAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAudioRecording();
                bottomSheetDialog.dismiss();
            }
        });
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        layoutPdfAttach.setOnClickListener(view -> onPdfAttachClicked(bottomSheetDialog, view));
    }

    private void onPdfAttachClicked(BottomSheetDialog bottomSheetDialog, View view) {
        pickPdf();
        bottomSheetDialog.dismiss();
    }

    /**
     * Offline taps on retry are ignored; online, the first page is fetched again, and its listener
     * and timeout are set up again as well.
     */
    public final void retryUpdates() {
        if (NetworkUtils.isOnWifiOrMobile(getContext())) {
            getIssueUpdates();
        }
    }

    /**
     * The dialog is dismissed even when no upload task exists; the cancelled-upload alert shows
     * only when a task was cancelled.
     */
    public final void cancelUploadDialog() {
        dismissProgressDialog();
        if (uploadTask != null) {
            uploadTask.cancel();
            try {
                if (!getActivity().isFinishing()) {
                    DialogUtils.showAlertOkCancelDialog(getContext(), StringResources.upload_cancelled,
                            uploadCancelMessage, false, false, new DialogUtils.OkCancelListener() {
                                @Override
                                public void onOkClicked() {
                                }

                                @Override
                                public void onCancelClicked() {
                                }
                            });
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Permission checks mirror startVideoSource with image-specific messages; code 1 launches the
     * camera, and any other code opens the multi-image picker.
     */
    public final void startImageSource(final int code) {
        if (!PermissionDialogHelper.checkCameraPermission(getContext()) && !PermissionDialogHelper.checkStoragePermission(getContext())) {
            new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setCameraPermission(true)
                    .setStoragePermission(true)
                    .build()
                    .showPermissionAlertDialog(getContext(), getContext().getString(StringResources.camera_storage_permission_message));
        } else if (!PermissionDialogHelper.checkCameraPermission(getContext())) {
            new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setCameraPermission(true).build().showPermissionAlertDialog(getContext(), getContext().getString(StringResources.camera_permission_message));
        } else if (!PermissionDialogHelper.checkStoragePermission(getContext())) {
            new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setStoragePermission(true).build().showPermissionAlertDialog(getContext(), getContext().getString(StringResources.nugget_creation_storage_perm_message));
        } else {
            if (code == 1) {
                launchCamera();
            } else {
                openImagePicker();
            }
        }
    }

    /**
     * Lets the user choose up to ten images and returns with request 105, which
     * handleMultiImageResult handles.
     */
    public final void openImagePicker() {
        FilePicker.from(getActivity())
                .newRequest(MimeType.ofImage(), true)
                .countable(true)
                .capture(true)
                .showSingleMediaType(false)
                .captureStrategy(new PickerConfig(true, "com.renrirel.knownuggets.service.provider"))
                .maxSelectable(10)
                .gridExpectedSize(getResources().getDimensionPixelSize(Dimens.grid_expected_size))
                .restrictOrientation(1)
                .thumbnailScale(0.85F)
                .autoHideToolbarOnSingleTap(false)
                .maxOriginalSize(10)
                .originalEnable(true)
                .forResult(105);
    }

    /**
     * Opens the system document picker limited to PDF; its result comes back as request 113, and
     * uploadPdf uploads the chosen URI.
     */
    public final void pickPdf() {
        if (!PermissionDialogHelper.checkStoragePermission(getContext())) {
            new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setStoragePermission(true).build().showPermissionAlertDialog(getContext(), getContext().getString(StringResources.storage_permission_message_pdf));
        } else {
            try {
                String[] mimeTypes = {"application/pdf"};
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType(mimeTypes[0]);
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                getActivity().startActivityForResult(intent, 113);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The JPEG file is created before the camera opens, and the camera writes the full image to it
     * through the app's "<package>.provider" FileProvider URI. cameraFile is kept in saved state
     * so request 100 can still find it after the activity is recreated.
     */
    public final void launchCamera() {
        cameraFile = ImageFileUtils.createJpegFile(getContext(), "Issue Progress");
        if (cameraFile != null) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri photoUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", cameraFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            getActivity().startActivityForResult(cameraIntent, 100);
        } else {
            showToastResource(StringResources.cannot_create_file);
        }
    }

    /**
     * Scans the photo into the media store, then opens the annotation editor with the photo and a
     * fresh output file; request 115 returns to handleEditedImageResult, which uses one of the two
     * files.
     */
    public final void openCapturedImageEditor() {
        if (cameraFile == null) {
            return;
        }
        scanMediaFile(cameraFile);
        Intent intent = new Intent(getContext(), ImageAnnotationActivity.class);
        intent.putExtra("image_path", Uri.fromFile(cameraFile).getPath());
        editedFile = ImageFileUtils.createEditedJpegFile(getContext(), "Issue Progress");
        intent.putExtra("edited_image_path", Uri.fromFile(editedFile).getPath());
        getActivity().startActivityForResult(intent, 115);
    }

    public final void startVideoSource(final int code) {
        if (!PermissionDialogHelper.checkCameraPermission(getContext()) && !PermissionDialogHelper.checkStoragePermission(getContext())) {
            new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setCameraPermission(true)
                    .setStoragePermission(true)
                    .build()
                    .showPermissionAlertDialog(getContext(), getContext().getString(StringResources.camera_storage_permission_message));
        } else if (!PermissionDialogHelper.checkCameraPermission(getContext())) {
            new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setCameraPermission(true).build().showPermissionAlertDialog(getContext(), getContext().getString(StringResources.nugget_creation_video_permission_message));
        } else if (!PermissionDialogHelper.checkStoragePermission(getContext())) {
            new PermissionDialogHelper.PermissionDialogHelperBuilder(getContext())
                    .setStoragePermission(true).build().showPermissionAlertDialog(getContext(), getContext().getString(StringResources.video_storage_permission_message));
        } else {
            if (code == 1) {
                launchVideoCapture();
            } else {
                openVideoGalleryPicker();
            }
        }
    }

    /**
     * Allows a single video and returns with request 20, which handleVideoResult handles.
     */
    public final void openVideoGalleryPicker() {
        FilePicker.from(getActivity())
                .newRequest(MimeType.ofVideo(), true)
                .countable(true)
                .capture(true)
                .showSingleMediaType(false)
                .captureStrategy(new PickerConfig(true, "com.renrirel.knownuggets.service.provider"))
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(Dimens.grid_expected_size))
                .restrictOrientation(1)
                .thumbnailScale(0.85F)
                .autoHideToolbarOnSingleTap(false)
                .maxOriginalSize(10)
                .originalEnable(true)
                .forResult(20);
    }

    /**
     * createFileUri(2) points to the same VID_TEMP.mp4 as tempVideoPath, so request 200 can
     * re-read the recorded video by path in uploadOfflineVideo.
     */
    public final void launchVideoCapture() {
        Intent mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        videoUri = createFileUri(2);
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        getActivity().startActivityForResult(mIntent, 200);
    }

    /**
     * If the older-updates fetch has not returned within ten seconds, the loading row is hidden
     * and a could-not-reach-server toast is shown; the fetch's continuation clears this first when
     * it arrives in time.
     */
    public final void startUploadTimeout() {
        uploadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearUploadTimeout();
                hideLoadMoreIndicator();
                showToastResource(StringResources.couldnot_reach_server_msg);
            }
        }, 10 * 1000);
    }

    public final void clearUploadTimeout() {
        if (uploadHandler != null) {
            uploadHandler.removeCallbacksAndMessages(null);
        }
    }

    public final void showLoadMoreIndicator() {
        if (adapter != null) {
            adapter.startLoadingMore();
        }
    }

    public final void hideLoadMoreIndicator() {
        if (adapter != null) {
            adapter.stopLoadingMore();
        }
    }

    /**
     * If the first page has not arrived within ten seconds, the progress card gives way to the
     * retry card; both callbacks of getIssueUpdates clear this timeout.
     */
    public final void startUpdatesTimeout() {
        updateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearUpdateTimeout();
                hideProgressCard();
                showRetryCard();
            }
        }, 10 * 1000);
    }

    /**
     * Handles request 112 from the gallery annotation editor. An edited image is decoded from
     * editedFile, and an unedited one from the "orig_img_uri" extra. Either way it is scaled down
     * and compressed to JPEG at quality 70.
     */
    public final void handleCameraResult(Intent data) {
        if (data == null) return;
        boolean isEdited = data.getBooleanExtra("is_edited", false);
        if (isEdited) {
            Bitmap bitmap = BitmapUtils.scaleDownBitmap(
                    BitmapFactoryInstrumentation.decodeFile(editedFile.getPath()));
            byte[] imageArray = BitmapUtils.toJpegBytes(bitmap, 70);
            setImageBytes(imageArray);
        } else {
            try {
                Uri uri = data.getParcelableExtra("orig_img_uri");
                try (InputStream imageStream = getActivity().getContentResolver().openInputStream(uri)) {
                    final Bitmap bitmap = BitmapUtils.scaleDownBitmap(
                            BitmapFactoryInstrumentation.decodeStream(imageStream));
                    byte[] imageArray = BitmapUtils.toJpegBytes(bitmap, 70);
                    setImageBytes(imageArray);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The camera and edited temporary files are deleted once the bytes exist. The single image is
     * uploaded as a one-element list, the same path that multi-image uploads use.
     */
    public final void setImageBytes(final byte[] imageArray) {
        if (imageArray != null) {
            ImageFileUtils.deleteFilesAndScan(getContext(), cameraFile, editedFile);
            if (getIssueFbHelper() != null && issueId != null && !issueId.isEmpty()) {
                showUploadStatus();
                ArrayList<byte[]> list = new ArrayList<>();
                list.add(imageArray);
                getIssueFbHelper().uploadImages(getContext(), issueId, list, isClosed);
            }
        } else {
            showToast(getContext().getString(StringResources.couldnot_upload_image));
        }
    }

    /**
     * Used after a multi-select; an empty list or missing issue id uploads nothing and shows
     * nothing.
     */
    public final void uploadImageList(ArrayList<byte[]> array) {
        if (array != null && !array.isEmpty()) {
            if (issueId != null && !issueId.isEmpty()) {
                showUploadStatus();
                getIssueFbHelper().uploadImages(getContext(), issueId, array, isClosed);
            }
        }
    }

    /**
     * Reads the file recorded by AudioRecordDialog on a background thread and uploads it from the
     * UI thread.
     */
    public final void uploadRecordedAudio() {
        if (AudioRecordDialog.recordPath == null || AudioRecordDialog.recordPath.isEmpty()) {
            showToast(getContext().getString(StringResources.couldnot_upload_audio));
            return;
        }
        Task.call(new Callable<byte[]>() {
            @Override
            public byte[] call() {
                return ImageFileUtils.readFileBytes(new File(AudioRecordDialog.recordPath));
            }
        }).continueWith(new Continuation<byte[], Object>() {
            @Override
            public Object then(Task<byte[]> task) {
                byte[] audioBytes = task.getResult();
                if (audioBytes != null) {
                    if (getIssueFbHelper() != null) {
                        if (issueId != null && !issueId.isEmpty()) {
                            showUploadStatus();
                            // The duration is computed from the file before the delete call that
                            // follows, so the file still exists when it is measured.
                            getIssueFbHelper().uploadAudioOffline(getContext(), issueId, audioBytes,
                                    StringUtils.getVideoDurationSeconds(AudioRecordDialog.recordPath), isClosed);
                            ImageFileUtils.deleteFilesQuietly(new File(AudioRecordDialog.recordPath));
                        }
                    } else {
                        showToast(getContext().getString(StringResources.couldnot_upload_audio));
                    }
                } else {
                    showToast(getContext().getString(StringResources.couldnot_upload_audio));
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public final void showToastResource(int res) {
        Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
    }

    public final void showToast(String string) {
        Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rejects files over 15,000,000 bytes; a file of 15,000,001 bytes gets the size alert. A name
     * lookup failure leaves the name empty, and an unreadable URI measures 0 bytes, so it passes
     * the size check.
     */
    public final void uploadPdf(Uri data) {
        String fileName = "";
        try {
            fileName = getFileName(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long fileSize = getFileSize(data);

        if (fileSize > 15 * 1000000) {
            showToastResource(StringResources.chat_pdf_size_alert);


        } else {
            getIssueFbHelper().uploadPDF(getContext(), issueId, data, fileName, fileSize);
            showToastResource(StringResources.media_being_uploaded);
        }
    }

    public void onBackPressed() {
    }

    /**
     * The status strings set here are ones updateStatusView matches ignoring case, so the label
     * redraws as open or closed.
     */
    public void markOpen() {
        if (nugget != null) {
            nugget.setStatus("open");
            this.updateStatusView();
        }
    }

    public void markClosed() {
        if (nugget != null) {
            nugget.setStatus("Closed");
            this.updateStatusView();
        }
    }

    /**
     * Returns the screen to its open layout: the more icon shows, and only the close button is
     * visible.
     */
    public void markReopened() {
        isClosed = false;
        moreIcon.setVisibility(VISIBLE);
        updateStatusView();
        showCloseButtonOnly();
    }

    /**
     * Removes every listener this view registered on the shared helper, both timeouts, the mute
     * listener and the connectivity receiver, so no callback reaches a detached view.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getIssueFbHelper() != null) {
            getIssueFbHelper().removeNewIssueUpdateChildListener();
            getIssueFbHelper().removeIssueListeners();
            getIssueFbHelper().removeImageListener();
            getIssueFbHelper().removeAudioListener();
            getIssueFbHelper().removeVideoListener();
            clearUpdateTimeout();
            clearUploadTimeout();
        }
        removeMuteListener();
        unregisterConnectivityReceiver();
    }

    /**
     * Activity.getPreferences stores a per-activity-class preferences file, so the coach-mark flag
     * is tracked per hosting activity class.
     */
    public final boolean hasShownCoachMark() {
        return ((Activity) getContext()).getPreferences(Context.MODE_PRIVATE).getBoolean("CM_issueview", false);
    }

    public final void setCoachMarkShown() {
        ((Activity) getContext()).getPreferences(Context.MODE_PRIVATE).edit().putBoolean("CM_issueview", true).apply();
    }

    public final void showCoachMarkView(String title, String description, int resId) {
        Activity activity = (Activity) getContext();

    }

    /**
     * Created lazily and then reused; listeners are added and removed on this same instance, so
     * replacing it would leave earlier registrations in place.
     */
    public IssueFbHelper getIssueFbHelper() {
        if (issueFbHelper == null) {
            issueFbHelper = new IssueFbHelper();
        }
        return issueFbHelper;
    }

    public final void disableButton(Button button) {
        button.setAlpha(0.4f);
        button.setClickable(false);
        button.setEnabled(false);
    }

    public final void enableButton(Button button) {
        button.setAlpha(1.0f);
        button.setClickable(true);
        button.setEnabled(true);
    }

    public void hideRetryCard() {
        if (retryCard != null) {
            retryCard.setVisibility(GONE);
        }
    }

    public final void showProgressCard() {
        progressCard.setVisibility(VISIBLE);
    }

    public final void showEmptyState() {
        noDataView.setVisibility(VISIBLE);
        progressList.setVisibility(GONE);
    }

    public final void hideEmptyState() {
        noDataView.setVisibility(GONE);
        progressList.setVisibility(VISIBLE);
    }

    public final void hideProgressCard() {
        progressCard.setVisibility(GONE);
    }

    public final void showRetryCard() {
        retryCard.setVisibility(VISIBLE);
    }

    /**
     * Uses INVISIBLE so the hidden buttons keep their layout space, while showReopenButton uses
     * GONE and lets the reopen button take their place.
     */
    public void showCloseButtonOnly() {
        reopenButton.setVisibility(INVISIBLE);
        startButton.setVisibility(INVISIBLE);
        closeButton.setVisibility(VISIBLE);
    }

    public void showReopenButton() {
        startButton.setVisibility(GONE);
        closeButton.setVisibility(GONE);
        reopenButton.setVisibility(VISIBLE);
    }

    public final void onStatusReset() {
    }

    public void unregisterConnectivityReceiver() {
        try {
            if (connectivityReceiver != null) {
                getContext().unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {

        }

    }

    /**
     * A null severity falls back to the values stored on the nugget. The cached fields are
     * refreshed either way so updateSeverity compares against what is shown.
     */
    @Override
    public void onIssueSeverityChanged(IssueSeverity issueSeverity) {

        if (issueSeverity != null) {
            updateSeverityBadge(issueSeverity.getSeverity(), issueSeverity.getSeverityColor());
            severity = issueSeverity.getSeverity();
            severityColor = issueSeverity.getSeverityColor();
        } else {
            updateSeverityBadge(nugget.getSeverity(), nugget.getSeverityColor());
            severity = nugget.getSeverity();
            severityColor = nugget.getSeverityColor();
        }
    }

    @Override
    public void onIssueStatusChanged(String status) {
        hideRetryCard();
        if (status.equalsIgnoreCase("reopened")) {
            markReopened();
            markOpen();
        } else {
            if (nugget != null && nugget.getStatus() != null && !nugget.getStatus().isEmpty() && nugget.getStatus().equalsIgnoreCase("CLOSED")) {
                isClosed = true;
                showReopenButton();

            } else {
                if (status.equals("completed")) {
                    isClosed = true;
                    showReopenButton();
                    markClosed();
                } else if (status.equals("started") && canStart) {
                    moreIcon.setVisibility(VISIBLE);
                    showMoreCoachMark();
                    showCloseButtonOnly();
                } else if (status.equalsIgnoreCase("open")) {
                    isClosed = false;
                    moreIcon.setVisibility(VISIBLE);
                    showCloseButtonOnly();
                } else {
                    moreIcon.setVisibility(VISIBLE);
                    showMoreCoachMark();
                    onStatusReset();
                }
            }
        }
    }

    @Override
    public void onUserStatusChanged(HashMap<String, Object> userData) {

    }

    /**
     * Requests the ten updates older than oldestIssue, and only after a first page has set its
     * key.
     */
    @Override
    public void onLoadMore() {
        final IssueFbHelper fb = getIssueFbHelper();
        if (fb == null || oldestIssue == null || oldestIssue.getKey() == null || oldestIssue.getKey().isEmpty()
                || issueId == null || issueId.isEmpty()) {
            return;
        }
        showLoadMoreIndicator();
        startUploadTimeout();
        getIssueFbHelper().getOldUpdates(getContext(), 10, oldestIssue.getKey(), issueId)
                .continueWith(new Continuation<ArrayList<UserIssue>, Object>() {
                    @Override
                    public Object then(Task<ArrayList<UserIssue>> task) {
                        hideLoadMoreIndicator();
                        clearUploadTimeout();
                        if (task.isFaulted() || task.isCancelled()) {
                            showToastResource(StringResources.error_retrieving_data);
                        } else {
                            handleOlderUpdates(task);
                        }
                        return null;
                    }
                });
    }

    /**
     * The page is reversed to newest-first, so its last element is the oldest and becomes the next
     * cursor; an empty page only stops the loading row.
     */
    public final void handleOlderUpdates(Task<ArrayList<UserIssue>> task) {
        if (task.getResult() != null && !task.getResult().isEmpty()) {
            ArrayList<UserIssue> newItems = task.getResult();
            Collections.reverse(newItems);
            oldestIssue = newItems.get(newItems.size() - 1);
            if (adapter != null) {
                adapter.stopLoadingMore();
                adapter.addIssues(newItems);
                adapter.addCreateForm();
            }
        } else {
            if (adapter != null) adapter.stopLoadingMore();
        }
    }

    /**
     * Registers this view for live callbacks before fetching. Offline, the progress card and its
     * timeout are dropped at once, but the request for the ten latest updates is still made.
     */
    private void getIssueUpdates() {
        if (getIssueFbHelper() != null) {
            issueUpdates = new ArrayList<>();
            if (issueId != null && !issueId.isEmpty()) {
                getIssueFbHelper().addIssueUpdateListener(this);
                getIssueFbHelper().initFbInstance(issueId, getContext());
                hideRetryCard();
                showProgressCard();
                startUpdatesTimeout();
                if (!NetworkUtils.isOnWifiOrMobile(getContext())) {
                    hideProgressCard();
                    clearUpdateTimeout();
                }
                getIssueFbHelper().getLatestUpdates(getContext(), 10, issueId).continueWith(new Continuation<ArrayList<UserIssue>, Object>() {
                    @Override
                    public Object then(Task<ArrayList<UserIssue>> task) {
                        hideProgressCard();
                        clearUpdateTimeout();
                        if (!task.isCancelled() && !task.isFaulted()) {
                            handleUpdatesResult(task);
                        } else {
                            showToastResource(StringResources.error_retrieving_data);
                        }
                        return null;
                    }
                });
            }
        }
    }

    /**
     * The page is reversed to newest-first, so index 0 becomes latestIssue and the last item
     * becomes oldestIssue. Both size cases set the data, and a full page of ten or more also gets
     * addCreateForm.
     */
    public final void handleUpdatesResult(Task<ArrayList<UserIssue>> task) {
        if (task.getResult() == null || task.getResult().isEmpty()) {
            showEmptyState();
        } else {
            hideEmptyState();
            issueUpdates.clear();
            issueUpdates.addAll(task.getResult());
            Collections.reverse(issueUpdates);
            if (adapter != null) {
                if (issueUpdates.size() > 0) {
                    latestIssue = issueUpdates.get(0);
                    oldestIssue = issueUpdates.get(issueUpdates.size() - 1);
                }
                if (issueUpdates.size() < 10) {
                    adapter.setData(issueUpdates, nugget);
                }
                if (issueUpdates.size() >= 10) {
                    adapter.setData(issueUpdates, nugget);
                    adapter.addCreateForm();
                }
                adapter.notifyDataSetChanged();
            }
        }
        // Runs even for an empty page, but registerIssueListener then finds no latestIssue key and
        // subscribes to nothing.
        registerIssueListener();
    }

    @Override
    public void onNewIssueUpdateAdded(UserIssue userIssue) {
        // The first live update replaces the empty-state text with the list. Entries already
        // present, as judged by contains, are skipped, so a repeated delivery is not shown twice.
        if (issueUpdates.isEmpty()) {
            hideEmptyState();
        }
        if (!issueUpdates.contains(userIssue)) {
            issueUpdates.add(0, userIssue);
            if (adapter != null) {
                // An adapter that has no items yet is given the list before the insert is
                // announced at position 0.
                if (adapter.getItemCount() == 0) {
                    adapter.setData(issueUpdates, nugget);
                }
                adapter.notifyItemInserted(0);
                progressList.scrollToPosition(0);
            }
        }
    }

    /**
     * Subscribes to updates that come after latestIssue's key, so this view receives only updates
     * newer than the page already on screen.
     */
    public final void registerIssueListener() {
        if (getIssueFbHelper() != null && issueId != null && !issueId.isEmpty()) {
            if (latestIssue != null && latestIssue.getKey() != null) {
                getIssueFbHelper().setNewIssueUpdateListener(getContext(), issueId, latestIssue.getKey());
            }
        }
    }

    /**
     * Reads the form id and response id from the update's first payload map. The form name comes
     * from the nugget's name, and only when the payload has a String "title". FormViewActivity
     * then opens in edit mode on that response.
     */
    @Override
    public void onFormClicked(UserIssue issue) {
        if (issue == null || issue.getPayload() == null || issue.getPayload().size() <= 0) {
            return;
        }

        if (issue.getPayload().get(0) instanceof HashMap) {

            HashMap<String, Object> sourceMap = issue.getPayload().get(0);
            if (sourceMap != null) {
                String formId = "";
                String responseId = "";
                String formName = "";

                if (sourceMap.containsKey("formId") && sourceMap.get("formId") instanceof String) {
                    formId = (String) sourceMap.get("formId");
                }
                if (sourceMap.containsKey("responseId") && sourceMap.get("responseId") instanceof String) {
                    responseId = (String) sourceMap.get("responseId");
                }
                if (sourceMap.containsKey("title") && sourceMap.get("title") instanceof String) {
                    formName = nugget.getName();
                }

                Intent intent = new Intent(getContext(), FormViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_edit", true);
                bundle.putBoolean("openForm", issue.isOpenForm());
                bundle.putBoolean("closeForm", issue.isCloseForm());
                bundle.putBoolean("is_my_responses", true);
                bundle.putString("form_id", formId);
                bundle.putString("editedFormResponseKey", responseId);
                bundle.putString("form_name", formName);
                bundle.putBoolean("show_share", false);
                bundle.putString("form_response_id", responseId);
                bundle.putString("userId", issue.getUserID());
                bundle.putString("issueId", issueId);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        }

    }

    @Override
    public void onRemarkClicked(String remark) {
        try {
            if (!getActivity().isFinishing()) {
                DialogUtils.showMessageDialog(getContext(), remark);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads "url" and "length" from the first payload map; length must be stored as a Long for the
     * cast to succeed. Offline, a no-connection alert is shown instead.
     */
    @Override
    public void onPlayAudioClicked(UserIssue userIssue) {
        if (NetworkUtils.isNetworkConnected(getContext())) {
            String url = (String) userIssue.getPayload().get(0).get("url");
            long length = (Long) userIssue.getPayload().get(0).get("length");
            audioDialog = AudioPlayerDialog.create(getContext(), AppThemeResources.BottomSheetDialogTheme);
            audioDialog.play(url, length);
            audioDialog.show();
            audioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
        } else {
            DialogUtils.showAlertOkCancelDialog(getContext(), StringResources.no_internet_connection, StringResources.please_connect_try_again, false, true, null);
        }


    }

    public AudioPlayerDialog audioDialog;

    /**
     * The host is expected to call this on pause so that audio played from the timeline stops with
     * the activity.
     */
    public void onPause() {
        if (audioDialog != null) {
            audioDialog.dismiss();
        }
    }

    /**
     * The list is cast to ArrayList for the intent extra, so callers must pass an ArrayList;
     * position picks the image the carousel opens on.
     */
    @Override
    public void onImageClicked(List<String> images, int position) {
        if (images != null && !images.isEmpty()) {
            Intent intent = new Intent(getContext(), CarouselActivity.class);
            intent.putStringArrayListExtra("urls", (ArrayList<String>) images);
            intent.putExtra("POS", position);
            getContext().startActivity(intent);
        }
    }

    /**
     * Unwraps the Bundle built by onSaveInstanceState and restores the camera and edited file
     * paths before handing the inner state to the superclass.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            editedFile = (File) bundle.getSerializable("editedFile");
            cameraFile = (File) bundle.getSerializable("cameraFile");
            state = bundle.getParcelable("super_state");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Wraps the superclass state together with the two temporary files, so a camera or editor
     * result can still find them after the activity is recreated.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super_state", super.onSaveInstanceState());
        bundle.putSerializable("editedFile", editedFile);
        bundle.putSerializable("cameraFile", cameraFile);
        return bundle;
    }

    /**
     * Opens the configured close form and returns with request 1234, which handleFormResponse
     * handles.
     */
    public final void openCloseForm() {
        Intent intent = new Intent(getContext(), FormViewActivity.class);
        Bundle bundle = new Bundle();

        UserForm userForm = new UserForm();
        userForm.setKey(formId);
        userForm.setName(formName);
        bundle.putString("form_id", formId);
        bundle.putString("form_name", formName);
        bundle.putSerializable("user_form", userForm);
        bundle.putBoolean("show_share", false);
        bundle.putSerializable("close_form", closeForm);
        bundle.putString("userId", Helper.getUser(getContext()).getUid());
        bundle.putString("issueId", issueId);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 1234);
    }

    /**
     * Acts only when the form returns a response id. The response is linked to the issue, the
     * remark is cleared, the status becomes "completed" and a notification is requested. The
     * resolution is recorded, the nugget moves to the completed list and leaves the feed, and the
     * activity finishes.
     */
    public final void handleFormResponse(Intent data) {
        if (data != null && data.getStringExtra("responseId") != null) {
            HashMap<String, Object> payload = new HashMap<>();
            payload.put("responseId", data.getStringExtra("responseId"));
            payload.put("formId", formId);
            payload.put("title", nugget.getName());

            IssueFbHelper.setFormUpdate(getContext(), issueId, payload, false);
            getIssueFbHelper().updateIssueRemark(getContext(), nugget.getKey(), null);
            getIssueFbHelper().updateIssueStatus(getContext(), nugget.getKey(), "completed", null);
            getIssueFbHelper().raiseIssueNotificationRequest(getContext(), nugget.getKey(), "completed");
            getIssueFbHelper().recordResolved(getContext(), nugget, null);
            Helper.addTaskToCompletedList(getContext(), nugget);
            Helper.removeNuggetFromFeed(getContext(), nugget);
            finishActivity();
        }
    }


    public final void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Built once, not cancelable by back, and reused on later calls, with only its title changed.
     * Its cancel button routes through onClick to cancelUploadDialog.
     */
    public final void showProgressDialog(int resId) {
        try {
            if (getActivity() == null || getActivity().isFinishing()) return;
            if (progressDialog == null) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setCancelable(false);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(LayoutIds.custom_progress_alert, null);
                alertDialogBuilder.setView(view);
                progressTitleView = view.findViewById(ViewIds.tvProgressTitle);
                progressMessageView = view.findViewById(ViewIds.tvProgressMessage);
                progressCancelButton = view.findViewById(ViewIds.bCancel);
                progressCancelButton.setVisibility(VISIBLE);
                progressCancelButton.setOnClickListener(this);

                progressDialog = alertDialogBuilder.create();
            }
            if (progressTitleView != null) {
                progressTitleView.setText(resId);
            }
            progressDialog.show();
        } catch (Exception ignored) {
        }
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Handles request 200 by reading the captured video from the shared temporary path in the
     * background and uploading it on the UI thread.
     */
    public final void uploadOfflineVideo() {
        Task.call(new Callable<byte[]>() {
            @Override
            public byte[] call() {
                return ImageFileUtils.readFileBytes(new File(getTempVideoPath()));
            }
        }).continueWith(new Continuation<byte[], Object>() {
            @Override
            public Object then(Task<byte[]> task) {
                byte[] bytes = task.getResult();
                if (bytes != null && bytes.length > 0) {
                    uploadVideoBytes(bytes);
                } else {
                    ConsoleLogger.logError("IssueView", "Byte array is null or zero length");
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Only type 2 produces a file; any other type makes createVideoFile return null.
     */
    public final Uri createFileUri(int type) {
        return FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", createVideoFile(type));
    }

    public final File createVideoFile(int type) {
        File mediaFile;
        if (type == 2) {
            mediaFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).toString() + File.separator + "VID_TEMP.mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    public Activity getActivity() {
        return (Activity) getContext();
    }

    public final void dismissKeyboard() {
        if (getActivity() != null)
            Config.dismissKeyboard(getActivity());
    }

    /**
     * A single selection goes to the annotation editor and returns as request 112; several
     * selections skip editing and upload directly.
     */
    public final void handleMultiImageResult(Intent data) {
        if (data == null) return;
        List<Uri> uris = FilePicker.getSelectionUris(data);
        List<String> paths = FilePicker.getSelectionPaths(data);
        if (uris.size() == 1) {
            Intent intent = new Intent(getContext(), ImageAnnotationActivity.class);
            intent.putExtra("image_path", paths.get(0));
            intent.putExtra("image_uri", uris.get(0));
            intent.putExtra("is_gallery_img", true);
            editedFile = ImageFileUtils.createEditedJpegFile(getContext(), "Issue Progress");
            Uri uri = Uri.fromFile(editedFile);
            intent.putExtra("edited_image_path", uri.getPath());
            getActivity().startActivityForResult(intent, 112);
        } else {
            //multiple images selected from gallery
            uploadImageUris(uris);
        }
    }

    /**
     * Takes the single data URI or, when absent, the first clip item, and opens the annotation
     * editor with a fresh output file for request 112.
     */
    public final void handleGalleryResult(Intent data) {
        try {
            if (data.getData() != null) {
                Uri selectedImage = data.getData();
                Intent intent = new Intent(getContext(), ImageAnnotationActivity.class);
                intent.putExtra("image_uri", selectedImage);
                intent.putExtra("is_gallery_img", true);
                editedFile = ImageFileUtils.createEditedJpegFile(getContext(), "Issue Progress");
                Uri uri = Uri.fromFile(editedFile);
                intent.putExtra("edited_image_path", uri.getPath());
                getActivity().startActivityForResult(intent, 112);
            } else {
                if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                    Uri selectedImage = data.getClipData().getItemAt(0).getUri();
                    Intent intent = new Intent(getContext(), ImageAnnotationActivity.class);
                    intent.putExtra("image_uri", selectedImage);
                    intent.putExtra("is_gallery_img", true);
                    editedFile = ImageFileUtils.createEditedJpegFile(getContext(), "Issue Progress");
                    Uri uri = Uri.fromFile(editedFile);
                    intent.putExtra("edited_image_path", uri.getPath());
                    getActivity().startActivityForResult(intent, 112);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the close as coming from a task when the classification is "tasks", ignoring case.
     * Request 410 then finishes this activity on RESULT_OK.
     */
    public void openIssueClose() {
        Intent intent = new Intent(getContext(), IssueCloseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("nugget", nugget);
        if (nugget.getClassificationType().equalsIgnoreCase("tasks")) {
            bundle.putBoolean("isFromTask", true);
        }
        intent.putExtras(bundle);
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, 410);
        }
    }

    public void shareIssue() {
        if (interactionListener != null) {
            interactionListener.onShareClicked(nugget);
        }
    }

    /**
     * After confirmation, a configured close form takes precedence over the generic close screen.
     */
    public void showCloseConfirmation() {

        try {
            if (!getActivity().isFinishing()) {
                DialogUtils.showOkCancelDialogResActive(getContext(), StringResources.proceed,
                        StringResources.cancel,
                        StringResources.issue_close_alert_title,
                        StringResources.issue_close_alert_message, true, false, new DialogUtils.OkCancelListener() {
                            @Override
                            public void onOkClicked() {
                                if (hasCloseForm && formId != null && formName != null && closeQuestions != null) {
                                    openCloseForm();
                                } else {
                                    openIssueClose();
                                }
                            }

                            @Override
                            public void onCancelClicked() {

                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Recording is confirmed through the sheet's yes callback, which uploads the recorded file;
     * tapping outside does not dismiss the sheet.
     */
    public final void showAudioRecordingDialog() {
        try {
            AudioRecordDialog sheet = new AudioRecordDialog(getContext(), AppThemeResources.BottomSheetDialogTheme);
            sheet.setPreviewMode(false);
            sheet.setListener(new AudioRecordDialog.OnYesClickedListener() {
                @Override
                public void onYesClicked() {
                    uploadRecordedAudio();
                }
            });
            sheet.setCanceledOnTouchOutside(false);
            sheet.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lets the media store index the file so it appears in galleries.
     */
    public final void scanMediaFile(File file) {
        if (file != null) {
            MediaScannerConnection.scanFile(getContext(),
                    new String[]{file.getAbsolutePath()}, null, null);
        } else {
            ConsoleLogger.logError("IssueView", "scanFile() failed because file is null");
        }
    }

    /**
     * Handles request 115. An edited image is read from editedFile and an unedited one from the
     * original cameraFile, decoded with sampling argument 3 and compressed to JPEG at quality 50;
     * a failed decode uploads nothing.
     */
    public final void handleEditedImageResult(Intent data) {
        if (data == null) {
            return;
        }
        boolean isEdited = data.getBooleanExtra("is_edited", false);
        Bitmap bitmap;
        if (isEdited) {
            scanMediaFile(editedFile);
            bitmap = BitmapUtils.decodeFileSampled(Uri.fromFile(editedFile).getPath(), 3);
            if (bitmap != null) {
                byte[] bytes = BitmapUtils.toJpegBytes(bitmap, 50);
                setImageBytes(bytes);
            }
        } else {
            scanMediaFile(cameraFile);
            bitmap = BitmapUtils.decodeFileSampled(Uri.fromFile(cameraFile).getPath(), 3);
            if (bitmap != null) {
                byte[] bytes = BitmapUtils.toJpegBytes(bitmap, 50);
                setImageBytes(bytes);
            }
        }
    }

    /**
     * The banner differs online and offline, because offline media is described as uploading once
     * a connection returns.
     */
    public final void showUploadStatus() {
        if (NetworkUtils.isOnWifiOrMobile(getContext())) {
            showUploadPopup(StringResources.uploading_normal, StringResources.media_being_uploaded, true);
        } else {
            showUploadPopup(StringResources.no_internet_connection, StringResources.media_will_upload_when_internet_connected, false);
        }
    }

    public void showMoreCoachMark() {
        if (!hasShownCoachMark()) {
            showCoachMarkView(getContext().getString(StringResources.issue_more_title),
                    getContext().getString(StringResources.issue_more_message), ViewIds.ivMore);
            setCoachMarkShown();
        }
    }

    /**
     * The host is expected to call this on destroy so that an upload banner is not left showing
     * after the activity goes away.
     */
    public void onDestroy() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    /**
     * Shows the upload percentage in the progress dialog.
     *
     * @param progress the percentage uploaded out of 100
     */
    private void setProgressTextInDialog(double progress) {
        // Progress is rounded to a whole percent, so 42.6 displays as 43 after the localized
        // uploaded text.
        if (progressMessageView != null) {
            progressMessageView.setText(String.format("%s %d%%...", getContext().getString(StringResources.uploaded), Math.round(progress)));
        }
    }

    /**
     * Converting URIs to byte arrays runs in the background; an empty or null result shows the
     * could-not-upload toast instead.
     */
    public final void uploadImageUris(final List<Uri> uris) {
        if (uris == null || uris.isEmpty()) {
            showToast(getContext().getString(StringResources.couldnot_upload_image));
            return;
        }
        if (getIssueFbHelper() != null) {
            Task.call(new Callable<ArrayList<byte[]>>() {
                @Override
                public ArrayList<byte[]> call() {
                    return getIssueFbHelper().getArrayOfByteArray(getContext(), uris);
                }
            }).continueWith(new Continuation<ArrayList<byte[]>, Object>() {
                @Override
                public Object then(Task<ArrayList<byte[]>> task) {
                    if (task.getResult() != null && !task.getResult().isEmpty()) {
                        uploadImageList(task.getResult());
                    } else {
                        showToast(getContext().getString(StringResources.couldnot_upload_image));
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /*
     * Uploads the image at the given index and moves on to the next one when it finishes
     * */
    public final void uploadImageAt(final int index) {
        // Each completed upload saves its details. With remainingUploads at 3 for three images,
        // index 0 completes and the count drops to 2 with index 1 next. Index 1 completes, the
        // count drops to 1 and index 2 starts. When index 2 completes at 1, the dialog closes, a
        // toast shows and an "updated" notification is requested.
        MediaUploadListener listener = new MediaUploadListener() {
            @Override
            public void onMediaUploadProgress(final double progress) {
                if (progressMessageView != null) {
                    progressMessageView.setText(String.format("%s (%d/%d) %d%s", getContext().getString(StringResources.uploading_normal),
                            index + 1, imageBytes.size(), Math.round(progress), getContext().getString(StringResources.uploaded_percent)));
                }
            }

            public void onMediaUploadPaused(UploadTask uploadTask) {

            }

            @Override
            public void onMediaUploadCancelled() {
                //means the user cancelled the upload
                dismissProgressDialog();
            }

            @Override
            public void onMediaUploadError() {
                dismissProgressDialog();
            }

            @Override
            public void onMediaUploaded(HashMap<String, Object> imageDetailsNew) {
                ConsoleLogger.logDebug("Url image", (String) imageDetailsNew.get("url"));
                /*
                 * Upload finished, check if more images are left, if not let
                 * the user know that we are done.
                 * */
                if (remainingUploads == 1) {
                    dismissProgressDialog();
                    showToastResource(StringResources.image_upload_completed);
                    getIssueFbHelper().raiseIssueNotificationRequest(getContext(), issueId, "updated");
                } else if (remainingUploads == 0) {
                    // nothing to do here
                } else {
                    remainingUploads--;
                    uploadImageAt(index + 1);
                }
                saveMediaDetails(imageDetailsNew);
            }
        };

        if (issueId == null || issueId.isEmpty() || getIssueFbHelper() == null) {
            return;
        }
        // The previous index's listener is removed before the new one is added, so progress and
        // completion callbacks are reported for the current index only.
        getIssueFbHelper().removeImageListener();
        getIssueFbHelper().addImageListener(listener);
        uploadTask = null;
        // The returned task is kept so cancelUpload and cancelUploadDialog can cancel the upload
        // in flight.
        uploadTask = getIssueFbHelper().uploadMultipleImage(getContext(), issueId, imageBytes.get(index), index);
        uploadCancelMessage = StringResources.you_have_cancelled_photo_upload;
    }

    /**
     * With several images, details accumulate and are written in one call once all have arrived;
     * for three images, that write happens after the third completion. A single image is written
     * straight away as media detail.
     */
    public final void saveMediaDetails(HashMap<String, Object> details) {
        //check if its one or multiple
        if (imageBytes.size() > 1) {
            //multiple

            if (imageDetails != null) {
                details.put("type", "image");
                imageDetails.add(details);
            }

            if (imageDetails != null && imageDetails.size() == imageBytes.size()) {
                //this is when all images are uploaded, so we save them at once
                getIssueFbHelper().updateIssueImageDetail(getContext(), issueId, imageDetails, false);
            }

        } else if (imageBytes.size() == 1) {
            details.put("type", "image");
            getIssueFbHelper().updateIssueMediaDetail(getContext(), issueId, details, false);
        }
    }

    public static String getTempVideoPath() {
        return tempVideoPath;
    }

    /**
     * A failed or empty fetch falls back to the four built-in severities; a successful one
     * replaces the list with the server's.
     */
    public final void loadSeverities() {
        if (severities != null) {
            severities.clear();
        }
        IssueReportHelper.fetchSeverityData(getContext()).continueWith(new Continuation<IssuePrefetchData, Object>() {
            @Override
            public Object then(Task<IssuePrefetchData> task) {
                if (task.isCancelled() || task.isFaulted()) {
                    populateDefaultSeverities();
                    showSeverityDialog(severities);
                } else if (task.getResult() != null) {
                    severities = task.getResult().getSeverityArrayList();
                    showSeverityDialog(severities);
                } else {
                    populateDefaultSeverities();
                    showSeverityDialog(severities);
                }
                return null;
            }
        });
    }

    /**
     * Appends to the existing list, so it relies on loadSeverities having cleared it first; order
     * values run from 4 for Critical down to 1 for Low.
     */
    public final void populateDefaultSeverities() {
        IssueSeverity critical = new IssueSeverity();
        critical.setName("Critical");
        critical.setOrder(4L);
        critical.setColor("#d62a2a");

        IssueSeverity high = new IssueSeverity();
        high.setName("High");
        high.setOrder(3L);
        high.setColor("#f08c33");

        IssueSeverity medium = new IssueSeverity();
        medium.setName("Medium");
        medium.setOrder(2L);
        medium.setColor("#56aa4f");

        IssueSeverity low = new IssueSeverity();
        low.setName("Low");
        low.setOrder(1L);
        low.setColor("#5ac7db");

        severities.add(critical);
        severities.add(high);
        severities.add(medium);
        severities.add(low);
    }

    public final void showSeverityDialog(ArrayList<IssueSeverity> issueSeverityArrayList) {
        try {
            if (issueSeverityArrayList == null || getActivity().isFinishing()) {
                return;
            }
            SeverityPickerDialog sheet = new SeverityPickerDialog();
            // Sorts ascending by order, so the defaults appear as Low, Medium, High, Critical; the
            // selected name and colour go to updateSeverity.
            Collections.sort(issueSeverityArrayList, new Comparator<IssueSeverity>() {
                @Override
                public int compare(IssueSeverity issueSeverity, IssueSeverity t1) {
                    return ((int) issueSeverity.getOrder()) - ((int) t1.getOrder());
                }
            });
            sheet.setTitle("");
            sheet.setSeverities(issueSeverityArrayList);
            sheet.setOnSeveritySelectedListener(new SeverityPickerDialog.OnSeveritySelectedListener() {
                @Override
                public void onSeveritySelected(String key, int position, String color) {
                    updateSeverity(key, color);
                }
            });
            sheet.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "IssueSeverityDialog");
        } catch (Exception ignored) {

        }
    }

    /**
     * Reacts to every broadcast it receives: when the device is no longer on Wi-Fi or mobile data,
     * the active upload is cancelled.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!NetworkUtils.isOnWifiOrMobile(context)) {
                    cancelUpload();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects customForms.close to hold a String "id", a String "name" and a map "questions". A
     * missing or mistyped key leaves the matching field at its previous value, which keeps the
     * close form from opening unless all three are set.
     */
    public final void parseCloseFormConfig(HashMap<String, Object> issueTypeMap) {
        if (issueTypeMap.containsKey("customForms") && issueTypeMap.get("customForms") != null && issueTypeMap.get("customForms") instanceof HashMap) {
            HashMap<String, Object> customForms = (HashMap<String, Object>) issueTypeMap.get("customForms");
            if (customForms != null && customForms.containsKey("close")) {
                if (customForms.get("close") instanceof HashMap) {
                    closeForm = (HashMap<String, Object>) customForms.get("close");
                    if (closeForm != null) {

                        if (closeForm.containsKey("id") && closeForm.get("id") instanceof String) {
                            formId = (String) closeForm.get("id");
                        }

                        if (closeForm.containsKey("name") && closeForm.get("name") instanceof String) {
                            formName = (String) closeForm.get("name");
                        }

                        if (closeForm.containsKey("questions") && closeForm.get("questions") instanceof HashMap) {
                            closeQuestions = (HashMap<String, Object>) closeForm.get("questions");
                        }
                    }
                }
            }

        }
    }


}
