package com.renrirel.knownuggetssdk.views.incidentReporting;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.StringResources;

import java.util.ArrayList;

import app.issues.IssueReportHelper;

/**
 * First step of the image chain. A cancelled or faulted nuggetId request shows the time-out toast
 * and stops the chain. Otherwise the issue is saved under the id and the media map is loaded as
 * byte arrays.
 */
class MediaBitmapLoadContinuation implements Continuation<String, Task<ArrayList<byte[]>>> {

    public IssueReportView issueReportView;

    @Override
    public Task<ArrayList<byte[]>> then(Task<String> task) {
        //Handle nuggetId response from the server
        // Load images as byte and upload
        if (task.isCancelled() || task.isFaulted()) {

            // Show toast error message
            IssueReportView.hideProgress(issueReportView);
            IssueReportView.showToastText(issueReportView,
                    issueReportView.getResources()
                            .getString(StringResources.incident_time_out_message));
            // Nothing is saved and no images are loaded, so ImagesLoadedContinuation never starts
            // an upload.
            return null;
        }

        // Store the nuggetId and save the issue details
        IssueReportView.setNuggetId(issueReportView, task.getResult());
        IssueReportView.saveIssueDetails(issueReportView, IssueReportView.getNuggetId(issueReportView));

        // Load the selected media as byte arrays
        return IssueReportHelper.loadMediaBitmapsAsync(issueReportView.getContext(),
                IssueReportView.getMediaMap(issueReportView));
    }
}
