/*
 * Shows custom dialogs that explain which runtime permission groups (location, camera, audio,
 * storage) an app needs, then asks Android for them or sends the user to the app's system settings
 * page. A builder sets one boolean per group, and the built helper keeps those flags for its whole
 * life. showPermissionAlertDialog uses the flags to choose which sections of the shared layout to
 * show. When the user taps the button, it gathers the matching manifest permissions and a single
 * request code, then calls ActivityCompat.requestPermissions. The static alertUserForPermission
 * reuses the same layout for the case where a request came back with that code, and its button
 * opens the settings screen instead of asking again.
 */
package com.renrirel.knownuggetssdk.dialogHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;

import java.util.ArrayList;

/**
 * This class is used to ask for runTime Permissions like Audio, Camera ,storage and location.This class provide common interface
 * to ask for runtime permissions.
 */
public class PermissionDialogHelper
{

    /**
     * These flags are fixed when the helper is built and are never changed afterward;
     * getPermissionCode, showPermissionAlertDialog and the static get* readers all read them.
     */
    private boolean mLocationPermission;
    private boolean mStoragePermission;
    private boolean mCameraPermission;
    private boolean mAudioPermission;


    /**
     * Codes passed to ActivityCompat.requestPermissions, so the caller's permission-result
     * callback receives the same value; alertUserForPermission also takes one of these codes to
     * decide which sections to show.
     */
    public interface PermissionConstants
    {
        int LOCATION_PERMISSION_CODE = 1234;
        int CAMERA_PERMISSION_CODE = 1237;
        int AUDIO_PERMISSION_CODE = 1236;
        int STORAGE_PERMISSION_CODE = 1235;
        int CAMERA_STORAGE_CODE = 1238;
        int AUDIO_STORAGE_CODE = 1239;

        int LOCATION_CAMERA_CODE = 1240;


    }


    /**
     * Copies the four builder flags by value, so calling a builder setter after build() does not
     * change a helper that already exists.
     */
    private PermissionDialogHelper(PermissionDialogHelperBuilder permissionDialogHelperBuilder)
    {
        this.mAudioPermission = PermissionDialogHelperBuilder.readAudioPermission(permissionDialogHelperBuilder);
        this.mCameraPermission = PermissionDialogHelperBuilder.readCameraPermission(permissionDialogHelperBuilder);
        this.mStoragePermission = PermissionDialogHelperBuilder.readStoragePermission(permissionDialogHelperBuilder);
        this.mLocationPermission = PermissionDialogHelperBuilder.readLocationPermission(permissionDialogHelperBuilder);

    }

    /**
     * This class is a builder class for {@link PermissionDialogHelper}
     */
    public static class PermissionDialogHelperBuilder {
        /**
         * Every group starts out false, so a group is part of the request only if its setter is
         * called with true.
         */
        public boolean locationPermission = false;
        public boolean audioPermission = false;
        public boolean storagePermission = false;
        public boolean cameraPermission = false;

        public Context context;

        /**
         * The context is kept on the builder only; the built helper takes none of it, and each
         * dialog method receives its own context instead.
         */
        public PermissionDialogHelperBuilder(Context context) {
            this.context = context;
        }

        /**
         * Static readers that the private constructor uses to copy the builder's flags.
         */
        public static boolean readLocationPermission(PermissionDialogHelperBuilder permissionDialogHelperBuilder) {
            return permissionDialogHelperBuilder.locationPermission;
        }

        public static boolean readAudioPermission(PermissionDialogHelperBuilder permissionDialogHelperBuilder) {
            return permissionDialogHelperBuilder.audioPermission;
        }

        public static boolean readStoragePermission(PermissionDialogHelperBuilder permissionDialogHelperBuilder) {
            return permissionDialogHelperBuilder.storagePermission;
        }

        public static boolean readCameraPermission(PermissionDialogHelperBuilder permissionDialogHelperBuilder) {
            return permissionDialogHelperBuilder.cameraPermission;
        }


        /**
         * Each setter returns the builder so calls can be chained, e.g. new
         * PermissionDialogHelperBuilder(ctx).setCameraPermission(true).setStoragePermission(true).build().
         */
        public PermissionDialogHelperBuilder setLocationPermission(boolean locationPermission) {
            this.locationPermission = locationPermission;
            return this;
        }

        public PermissionDialogHelperBuilder setAudioPermission(boolean audioPermission) {
            this.audioPermission = audioPermission;
            return this;
        }

        public PermissionDialogHelperBuilder setStoragePermission(boolean storagePermission) {
            this.storagePermission = storagePermission;
            return this;
        }

        public PermissionDialogHelperBuilder setCameraPermission(boolean cameraPermission) {
            this.cameraPermission = cameraPermission;
            return this;
        }


        public PermissionDialogHelper

        build() {
            return new PermissionDialogHelper(this);
        }
    }


    /**
     * This static function is provided to check if the appropriate permission is granted ot not
     *
     * @return true if permission is granted false if not granted
     */

