/*
 * Uploads the video bytes loaded by the previous step in the chain, using the nugget id already
 * stored on the issue view. It builds a MediaUploadListener first, but registers it with
 * IssueReportHelper and starts the upload only when the bytes are non-null and the id is
 * non-empty; the returned UploadTask is then tied to the cancel button. The listener updates the
 * loader text, reports errors with a toast and alerts on cancel. On success it saves the media
 * detail, finishes the report and deletes the temporary video file.
 */
package com.renrirel.knownuggetssdk.views.incidentReporting;

import bolts.Continuation;
import bolts.Task;

import com.google.firebase.storage.UploadTask;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.utils.ImageFileUtils;

import java.io.File;
import java.util.HashMap;

import app.issues.IssueReportHelper;
import app.issues.MediaUploadListener;

class VideoUploadContinuation implements Continuation<byte[],Object> {

    /**
     * Has to be set before then runs, as the listener and the duration lookup both go through it.
     */
    public IssueReportView issueReportView;

    @Override
    public Object then(Task<byte[]> task) {
        //Upload recorded video file
        if (task.getResult() != null) {

            MediaUploadListener listener =  new MediaUploadListener() {

                // Shows the rounded percentage with the localized suffix; a progress of 99.5 is
                // shown as 100.
                @Override
                public void onMediaUploadProgress(double progress) {
                    // Update loader message for video upload
                    String loadingMessage =
                            String.valueOf(Math.round(progress))
                                    + issueReportView.getContext().getString(StringResources.uploaded_percent);
                    IssueReportView.showLoaderMessage(issueReportView, loadingMessage);

                }

                public void onMediaUploadPaused(UploadTask.TaskSnapshot snapshot) {
                    // Paused.
                }

                @Override
                public void onMediaUploadError() {
                    // Error! Show toast message
                    IssueReportView.hideProgress(issueReportView);
                    IssueReportView.showToastText(issueReportView, issueReportView.getContext()
                            .getString(StringResources.failed_to_upload_incident));
                }

                // Adds type video to the detail map before it is stored against the current nugget
                // id, then finishes; the temporary file is deleted only when its path is neither
                // null nor empty.
                @Override
                public void onMediaUploaded(HashMap<String, Object> mIssueMediaDetail) {
                    // Save the video file details to fireBase
                    mIssueMediaDetail.put("type", "video");
                    IssueReportView.getFbHelper(issueReportView).updateIssueMediaDetail(issueReportView.getContext(),
                            IssueReportView.getNuggetId(issueReportView), mIssueMediaDetail, false);
                    IssueReportView.hideProgress(issueReportView);
                    IssueReportView.shareIssueAndFinish(issueReportView);

                    // Temp video file delete from storage
                    if (IssueReportView.getVideoTempPath() != null
                            && !IssueReportView.getVideoTempPath().isEmpty()) {
                        ImageFileUtils.deleteFilesQuietly(new File(IssueReportView.getVideoTempPath()));
                    }
                }

                @Override
                public void onMediaUploadCancelled() {
                    IssueReportView.hideProgress(issueReportView);
                    IssueReportView.showDialogAlert(issueReportView,
                            StringResources.upload_cancelled,
                            StringResources.you_cancelled_incident_upload);
                }
            };

            // Proceed only when nuggetId is not null and not empty
            String nuggetId = IssueReportView.getNuggetId(issueReportView);
            // The listener object exists even when this check fails, but it is only registered and
            // used past it; the duration passed along comes from the view's VideoView, not from
            // the file.
            if (nuggetId != null && !nuggetId.isEmpty()) {

                // Set up callback for video upload listener
                // Add the listener
                IssueReportHelper.setVideoListener(listener);

                // Upload the video bytes together with the video duration
                UploadTask uploadTask =
                        IssueReportHelper.uploadVideo(issueReportView.getContext(),
                                nuggetId, task.getResult(), IssueReportView.getVideoView(issueReportView).getDuration());

                // Bind cancel button click to cancel action
                IssueReportView.bindCancelButton(issueReportView, uploadTask);
            }
        }
        // Always returns null, so nothing is passed on to a later step.
        return null;
    }
}
