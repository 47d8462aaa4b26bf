package com.renrirel.knownuggetssdk.views.incidentReporting;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;

/**
 * Starts the image uploads once every selected image has been loaded as bytes.
 */
class ImagesLoadedContinuation implements Continuation<ArrayList<byte[]>,Object> {

    public IssueReportView issueReportView;

    /**
     * The upload count and a fresh detail list are set before uploadMediaAt(0) starts the first
     * upload. A null list skips uploading entirely.
     */
    @Override
    public Object then(Task<ArrayList<byte[]>> task)  {
        //Get byte array of all images and start uploading
        if (task.getResult() != null) {

            // Store the loaded image bytes
            IssueReportView.setImageBytes(issueReportView, task.getResult());

            // Set total upload count
            IssueReportView.setUploadIndex(issueReportView, IssueReportView.getImageBytes(issueReportView).size());

            // Create List to hold image details
            IssueReportView.setImageDetailList(issueReportView, new ArrayList<>());

            // Start uploading the images from the first one
            IssueReportView.uploadMediaAt(issueReportView, 0);
        }
        return null;
    }
}
