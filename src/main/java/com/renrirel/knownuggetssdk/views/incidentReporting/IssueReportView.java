package com.renrirel.knownuggetssdk.views.incidentReporting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.storage.UploadTask;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.ShareActivity;
import com.renrirel.knownuggetssdk.modelClasses.Media;
import com.renrirel.knownuggetssdk.utils.DialogUtils;
import com.renrirel.knownuggetssdk.views.issue.model.IssueFbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.issues.IssueReportHelper;
import app.issues.MediaUploadListener;

/**
 * Incident reporting screen: once the server has given the new issue its nuggetId, the steps in
 * this package (Bolts continuations) save the issue details under it, upload the chosen media
 * one after another, then share the issue and finish the host. The steps reach the screen
 * through the static members below.
 */
public class IssueReportView extends RelativeLayout {

    /**
     * The fixed capture path of the video, as in IssueView; set when a report screen is built.
     */
    public static String videoTempPath;
    public String nuggetId;
    /**
     * The details saved under the nuggetId as the issue's first update.
     */
    public String issueTitle, issueRemarks, incidentLocation;
    public HashMap<String, Media> mediaMap = new HashMap<>();
    public ArrayList<byte[]> imageBytes = new ArrayList<>();
    /**
     * Uploads left, counting the one running; the next image starts while more than one is left.
     */
    public int uploadIndex = 0;
    public ArrayList<HashMap<String, Object>> imageDetailList = new ArrayList<>();
    public VideoView videoView;
    public IssueFbHelper fbHelper;
    public AlertDialog progressDialog;
    public TextView progressMessageView;
    public UploadTask uploadTask;

    public IssueReportView(Context context) {
        this(context, null);
    }

