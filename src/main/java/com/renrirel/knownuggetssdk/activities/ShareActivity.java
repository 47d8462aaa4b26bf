/*
 * Screen where the user picks users and groups to share with. onCreate copies the sharing context
 * from the intent extras into fields, and the embedded ShareView calls back into this activity
 * when Send is pressed. The two-argument callback sends an issue, a form response or a content
 * share, depending on the flags. The three-argument callback sends only shift shares. After each
 * send a success dialog appears, and its OK button finishes the activity. Activity results and
 * back presses are passed on to the ShareView.
 */
package com.renrirel.knownuggetssdk.activities;

import android.content.Intent;
import android.os.Bundle;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.nuggetDetail.IssueActivity;
import com.renrirel.knownuggetssdk.utils.DialogUtils;
import com.renrirel.knownuggetssdk.views.share.ShareView;

import java.util.HashMap;
import java.util.List;

import shares.requests.ShareRequests;

public class ShareActivity extends BaseActivity implements ShareView.ShareViewListener {
    private ShareView shareView;
    private String nuggetId;
    private String authorId;
    /**
     * onSendClicked checks this before isFromForm, so when both are set the issue request is the
     * one sent.
     */
    private boolean isFromIncidentShare;
    private boolean isFromForm;
    private String classificationType;
    private boolean isShiftCreation;
    /**
     * onCreate replaces this with the "shiftMap" extra, which is null when that extra is absent.
     */
    private HashMap<String, Object> shiftMap = new HashMap<>();
    private long formSubmittedAt;
    private String formResponseId;
    private String initiatorId;
    /**
     * Extras that are handed to IssueActivity when the success dialog opens it.
     */
    private Bundle issueViewBundle;

    private void showShareSuccess(int shareMsg) {
        // Passes false, so OK only finishes the activity and does not open IssueActivity.
        showShareResult(shareMsg, false);
    }

    private void showShareResult(int shareMsg, boolean isOpenIntent) {
        try {
            // No dialog is shown once the activity is already finishing.
            if (!isFinishing()) {
                DialogUtils.showOkCancelDialogResActive(this, StringResources.ok, StringResources.no, StringResources.success, shareMsg, false, false, new DialogUtils.OkCancelListener() {
                    @Override
                    public void onOkClicked() {
                        // When requested, the issue screen is started before this activity
                        // finishes.
                        if (isOpenIntent) {
                            openIssueActivity(issueViewBundle);
                        }
                        finish();
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
            }
        } catch (Exception e) {

        }
    }

    private void openIssueActivity(Bundle extras) {
        // Writes "type" into the given bundle itself, so the bundle must not be null.
        extras.putString("type", "issue");
        Intent intent = new Intent(this, IssueActivity.class)
                .putExtras(extras);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareView != null)
            shareView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The ShareView is notified after the default back handling has run.
        super.onBackPressed();
        if (shareView != null)
            shareView.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_kn_share);

        Bundle bundle = getIntent().getExtras();
        // Without extras, shareView stays null, so neither the Send callbacks nor the forwarded
        // results ever reach it.
        if (bundle == null) {
            return;
        }
        nuggetId = bundle.getString("nuggetId");
        authorId = bundle.getString("authorId");
        bundle.getBoolean("showOnlyGroups", false);
        isFromIncidentShare = bundle.getBoolean("isFromIncidentShare", false);
        // Defaults to "general" and is sent only with task shares.
        classificationType = bundle.getString("classificationType", "general");
        isShiftCreation = bundle.getBoolean("isShiftCreation", false);
        shiftMap = (HashMap<String, Object>) bundle.getSerializable("shiftMap");
        isFromForm = bundle.getBoolean("isFromForm", false);
        // 0 when absent. It travels with formResponseId and initiatorId only in form-response
        // shares.
        formSubmittedAt = bundle.getLong("formSubmittedAt", 0);
        formResponseId = bundle.getString("formResponseId", "");
        issueViewBundle = bundle.getBundle("issueViewBundle");
        initiatorId = bundle.getString("initiatorId", "");
        shareView = findViewById(ViewIds.share_view);
        // Hands this activity, which implements ShareViewListener, to the view.
        if (shareView != null) shareView.initialize(this);
    }

    @Override
    public void onSendClicked(List<String> userSelected, List<String> groupSelected) {
        // In each branch the success dialog is shown as soon as the request call returns.
        if (isFromIncidentShare) {
            ShareRequests.sendIssueRequest(this, authorId, nuggetId, userSelected, groupSelected);
            showShareSuccess(StringResources.issue_share_msg);
        } else if (isFromForm) {
            ShareRequests.sendResponseRequest(this, authorId, nuggetId, formSubmittedAt, userSelected, groupSelected, formResponseId, initiatorId);
            showShareSuccess(StringResources.form_shared_successfully);
        } else {
            ShareRequests.sendTaskShareRequest(this, authorId, nuggetId, userSelected, groupSelected, classificationType);
            showShareSuccess(StringResources.content_share_msg);
        }
    }

    @Override
    public void onSendClicked(List<String> userSelected, List<String> groupSelected, boolean isNotify) {
        // Only shift creation acts on this overload. The launching activity receives RESULT_OK
        // with an empty intent once the dialog's OK finishes this activity.
        if (isShiftCreation) {
            ShareRequests.sendShiftRequest(this, authorId, userSelected, groupSelected, shiftMap, isNotify);
            showShareSuccess(StringResources.shift_share_message);
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
    }
}
