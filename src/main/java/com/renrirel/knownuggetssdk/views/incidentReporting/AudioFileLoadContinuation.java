package com.renrirel.knownuggetssdk.views.incidentReporting;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.StringResources;

import audio.AudioRecordDialog;

import app.issues.IssueReportHelper;

/**
 * First step of the audio chain. A cancelled or faulted nuggetId request shows the time-out toast
 * and stops the chain. Otherwise the issue is saved and the recording is loaded as bytes.
 */
class AudioFileLoadContinuation implements Continuation<String, Task<byte[]>> {

    public IssueReportView issueReportView;

    @Override
    public Task<byte[]> then(Task<String> task) {
        //Handle nuggetId response from the server
        // Upload audio file after nuggetId generated
        if (task.isCancelled() || task.isFaulted()) {

            // Show toast error message
            IssueReportView.hideProgress(issueReportView);
            IssueReportView.showToastText(issueReportView,
                    issueReportView.getResources()
                            .getString(StringResources.incident_time_out_message));
            // Nothing is saved and no bytes are loaded, so the upload step has no result to work
            // with.
            return null;
        }

        // Store the nuggetId and save the issue details
        IssueReportView.setNuggetId(issueReportView, task.getResult());
        IssueReportView.saveIssueDetails(issueReportView, IssueReportView.getNuggetId(issueReportView));

        // Load audio bytes from the path for the upload continuation
        return IssueReportHelper.loadFileBytes(
                AudioRecordDialog.recordPath);
    }
}