    public static boolean checkLocationPermission(Context context) {

        // Both fine and coarse location must be granted; if only coarse is granted, the result is
        // false.
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * This static function is provided to check if the appropriate permission is granted ot not
     *
     * @return true if permission is granted false if not granted
     */

    public static boolean checkAudioPermission(Context context) {

        return (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);

    }


    /**
     * Queries the storage permissions, but always reports storage access as granted.
     *
     * @return always true
     */

    public static boolean checkStoragePermission(Context context) {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return true;

    }

    /**
     * This static function is provided to check if the appropriate permission is granted ot not
     *
     * @return true if permission is granted false if not granted
     */
    public static boolean checkCameraPermission(Context context) {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);

    }


    /**
     * The order of the checks decides which single code stands for a set of groups: camera+storage
     * gives 1238, audio+storage gives 1239, and then audio, camera, storage and location are
     * tested one at a time. For example, location+camera returns 1237, because camera is tested
     * before location. With no flag set, the result is 0.
     */
    private int getPermissionCode() {

        if (mCameraPermission && mStoragePermission) {
            return PermissionConstants.CAMERA_STORAGE_CODE;

        } else if (mAudioPermission && mStoragePermission) {

            return PermissionConstants.AUDIO_STORAGE_CODE;
        } else if (mAudioPermission) {

            return PermissionConstants.AUDIO_PERMISSION_CODE;
        } else if (mCameraPermission) {

            return PermissionConstants.CAMERA_PERMISSION_CODE;
        } else if (mStoragePermission) {

            return PermissionConstants.STORAGE_PERMISSION_CODE;
        } else if (mLocationPermission) {

            return PermissionConstants.LOCATION_PERMISSION_CODE;
        }

        return 0;
    }


    /**
     * Shows the explanation dialog with the caller's message; the system request happens only
     * after the user taps the allow button, and because that request casts the context to
     * Activity, the context must be an Activity.
     */
    public void showPermissionAlertDialog(final Context context, String message) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, since setView below makes it the dialog's content.
        final View view = inflater.inflate(LayoutIds.permission_helper_layout, null);

        final TextView messageTextView = view.findViewById(ViewIds.permissionMessage);


        final LinearLayout locationLayout = view.findViewById(ViewIds.locationPermissionLayout);
        final LinearLayout cameraLayout = view.findViewById(ViewIds.cameraPermissionLayout);
        final LinearLayout audioLayout = view.findViewById(ViewIds.audioPermissionLayout);
        final LinearLayout storageLayout = view.findViewById(ViewIds.storagePermissionLayout);
        final Button allowAccessButton = view.findViewById(ViewIds.allowAccessButton);

        messageTextView.setText(message);

        // Only the sections for requested groups are switched to VISIBLE; the others keep whatever
        // visibility the layout gives them.
        if (mLocationPermission) {
            locationLayout.setVisibility(View.VISIBLE);
        }

        if (mStoragePermission) {
            storageLayout.setVisibility(View.VISIBLE);
        }
        if (mAudioPermission) {
            audioLayout.setVisibility(View.VISIBLE);

        }

        if (mCameraPermission) {
            cameraLayout.setVisibility(View.VISIBLE);

        }


        builder.setView(view);


