/*
 * One Robolectric test opens the image carousel with a single PNG and delivers a denied
 * storage-permission result to it. It then checks the dialog that appears: the storage row is
 * visible, the camera row is gone, and the button reads "Settings". Clicking that button starts
 * the app-details settings screen for this package and closes the dialog.
 */
package com.renrirel.knownuggetssdk.dialogHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.CarouselActivity;
import com.renrirel.knownuggetssdk.testing.KnData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The dialog a screen shows after the user denied a runtime permission: the image carousel's storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionDialogHelperTest {

    @Test
    public void deniedStorageShowsItsRowAndOpensTheAppSettings() {
        // The Robolectric application is both the context for the SDK and the target of the
        // intent.
        Application app = RuntimeEnvironment.getApplication();
        // The SDK has been started (its image loader too), as before any of its screens.
        KnData.freshSdk(app);
        // The carousel takes two parallel lists, "urls" and "type", with one entry each.
        Intent intent = new Intent(app, CarouselActivity.class)
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("file:///a.png")))
                .putStringArrayListExtra("type", new ArrayList<>(Arrays.asList("image/png")));
        CarouselActivity activity = Robolectric.buildActivity(CarouselActivity.class, intent).setup().get();

        // The result goes straight to the callback with the storage request code and a denied
        // grant, as the system would send it after a refusal; no permission request is made first.
        activity.onRequestPermissionsResult(PermissionDialogHelper.PermissionConstants.STORAGE_PERMISSION_CODE,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_DENIED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(ViewIds.storagePermissionLayout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(ViewIds.cameraPermissionLayout).getVisibility());
        // The allow button reads "Settings" in this denied case.
        Button allow = dialog.findViewById(ViewIds.allowAccessButton);
        assertEquals("Settings", allow.getText().toString());

        // The click should start an app-details intent whose data is a "package:" URI for this
        // activity's package, and it should dismiss the dialog.
        allow.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
        assertFalse(dialog.isShowing());
        // Stops the SDK that freshSdk started.
        KnData.stop(app);
    }
}
