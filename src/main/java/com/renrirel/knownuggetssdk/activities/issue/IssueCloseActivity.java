package com.renrirel.knownuggetssdk.activities.issue;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.BaseActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.views.issue.model.IssueFbHelper;

/**
 * Closes an issue, or reopens it ("isReopenIssue"), with the user's remark: the status update, the
 * user's status, the notification request and the resolution or reopening are written through
 * IssueFbHelper, the user's completed list follows, and the screen returns RESULT_OK so that the
 * issue screen closes too.
 */
public class IssueCloseActivity extends BaseActivity {
    public static final String CLOSED = "completed";
    public static final String REOPENED = "reopened";

    private Nugget nugget;
    private boolean isReopen;
    private EditText remarkText;
    IssueFbHelper issueFbHelper = new IssueFbHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_issue_close);
        nugget = (Nugget) getIntent().getSerializableExtra("nugget");
        isReopen = getIntent().getBooleanExtra("isReopenIssue", false);
        if (nugget == null) {
            finish();
            return;
        }
        ((TextView) findViewById(ViewIds.tvIssueTitle)).setText(nugget.getName());
        remarkText = findViewById(ViewIds.etRemark);
        Button submit = findViewById(ViewIds.bSubmit);
        submit.setText(isReopen ? "Reopen" : "Close issue");
        submit.setOnClickListener(v -> submit(remarkText.getText().toString().trim()));
    }

    void submit(String remark) {
        if (remark.isEmpty()) {
            showToast("Please add a remark");
            return;
        }
        String status = isReopen ? REOPENED : CLOSED;
        issueFbHelper.addStatusUpdate(this, nugget.getKey(), status, remark);
        issueFbHelper.updateUserStatus(this, nugget.getKey(), status, remark);
        issueFbHelper.raiseIssueNotificationRequest(this, nugget.getKey(), status);
        if (isReopen) {
            issueFbHelper.recordReopened(this, nugget, remark);
            Helper.removeTaskFromCompletedList(this, nugget);
        } else {
            issueFbHelper.recordResolved(this, nugget, remark);
            Helper.addTaskToCompletedList(this, nugget);
        }
        setResult(RESULT_OK);
        finish();
    }
}
