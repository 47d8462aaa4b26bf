package com.renrirel.knownuggetssdk.dialogHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.renrirel.knownuggetssdk.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The dialog a screen shows after the user denied a runtime permission. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionDialogHelperTest {

    @Test
    public void deniedCameraShowsItsRowAndOpensTheAppSettings() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();

        PermissionDialogHelper.alertUserForPermission(activity,
                PermissionDialogHelper.PermissionConstants.CAMERA_PERMISSION_CODE);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(ViewIds.cameraPermissionLayout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(ViewIds.locationPermissionLayout).getVisibility());
        Button allow = dialog.findViewById(ViewIds.allowAccessButton);
        assertEquals("Settings", allow.getText().toString());

        allow.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
        assertFalse(dialog.isShowing());
    }
}
