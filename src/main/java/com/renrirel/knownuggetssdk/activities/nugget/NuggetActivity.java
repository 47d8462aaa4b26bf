/*
 * Shows a single nugget. onCreate sets the layout, finds the NuggetView, and copies the nugget,
 * its author and a set of display flags from the intent extras into fields. bindNugget then hands
 * all of them to the view. If the view reports it could not show the nugget, the user gets a toast
 * and the screen goes back. onDestroy releases the view. A denied or empty result for any of the
 * six known permission request codes shows a prompt through PermissionDialogHelper.
 */
package com.renrirel.knownuggetssdk.activities.nugget;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.BaseActivity;
import com.renrirel.knownuggetssdk.dialogHelper.PermissionDialogHelper;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.views.nugget.NuggetView;

/**
 * A NuggetActivity is class for single nugget
 * A NuggetActivity contains:
 * - view to render specific type of nugget
 */

public class NuggetActivity extends BaseActivity implements PermissionDialogHelper.PermissionConstants {
    /**
     * Each flag from here to isFromCompletedTask is filled from the intent extra of the same name
     * in onCreate and passed unchanged to NuggetView.initialize. An absent key leaves the flag
     * false.
     */
    public boolean isFav;
    public boolean isLiked;
    public boolean isTaskViewOnly;
    public boolean isFromSearch;
    public boolean isFromFeed;
    public boolean isFromCompletedTask;
    /**
     * Read with an empty-string default, so the view never receives null for it, even when the
     * extra is missing.
     */
    public String pageType = "";
    public boolean shouldShowMicroNot = false;
    public boolean isConsumed = false;
    public Nugget nugget;
    public NuggetView nuggetView;
    public User author;

    /**
     * Must run after setContentView; before that, findViewById finds nothing and nuggetView would
     * be null.
     */
    public final void initViews() {
        nuggetView = findViewById(ViewIds.nuggetView);
    }

    /**
     * Needs initViews to have run and the fields to be filled first. The argument order must match
     * NuggetView.initialize exactly, because most of the arguments are booleans and a swap would
     * still compile.
     */
    public final void bindNugget() {
        boolean isNuggetShown = nuggetView.initialize(nugget, author,
                isFav, isLiked, isTaskViewOnly, isFromSearch, isFromFeed, pageType, shouldShowMicroNot, isConsumed, isFromCompletedTask, this);
        // A false return means the view could not show the nugget, so a toast is shown and back
        // navigation closes the screen.
        if (!isNuggetShown) {
            showToast("Cannot read nugget message");
            onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews looks up the view inside it.
        setContentView(LayoutIds.activity_nugget);
        initViews();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Without extras, onCreate returns here. The view stays found but is never bound.
        if (extras == null) {
            return;
        }

        // A missing key gives null here, and that null is passed on to the view as it is.
        Nugget nugget = (Nugget) extras.getSerializable("nugget");
        User author = (User) extras.getSerializable("author");
        isFav = extras.getBoolean("isFav");
        isLiked = extras.getBoolean("isLiked");
        isTaskViewOnly = extras.getBoolean("isTaskViewOnly");
        isFromSearch = extras.getBoolean("isFromSearch");
        isFromFeed = extras.getBoolean("isFromFeed");
        pageType = extras.getString("pageType", "");
        shouldShowMicroNot = extras.getBoolean("shouldShowMicroNot", false);
        isConsumed = extras.getBoolean("isConsumed", false);
        isFromCompletedTask = extras.getBoolean("isFromCompletedTask", false);

        // The locals are copied into the fields before bindNugget, which reads only the fields.
        this.nugget = nugget;
        this.author = author;

        bindNugget();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where findViewById found no view with that id.
        if(nuggetView != null) {
            nuggetView.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case LOCATION_PERMISSION_CODE:
                // An empty grantResults array, which Android delivers when a request is
                // interrupted, is handled the same way as a refusal. Only the first entry is
                // checked, even for combined codes such as CAMERA_STORAGE_CODE.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    PermissionDialogHelper.alertUserForPermission(this, LOCATION_PERMISSION_CODE);
                }
                break;
            case STORAGE_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    PermissionDialogHelper.alertUserForPermission(this, STORAGE_PERMISSION_CODE);
                }
                break;

            case AUDIO_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    PermissionDialogHelper.alertUserForPermission(this, AUDIO_PERMISSION_CODE);
                }
                break;

            case CAMERA_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    PermissionDialogHelper.alertUserForPermission(this, CAMERA_PERMISSION_CODE);
                }
                break;

            case CAMERA_STORAGE_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    PermissionDialogHelper.alertUserForPermission(this, CAMERA_STORAGE_CODE);
                }
                break;

            case AUDIO_STORAGE_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    PermissionDialogHelper.alertUserForPermission(this, AUDIO_STORAGE_CODE);
                }
                break;
        }
    }
}
