/*
 * Handles the server's nugget id reply for a report with no media to upload. On failure or cancel
 * it hides progress and shows the time-out toast; otherwise it stores the id, saves the issue
 * details under it and finishes by sharing the issue.
 */
package com.renrirel.knownuggetssdk.views.incidentReporting;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.StringResources;

class NuggetIdContinuation implements Continuation<String,Object>  {

    public IssueReportView issueReportView;

    @Override
    public Object then(Task<String> task)  {
        //Handle nuggetId response from the server
        if (task.isCancelled() || task.isFaulted()) {
            IssueReportView.hideProgress(issueReportView);
            IssueReportView.showToastText(
                    issueReportView,
                    issueReportView.getResources()
                            .getString(StringResources.incident_time_out_message));
        } else {
            // Setting the id first matters, because the save call reads it back with getNuggetId.
            IssueReportView.setNuggetId(issueReportView, task.getResult());
            IssueReportView.saveIssueDetails(issueReportView, IssueReportView.getNuggetId(issueReportView));
            IssueReportView.hideProgress(issueReportView);
            IssueReportView.shareIssueAndFinish(issueReportView);
        }

        return null;
    }
}
