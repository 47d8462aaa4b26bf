/*
 * Lists form responses, either the user's own or received ones, and reacts to
 * ResponsesDetailListView callbacks. A tap opens FormViewActivity in edit mode, passing the
 * response's ids, status and people as extras with request code 115. A long press on a pending
 * received response owned by someone else offers a remark dialog that returns it. isReceivedForm,
 * read in onCreate, shapes both the extras and when this screen closes after a result.
 */
package com.renrirel.knownuggetssdk.activities.form;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.activities.BaseActivity;
import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;
import com.renrirel.knownuggetssdk.utils.DialogUtils;
import com.renrirel.knownuggetssdk.views.forms.draft.DraftForm;
import com.renrirel.knownuggetssdk.views.forms.myresponses.ResponsesDetailListView;

import app.forms.FormViewHelper;

public class ResponsesFormsListActivity extends BaseActivity implements ResponsesDetailListView.EditFormsViewListener {
    public boolean isReceivedForm = false;
    public long lastClickTime = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. The screen closes only for a received-forms list whose
        // result carries isWorkFlow set to true, so the empty intent from
        // FormViewActivity.openFormsListPage leaves it open.
        if (data != null && data.getBooleanExtra("isWorkFlow",false) && isReceivedForm) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_draft_form_list);
        // Defaults to false when the extra is absent, which treats the list as the user's own
        // responses.
        isReceivedForm = getIntent().getExtras().getBoolean("isReceivedForm",false);
    }


    @Override
    public void onSubmitNewFormClicked(UserForm form) {

    }

    @Override
    public void onEditFormClicked(String formId, String formVersion, String formName, String userId, DraftForm draftForm) {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        // Only accepted taps move the timestamp. For example, taps at 5000 ms and 5600 ms give a
        // gap of 600 < 1000, so the second is ignored; a tap at 6100 ms gives 1100 and is
        // accepted.
        lastClickTime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(this, FormViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_edit", true);
        bundle.putBoolean("is_my_responses", true);
        bundle.putBoolean("isReceivedForm", isReceivedForm);
        bundle.putString("form_id", formId);
        bundle.putString("form_timestamp", formVersion);
        // formVersion must hold a decimal long, or parseLong throws NumberFormatException and the
        // form is not opened.
        bundle.putLong("formSubmittedAt", Long.parseLong(formVersion));
        bundle.putString("editedFormResponseKey",draftForm.getResponseKey());
        bundle.putString("form_name", formName);
        bundle.putString("formStatus", draftForm.getStatus());
        bundle.putString("form_response_id", formVersion);
        // The response key goes out under two names. FormViewActivity's onCreate reads
        // formResponseId, together with form_id, formSubmittedAt, formStatus, userId, senderId and
        // the three flags.
        bundle.putString("formResponseId", draftForm.getResponseKey());
        bundle.putString("userId", userId);
        bundle.putString("senderId", draftForm.getSenderId());
        intent.putExtras(bundle);
        // Request code 115 is not checked in onActivityResult, so any result from this launch goes
        // through the isWorkFlow test there.
        startActivityForResult(intent, 115);
    }

    @Override
    public void onEditFormLongClicked(String formId, String formVersion, String formName, String userId, DraftForm draftForm) {
        // Ownership is tested with draftForm.getUserId(), while the return request below sends the
        // userId parameter. Unlike FormViewActivity.returnForm, this list screen stays open after
        // the return.
        if (isReceivedForm && draftForm !=null && !draftForm.getUserId().equals(Helper.getUser(this).getUid()) && draftForm.getStatus().equalsIgnoreCase("pending")) {
            DialogUtils.showRemarkDialog(this,  StringResources.return_form, StringResources.cancel, getString(StringResources.ignore_changes_and_return), getString(StringResources.return_message_form), getString(StringResources.return_form_hint_message), true, true, new DialogUtils.RemarkDialogListener() {
                @Override
                public void onRemarkSubmitted(String remark) {
                    Log.d("Edit_remark", remark);
                    // A blank or whitespace-only remark sends nothing and shows a toast instead.
                    if (remark != null && !remark.trim().isEmpty()) {
                        FormViewHelper.sendReturnRequest(ResponsesFormsListActivity.this, draftForm.getFormId(), draftForm.getResponseKey(), remark, userId);
                        FormViewHelper.removeReceivedResponse(getApplicationContext(), draftForm.getFormId(), Helper.getUser(getApplicationContext()).getUid(), draftForm.getResponseKey());
                    } else {
                        showToast(getString(StringResources.enter_remark));
                    }
                }

                @Override
                public void onCancelClicked() {

                }
            });
        }
    }
}
