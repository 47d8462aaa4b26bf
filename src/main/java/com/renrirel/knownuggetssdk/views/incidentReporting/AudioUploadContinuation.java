/*
 * Uploads the recorded audio bytes produced by the previous step in the chain, once a nugget id
 * has been stored on the issue view. When both the bytes and the id are present, it registers a
 * MediaUploadListener with IssueReportHelper, starts the upload, and binds the view's cancel
 * button to the returned UploadTask. The listener then drives the UI: progress text while
 * uploading, a toast on error, a dialog on cancel. On success it records the media detail against
 * the nugget, finishes the report and deletes the temporary recording.
 */
package com.renrirel.knownuggetssdk.views.incidentReporting;

import bolts.Continuation;
import bolts.Task;

import com.google.firebase.storage.UploadTask;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.utils.ImageFileUtils;
import com.renrirel.knownuggetssdk.utils.StringUtils;

import audio.AudioRecordDialog;

import java.io.File;
import java.util.HashMap;

import app.issues.IssueReportHelper;
import app.issues.MediaUploadListener;

class AudioUploadContinuation implements Continuation<byte[],Object> {

    /**
     * Must be assigned before then runs; every callback below reads context and state through it.
     */
    public IssueReportView issueReportView;
    @Override
    public Object then(Task<byte[]> task)  {
        //Upload recorded audio file
        //check result if audio is loaded
        if (task.getResult() != null) {

            // Proceed only when nuggetId is not null and not empty
            String nuggetId = IssueReportView.getNuggetId(issueReportView);
            // A null or empty id means no listener is registered and no upload is started.
            if (nuggetId != null && !nuggetId.isEmpty()) {

                // Set up callback for audio upload listener
                // Add the listener
                IssueReportHelper.setAudioListener(new MediaUploadListener() {

                    // Rounds the raw progress to a whole number and appends the localized suffix,
                    // e.g. 42.6 becomes 43 followed by the uploaded_percent text.
                    @Override
                    public void onMediaUploadProgress(double progress) {
                        // Update loader message for audio upload
                        String loadingMessage = Math.round(progress)
                                + issueReportView.getContext()
                                .getString(StringResources.uploaded_percent);
                        IssueReportView.showLoaderMessage(issueReportView, loadingMessage);

                    }

                    public void onMediaUploadPaused(UploadTask.TaskSnapshot snapshot) {
                        // Paused.
                    }

                    @Override
                    public void onMediaUploadError() {
                        // Error! Show toast message
                        IssueReportView.hideProgress(issueReportView);
                        IssueReportView.showToastText(issueReportView,
                                issueReportView.getContext()
                                        .getString(StringResources.failed_to_upload_incident));
                    }

                    // Tags the detail map with type audio before it is saved, then finishes the
                    // report; the temp file is removed only after the save call, and only when
                    // recordPath is non-empty.
                    @Override
                    public void onMediaUploaded(HashMap<String, Object> mIssueMediaDetail) {

                        // Save the audio file details to fireBase
                        mIssueMediaDetail.put("type", "audio");
                        IssueReportView.getFbHelper(issueReportView).updateIssueMediaDetail(
                                issueReportView.getContext(),
                                IssueReportView.getNuggetId(issueReportView), mIssueMediaDetail, false);
                        IssueReportView.hideProgress(issueReportView);
                        IssueReportView.shareIssueAndFinish(issueReportView);

                        // Temp audio file delete from storage
                        if (!AudioRecordDialog.recordPath.isEmpty()) {
                            ImageFileUtils.deleteFilesQuietly(
                                    new File(AudioRecordDialog.recordPath));
                        }
                    }

                    // Unlike success, cancel does not call shareIssueAndFinish; it only hides
                    // progress and shows an alert.
                    @Override
                    public void onMediaUploadCancelled() {
                        IssueReportView.hideProgress(issueReportView);
                        IssueReportView.showDialogAlert(issueReportView,
                                StringResources.upload_cancelled,
                                StringResources.you_cancelled_incident_upload);
                    }
                });

                // Upload the audio bytes together with the recording's duration
                UploadTask uploadTask =
                        IssueReportHelper.uploadAudio(issueReportView.getContext(), nuggetId, task.getResult(),
                                StringUtils.getVideoDurationSeconds(AudioRecordDialog.recordPath));

                // Bind cancel button click to cancel action
                IssueReportView.bindCancelButton(issueReportView, uploadTask);
            }
        }

        // Returns null on every path, so the next step in the chain receives no value from this
        // one.
        return null;
    }
}
