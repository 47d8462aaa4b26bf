/*
 * Hosts an IssueView and passes the activity's lifecycle events to it: pause, destroy, activity
 * results and back presses. Runtime permission results are checked here, and a denied request
 * leads to an explanation dialog for that permission code. When the view's share action fires,
 * this activity opens the share screen with extras that mark the share as coming from an issue.
 */
package com.renrirel.knownuggetssdk.activities.nuggetDetail;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.BaseActivity;
import com.renrirel.knownuggetssdk.activities.ShareActivity;
import com.renrirel.knownuggetssdk.dialogHelper.PermissionDialogHelper;
import com.renrirel.knownuggetssdk.dialogHelper.PermissionDialogHelper.PermissionConstants;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.views.issue.view.IssueView;

public class IssueActivity extends BaseActivity implements IssueView.IssueInteractionListener {

    public IssueView issueView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureWindow(getWindow());
        setContentView(LayoutIds.activity_issue);

        // May be null if the layout lacks this id; every forwarding call below checks for that.
        issueView = findViewById(ViewIds.issue_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (issueView != null){
            issueView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (issueView != null){
            issueView.onPause();
        }
    }

    /**
     * Each of the six handled codes gets the same check. Only the first grant result is read, and
     * an empty array, as when the request is interrupted, counts as a denial. A denial shows the
     * permission alert for that same code. Unlisted request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PermissionConstants.LOCATION_PERMISSION_CODE:
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    PermissionDialogHelper.alertUserForPermission(IssueActivity.this,
                            PermissionConstants.LOCATION_PERMISSION_CODE);
                }
                break;

            case PermissionConstants.STORAGE_PERMISSION_CODE:
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    PermissionDialogHelper.alertUserForPermission(IssueActivity.this,
                            PermissionConstants.STORAGE_PERMISSION_CODE);
                }
                break;

            case PermissionConstants.AUDIO_PERMISSION_CODE:
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    PermissionDialogHelper.alertUserForPermission(IssueActivity.this,
                            PermissionConstants.AUDIO_PERMISSION_CODE);
                }
                break;

            case PermissionConstants.CAMERA_PERMISSION_CODE:
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    PermissionDialogHelper.alertUserForPermission(IssueActivity.this,
                            PermissionConstants.CAMERA_PERMISSION_CODE);
                }
                break;

            case PermissionConstants.CAMERA_STORAGE_CODE:
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    PermissionDialogHelper.alertUserForPermission(IssueActivity.this,
                            PermissionConstants.CAMERA_STORAGE_CODE);
                }
                break;

            case PermissionConstants.AUDIO_STORAGE_CODE:
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    PermissionDialogHelper.alertUserForPermission(IssueActivity.this,
                            PermissionConstants.AUDIO_STORAGE_CODE);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (issueView != null) {
            issueView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The view is notified before super, which by default finishes the activity, so the view can
     * react while still attached.
     */
    @Override
    public void onBackPressed() {
        if (issueView != null) {
            issueView.onBackPressed();
        }
        super.onBackPressed();
    }

    /**
     * Requires a signed-in user, since the author id is read from Helper.getUser() without a null
     * check. The extras mark the share as an incident share from an issue, with the "tasklist"
     * classification and "issue" as the toolbar title.
     */
    @Override
    public void onShareClicked(Nugget nugget) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("nuggetId", nugget.getKey());
        intent.putExtra("authorId", Helper.getUser().getUid());
        intent.putExtra("showOnlyGroups", false);
        intent.putExtra("isFromIncidentShare", true);
        intent.putExtra("classificationType", "tasklist");
        intent.putExtra("isFromIssue", true);
        intent.putExtra("toolbar_title", "issue");

        startActivity(intent);
    }
}
