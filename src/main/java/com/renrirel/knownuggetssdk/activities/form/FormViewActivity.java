/*
 * Hosts a FormView for filling in, editing or reviewing a form response, and reads its mode flags
 * and ids from intent extras in onCreate. FormShareEvents from the default EventBus show or hide
 * the share and return menu items, and canShare carries the share state when the event arrives
 * before the menu exists. Back presses, the home button and menu taps go through handleBackPress,
 * shareForm, returnForm or showShareDialog. These hand off to ShareActivity, to a remark dialog
 * sent through FormViewHelper, or to FormView's own dialogs. onSubmitted keeps the response id and
 * timestamp that a later share sends.
 */
package com.renrirel.knownuggetssdk.activities.form;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.MenuResources;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.BaseActivity;
import com.renrirel.knownuggetssdk.activities.ShareActivity;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.DialogUtils;
import com.renrirel.knownuggetssdk.views.forms.FormView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.FormShareEvent;
import app.forms.FormViewHelper;

@SuppressWarnings("ALL")
public class FormViewActivity extends BaseActivity implements FormView.FormViewListener {
    public boolean isEdit = false;
    public boolean isNew = false;
    public boolean isFromNotification = false;
    public boolean isMyResponses = false;
    public FormView formView;
    public String formResponseId, formId;
    public long formSubmittedAt = 0;
    public boolean showShare = true;
    public boolean isReceivedForm = false;
    /**
     * Only senderId starts as ""; formStatus and userId stay null until onCreate copies them from
     * the extras.
     */
    public String formStatus, userId, senderId = "";
    public MenuItem shareMenuItem, returnMenuItem;
    /**
     * Set to true by a positive share event and read when the menu is built. A later negative
     * event hides the current item but does not reset this flag.
     */
    public boolean canShare = false;