    public IssueReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoTempPath = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + File.separator + "VID_TEMP.mp4";
        videoView = new VideoView(context);
        addView(videoView);
    }

    static void setNuggetId(IssueReportView view, String nuggetId) {
        view.nuggetId = nuggetId;
    }

    static String getNuggetId(IssueReportView view) {
        return view.nuggetId;
    }

    static HashMap<String, Media> getMediaMap(IssueReportView view) {
        return view.mediaMap;
    }

    static void setImageBytes(IssueReportView view, ArrayList<byte[]> imageBytes) {
        view.imageBytes = imageBytes;
    }

    static ArrayList<byte[]> getImageBytes(IssueReportView view) {
        return view.imageBytes;
    }

    static void setUploadIndex(IssueReportView view, int uploadIndex) {
        view.uploadIndex = uploadIndex;
    }

    static void setImageDetailList(IssueReportView view, ArrayList<HashMap<String, Object>> imageDetailList) {
        view.imageDetailList = imageDetailList;
    }

    static String getVideoTempPath() {
        return videoTempPath;
    }

    static VideoView getVideoView(IssueReportView view) {
        return view.videoView;
    }

    static IssueFbHelper getFbHelper(IssueReportView view) {
        if (view.fbHelper == null) {
            view.fbHelper = new IssueFbHelper();
        }
        return view.fbHelper;
    }

    /**
     * Writes the title, remarks and location as the "details" update of the issue.
     */
    static void saveIssueDetails(IssueReportView view, String nuggetId) {
        HashMap<String, Object> details = new HashMap<>();
        details.put("title", view.issueTitle);
        details.put("description", view.issueRemarks);
        details.put("location", view.incidentLocation);
        getFbHelper(view).updateIssueDetail(view.getContext(), nuggetId, details);
    }

    /**
     * Uploads the image at index. Each finished upload starts the next one; after the last, the
     * image details are saved as one update (a single image as a media update) and the issue is
     * shared. With no image at index the issue is shared at once.
     */
    static void uploadMediaAt(final IssueReportView view, final int index) {
        if (index >= view.imageBytes.size()) {
            hideProgress(view);
            shareIssueAndFinish(view);
            return;
        }
        IssueReportHelper.setImageListener(new MediaUploadListener() {
            @Override
            public void onMediaUploadProgress(double progress) {
                showLoaderMessage(view, "(" + (index + 1) + "/" + view.imageBytes.size() + ") "
                        + Math.round(progress) + view.getContext().getString(StringResources.uploaded_percent));
            }

            @Override
            public void onMediaUploadError() {
                IssueReportHelper.clearImageListener();
                hideProgress(view);
                showToastText(view, view.getContext().getString(StringResources.failed_to_upload_incident));
            }

            @Override
            public void onMediaUploadCancelled() {
                IssueReportHelper.clearImageListener();
                hideProgress(view);
                showDialogAlert(view, StringResources.upload_cancelled, StringResources.you_cancelled_incident_upload);
            }

            @Override
            public void onMediaUploaded(HashMap<String, Object> imageDetail) {
                imageDetail.put("type", "image");
                view.imageDetailList.add(imageDetail);
                if (view.uploadIndex > 1) {
                    view.uploadIndex--;
                    uploadMediaAt(view, index + 1);
                    return;
                }
                IssueReportHelper.clearImageListener();
                if (view.imageDetailList.size() == 1) {
                    getFbHelper(view).updateIssueMediaDetail(view.getContext(), view.nuggetId, imageDetail, false);
                } else {
                    getFbHelper(view).updateIssueImageDetail(view.getContext(), view.nuggetId, view.imageDetailList, false);
                }
                hideProgress(view);
                shareIssueAndFinish(view);
            }
        });
        bindCancelButton(view, IssueReportHelper.uploadImage(view.getContext(), view.nuggetId, view.imageBytes.get(index), index));
    }

    /**
     * The progress dialog's cancel button cancels the upload bound last.
     */
    static void bindCancelButton(IssueReportView view, UploadTask uploadTask) {
        view.uploadTask = uploadTask;
    }

    /**
     * Shows the progress dialog, built on first use, with the given message.
     */
    static void showLoaderMessage(final IssueReportView view, String message) {
        if (view.progressDialog == null) {
            View dialogView = LayoutInflater.from(view.getContext()).inflate(LayoutIds.custom_progress_alert, null);
            ((TextView) dialogView.findViewById(ViewIds.tvProgressTitle)).setText(StringResources.uploading_normal);
            view.progressMessageView = dialogView.findViewById(ViewIds.tvProgressMessage);
            Button cancelButton = dialogView.findViewById(ViewIds.bCancel);
            cancelButton.setOnClickListener(v -> {
                hideProgress(view);
                if (view.uploadTask != null) {
                    view.uploadTask.cancel();
                }
            });
            view.progressDialog = new AlertDialog.Builder(view.getContext()).setCancelable(false).setView(dialogView).create();
        }
        view.progressMessageView.setText(message);
        if (!view.progressDialog.isShowing()) {
            view.progressDialog.show();
        }
    }

    static void hideProgress(IssueReportView view) {
        if (view.progressDialog != null) {
            view.progressDialog.dismiss();
        }
    }

    static void showToastText(IssueReportView view, String text) {
        Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    static void showDialogAlert(IssueReportView view, int title, int message) {
        DialogUtils.showAlertOkCancelDialog(view.getContext(), title, message, false, false, null);
    }

    /**
     * Opens the share screen for the new issue, as the issue screen shares one, and closes the
     * report.
     */
    static void shareIssueAndFinish(IssueReportView view) {
        Intent intent = new Intent(view.getContext(), ShareActivity.class);
        intent.putExtra("nuggetId", view.nuggetId);
        intent.putExtra("authorId", Helper.getUser(view.getContext()).getUid());
        intent.putExtra("showOnlyGroups", false);
        intent.putExtra("isFromIncidentShare", true);
        intent.putExtra("classificationType", "tasklist");
        intent.putExtra("isFromIssue", true);
        intent.putExtra("toolbar_title", "issue");
        view.getContext().startActivity(intent);
        ((Activity) view.getContext()).finish();
    }
}