        final AlertDialog dialog = builder.create();
        // If create() gives no window, nothing is shown and no click listener is attached, so no
        // permission request can follow.
        if (dialog != null && dialog.getWindow() != null) {
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // remove the dialog's title
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            allowAccessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The custom dialog is dismissed first, so it is already gone when the system
                    // permission prompt appears.
                    dialog.dismiss();
                    ArrayList<String> permissionList = new ArrayList<>();


                    // Permissions are added in a fixed order: coarse and fine location, camera,
                    // write and read storage, then audio. For camera+storage the array is [CAMERA,
                    // WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE].
                    if (mLocationPermission) {
                        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }

                    if (mCameraPermission) {
                        permissionList.add(Manifest.permission.CAMERA);

                    }


                    if (mStoragePermission) {
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                    if (mAudioPermission) {

                        permissionList.add(Manifest.permission.RECORD_AUDIO);

                    }

                    // The code comes from the same flags, so the camera+storage request above is
                    // sent with 1238; a context that is not an Activity throws ClassCastException
                    // inside askPermission.
                    requestPermissions(context, permissionList.toArray(new String[0]), getPermissionCodeFor(PermissionDialogHelper.this));
                }
            });


            dialog.show();
        }


    }


    /**
     * Static access to the private getPermissionCode, so a caller can learn which code its
     * helper's request will carry and match it in the result callback.
     */
    public static int getPermissionCodeFor(PermissionDialogHelper permissionDialogHelper) {

        return permissionDialogHelper.getPermissionCode();
    }


    private static void askLocationPermission(Context context) {


        ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionConstants.LOCATION_PERMISSION_CODE);
    }

    private static void askCameraPermission(Context context) {


        ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.CAMERA}, PermissionConstants.CAMERA_PERMISSION_CODE);
    }

    private static void askAudioPermission(Context context) {


        ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.RECORD_AUDIO}, PermissionConstants.AUDIO_PERMISSION_CODE);
    }

    private static void askStoragePermission(Context context) {


        ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionConstants.STORAGE_PERMISSION_CODE);
    }

    /**
     * Every request path passes through this cast, so the context must be an Activity.
     */
    private static void askPermission(Context context, String[] permissionList, int permissionCode) {


        ActivityCompat.requestPermissions(((Activity) context), permissionList, permissionCode);
    }

    /**
     * Builds the follow-up dialog for a request code, using the same layout but with a fixed
     * warning message and a button that leads to the system settings page instead of asking again.
     */
    public static void alertUserForPermission(final Context context, int permissionCode) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(LayoutIds.permission_helper_layout, null);

        final TextView permissionSettings = view.findViewById(ViewIds.permissionSettingTextView);

        final TextView messageTextView = view.findViewById(ViewIds.permissionMessage);
        final LinearLayout locationLayout = view.findViewById(ViewIds.locationPermissionLayout);
        final LinearLayout cameraLayout = view.findViewById(ViewIds.cameraPermissionLayout);
        final LinearLayout storageLayout = view.findViewById(ViewIds.storagePermissionLayout);
        final LinearLayout audioLayout = view.findViewById(ViewIds.audioPermissionLayout);
        final Button allowAccessButton = view.findViewById(ViewIds.allowAccessButton);


        // The allow button is relabeled with the settings string because its click opens the
        // settings page rather than a permission prompt.
        final String settingUpName = context.getString(StringResources.settings);
        allowAccessButton.setText(settingUpName);


        messageTextView.setText(StringResources.permission_warning_message);

        // A single-group code shows its section no matter what is currently granted, while the two
        // combined codes show only the groups that are still missing. Any other code, such as 0,
        // makes no section visible.
        if (permissionCode == PermissionConstants.LOCATION_PERMISSION_CODE) {
            locationLayout.setVisibility(View.VISIBLE);
        } else if (permissionCode == PermissionConstants.CAMERA_PERMISSION_CODE) {
            cameraLayout.setVisibility(View.VISIBLE);
        } else if (permissionCode == PermissionConstants.STORAGE_PERMISSION_CODE) {
            storageLayout.setVisibility(View.VISIBLE);
        } else if (permissionCode == PermissionConstants.AUDIO_PERMISSION_CODE) {
            audioLayout.setVisibility(View.VISIBLE);
        } else if (permissionCode == PermissionConstants.CAMERA_STORAGE_CODE) {
            // For 1238, the camera section appears only while camera is still not granted, e.g.
            // when the user allowed camera but denied storage.
            if (!checkCameraPermission(context)) {
                cameraLayout.setVisibility(View.VISIBLE);
            }

            if (!checkStoragePermission(context)) {
                storageLayout.setVisibility(View.VISIBLE);
            }
        } else if (permissionCode == PermissionConstants.AUDIO_STORAGE_CODE) {
            // For 1239, audio is shown under the same rule, using the current RECORD_AUDIO grant.
            if (!checkAudioPermission(context)) {
                audioLayout.setVisibility(View.VISIBLE);
            }

            if (!checkStoragePermission(context)) {
                storageLayout.setVisibility(View.VISIBLE);
            }
        }

        builder.setView(view);


        final AlertDialog dialog = builder.create();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // remove the dialog's title
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            allowAccessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (context != null) {
                        final Intent i = new Intent();

                        // Opens this app's own details screen in the system settings, where the
                        // user can switch permissions on by hand; the data URI has the form
                        // "package:" followed by the package name.
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.setData(Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(i);
                    }
                    // The dialog is dismissed whether or not the settings screen was started.
                    dialog.dismiss();

                }
            });

            dialog.show();
        }
    }

    /**
     * This function is used to send permission request from the given context
     *
     * @param context         The context which is used for the permission request
     * @param permissionList  List of permission that has to be asked for
     * @param permissionCodes The permission code which is used to uniquely identify the request
     */
    public static void requestPermissions(Context context, String[] permissionList, int permissionCodes) {


        // Sends the permission names and code unchanged to askPermission, which makes the actual
        // ActivityCompat call.
        askPermission(context, permissionList, permissionCodes);


    }


    /**
     * Static readers that report the group flags exactly as they were set when the helper was
     * built.
     */
    public static boolean getStoragePermission(PermissionDialogHelper permissionDialogHelper) {
        return permissionDialogHelper.mStoragePermission;
    }

    public static boolean getCameraPermission(PermissionDialogHelper permissionDialogHelper) {
        return permissionDialogHelper.mCameraPermission;
    }

    public static boolean getAudioPermission(PermissionDialogHelper permissionDialogHelper) {
        return permissionDialogHelper.mAudioPermission;
    }

    public static boolean getLocationPermission(PermissionDialogHelper permissionDialogHelper) {
        return permissionDialogHelper.mLocationPermission;
    }

}