    /**
     * Set only when the matching extra is a HashMap. While either map is non-null, handleBackPress
     * shows FormView's issue dialog instead of leaving.
     */
    public HashMap<String, Object> openForm;
    public HashMap<String, Object> closeForm;

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result on to the form view, so results meant for it still arrive even though
        // this activity receives them first.
        if (formView != null)
            formView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced; the screen only closes through the paths in
        // handleBackPress.
        handleBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_form_view);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must follow setContentView, because the view is looked up in the inflated layout.
        bindFormView();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        Intent intent = getIntent();
        // Registering here pairs with the isRegistered check in onDestroy, so share events that
        // arrive before the menu is built still set canShare.
        EventBus.getDefault().register(this);

        if (intent != null) {
            isEdit = intent.getBooleanExtra("is_edit", false);
            isNew = intent.getBooleanExtra("is_new", false);
            isMyResponses = intent.getBooleanExtra("is_my_responses", false);
            isReceivedForm = intent.getBooleanExtra("isReceivedForm", false);
            isFromNotification = intent.getBooleanExtra("is_from_notification", false);
            // These two values are replaced by onSubmitted after a submit, so shareForm always
            // sends the latest response.
            formResponseId = intent.getExtras().getString("formResponseId");
            formSubmittedAt = intent.getExtras().getLong("formSubmittedAt");
            formId = intent.getExtras().getString("form_id");
            showShare = intent.getBooleanExtra("show_share", false);
            formStatus = intent.getStringExtra("formStatus");
            // Falls back to the signed-in user's uid when the launcher passes no userId, which
            // makes the viewed response the current user's own.
            userId = intent.getExtras().getString("userId", Helper.getUser(this).getUid());

            // Defaults to "", so the senderId comparison in onCreateOptionsMenu has a value to
            // compare even when the extra is missing.
            senderId = intent.getExtras().getString("senderId", "");

            // The instanceof check keeps the unchecked cast from throwing if the extra holds some
            // other Serializable type.
            if (intent.getSerializableExtra("open_form") != null && intent.getSerializableExtra("open_form") instanceof HashMap)
                openForm = (HashMap<String, Object>) intent.getSerializableExtra("open_form");

            if (intent.getSerializableExtra("close_form") != null && intent.getSerializableExtra("close_form") instanceof HashMap)
                closeForm = (HashMap<String, Object>) intent.getSerializableExtra("close_form");


        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both branches inflate the same menu. Only a pending form received from another sender
        // keeps the return item visible. In both branches, share visibility follows canShare,
        // which the event handler may already have set.
        if (isReceivedForm && !senderId.equals(Helper.getUser(this).getUid()) && formStatus.equals("pending")) {
            getMenuInflater().inflate(MenuResources.menu_form, menu);
            shareMenuItem = menu.findItem(ViewIds.action_share);
            returnMenuItem = menu.findItem(ViewIds.action_return);
            shareMenuItem.setVisible(canShare);
        } else {
            getMenuInflater().inflate(MenuResources.menu_form, menu);
            shareMenuItem = menu.findItem(ViewIds.action_share);
            returnMenuItem = menu.findItem(ViewIds.action_return);
            returnMenuItem.setVisible(false);
            shareMenuItem.setVisible(canShare);
            Log.d("showShareBool", "" + canShare);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFormCanShareEvent(FormShareEvent event) {
        // A true canShare both records the flag and shows the item. A false value only hides the
        // item.
        if (event.canShare()) {
            canShare = true;
            if (shareMenuItem != null) {
                Log.d("showShareBool", "" + canShare);
                shareMenuItem.setVisible(true);
            }
        } else if(shareMenuItem != null) {
            shareMenuItem.setVisible(false);
        }

        // Return can only be hidden here, never shown again. A true canReturn leaves the item as
        // onCreateOptionsMenu set it.
        if (!event.canReturn()) {
            if (returnMenuItem != null)
                returnMenuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is dismissed before leaving so it does not stay open over the previous
        // screen.
        if (item.getItemId() == android.R.id.home) {
            Config.dismissKeyboard(this);
            handleBackPress();
        }
        // Items are matched by their title text, not their id, so the menu titles must equal these
        // string resources exactly.
        if (item.getTitle().equals(getString(StringResources.share))) {
            showShareDialog();
        }

        if (item.getTitle().equals(getString(StringResources.return_form))) {
            returnForm();
        }

        // The super call runs for every item, including the ones already handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShareClicked() {
        shareForm();
    }

    @Override
    public void onSubmitted(long formSubmittedAt, String formResponseId) {
        this.formSubmittedAt = formSubmittedAt;
        this.formResponseId = formResponseId;
    }

    @Override
    public void openFormsListPage() {
        // The result intent is empty and has no isWorkFlow extra, so ResponsesFormsListActivity
        // does not close itself on this result.
        setResult(RESULT_OK, new Intent());
        finish();
    }


    /**
     * Steps run in order. Open or close form data stops here with the issue dialog. Otherwise, in
     * edit mode, the last input is submitted first (both edit branches make the same call), and
     * then the default back finishes the screen. Outside edit mode, FormView shows its dialog and
     * finishes, told whether the screen came from a notification. If formView is null and isEdit
     * is false, nothing happens.
     */
    public final void handleBackPress() {
        if ((openForm != null || closeForm != null) && formView != null) {
            // open or close form data present: show warning dialog instead of leaving
            formView.promptIssueDialog();
            return;
        } else if (formView != null && isEdit && isReceivedForm && formView.isWorkFlowEnabled()) {
            formView.submitLastInputFieldResponse();
        } else if (formView != null && isEdit) {
            formView.submitLastInputFieldResponse();
        }

        if (isEdit) {
            super.onBackPressed();
        } else if (formView != null){
            formView.promptDialogAndFinish(isFromNotification);
        }
    }

    public final void bindFormView() {
        formView = findViewById(ViewIds.formView);
    }

    /**
     * Hands the form to ShareActivity, naming the current user as author and sending the latest
     * submit time and response id. initiatorId is added only for my-responses or received forms,
     * and this screen then finishes.
     */
    public final void shareForm() {
        Intent intent = new Intent(this, ShareActivity.class);
        // The form the screen loaded: by its id, or by the alias it was opened with.
        intent.putExtra("nuggetId", formView.formKey);
        intent.putExtra("authorId", Helper.getUser().getUid());
        intent.putExtra("classificationType", "form");
        intent.putExtra("formSubmittedAt", formSubmittedAt);
        intent.putExtra("formResponseId", formResponseId);
        intent.putExtra("isFromForm", true);
        if (isMyResponses || isReceivedForm) {
            intent.putExtra("initiatorId", userId);
        }
        startActivity(intent);
        finish();
    }

    public final void returnForm() {
        // Acts only on a received, pending form (status checked case-insensitively) whose userId
        // is not the current user's; otherwise the call does nothing.
        if (isReceivedForm && !userId.equals(Helper.getUser(FormViewActivity.this).getUid()) && formStatus.equalsIgnoreCase("pending")) {
            DialogUtils.showRemarkDialog(FormViewActivity.this, StringResources.return_form, StringResources.cancel, getString(StringResources.ignore_changes_and_return), getString(StringResources.return_message_form), getString(StringResources.return_form_hint_message), true, true, new DialogUtils.RemarkDialogListener() {
                @Override
                public void onRemarkSubmitted(String remark) {
                    Log.d("Edit_remark", remark);
                    // A blank or whitespace-only remark sends nothing and shows a toast instead.
                    if (remark != null && !remark.trim().isEmpty()) {
                        // Sends the return request, removes the response from the current user's
                        // received list, and then leaves through the default back, skipping
                        // handleBackPress.
                        FormViewHelper.sendReturnRequest(getApplicationContext(), formId, formResponseId, remark, userId);
                        FormViewHelper.removeReceivedResponse(getApplicationContext(), formId, Helper.getUser(getApplicationContext()).getUid(), formResponseId);
                        FormViewActivity.super.onBackPressed();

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

    public final void showShareDialog() {
        // The dialog's negative button is labelled "Make PDF", so onCancelClicked below runs the
        // PDF action, not a cancel.
        DialogUtils.showOkCancelDialogCustomLabels(FormViewActivity.this, "Share", "Do you want to share the form?", true, "Share", "Make PDF", true, new DialogUtils.OkCancelListener() {
            @Override
            public void onCancelClicked() {
                if (formView != null) {
                    formView.onSaveAndSharePdfClicked();
                }
            }

            @Override
            public void onOkClicked() {
                shareForm();
            }

        });
    }
}
