/*
 * Provides an attendance widget that lets a signed-in user check in with a selfie and location,
 * shows a running timer while checked in, and lets the user check out and pick a project. The
 * check-in button fetches a remote flag, verifies location providers and permissions, stores the
 * chosen project and opens the camera screen. The captured image comes back through EventBus and
 * goes into performCheckIn, which reads the stored project, waits for a location, submits the
 * check-in and switches the buttons and timer. The view's shared fields (timer start, running
 * flag, selected project, location-check flag) are written by these callbacks and read by the
 * later steps.
 */
package com.renrirel.knownuggetssdk.views.attendance;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import camera.AttendanceCameraEvent;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.activities.attendance.AttendanceCameraActivity;
import com.renrirel.knownuggetssdk.modelClasses.AttendanceEvent;
import com.renrirel.knownuggetssdk.modelClasses.ReturnedImage;
import com.renrirel.knownuggetssdk.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.nugget.sdk.LocationFinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import location.LocationHelper;

/**
 * A vertical LinearLayout that inflates its own layout only when Helper reports the user as
 * authenticated. If that check fails, no child views are bound and the button fields stay null.
 */
public class AttendanceView extends LinearLayout {


    /**
     * Epoch milliseconds the current check-in started; the timer shows the current time minus this
     * value.
     */
    public long checkInTimeMillis = 0;
    public Handler handler = new Handler();
    /**
     * While true the timer runnable keeps reposting itself; onCheckedOut clears it so the next run
     * resets the display and stops.
     */
    public boolean timerRunning = true;

    public Button checkInButton;
    public Button checkOutButton;
    public TextView viewHistoryButton;
    public TextView timerView;
    public LocationFinder locationHelper;

    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public View rootView;
    public TextView lastCheckInTimeView;
    public TextView lastProjectView;
    public String projectName;

    public LinearLayout projectSelectLayout;
    public TextView selectProjectView;
    public String selectedProject;
    public List<String> projectNames = new ArrayList<>();
    public PopupWindow projectPopup;
    /**
     * Not read or written by any method here.
     */
    public boolean checkingIn = false;
    public boolean gpsEnabled;
    public boolean networkEnabled;
    /**
     * Result of fetchTimeLocationConfig. When false, the location-provider dialog and the
     * location-permission gate are skipped.
     */
    public boolean locationCheckEnabled = true;
    /**
     * Time of the last accepted check-in tap, used to ignore taps that come within one second of
     * it.
     */
    public long lastClickMillis = 0;

    /**
     * Filled from the hosting Context when that Context implements the interface, so an Activity
     * host receives these callbacks without explicit registration.
     */
    public OnCheckInButtonClickListener checkInListener;
    /**
     * Set only through setKNSelfieListener. Its presence also changes behaviour: with a listener,
     * the progress dialog is not shown and a saved check-in is not restored on setup.
     */
    public KNSelfieListener selfieListener;

    public interface OnCheckInButtonClickListener {
        public void onCheckInButtonClicked(Context context);

        public void onCheckedIn();

        public void onViewHistoryButtonClicked();
    }

    /**
     * Lets the host react to missing permissions and to the outcome of the selfie upload started
     * by callCheckIn.
     */
    public interface KNSelfieListener {
        void onLocationPermissionRequired();

        void onCameraPermissionRequired();

        void onSelfieUploadStarted();

        void onSelfieUploadSuccess();

        void onSelfieUploadFailed();
    }

    public void setKNSelfieListener(KNSelfieListener knSelfieListener) {
        this.selfieListener = knSelfieListener;
    }

    /**
     * Inflation constructor. It does not register with EventBus; registration happens in
     * onAttachedToWindow.
     */
    public AttendanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        if (Helper.isAuthenticated(getContext())) {
            setupView(context, LayoutInflater.from(getContext()));
        }
        if (getContext() instanceof OnCheckInButtonClickListener) {
            checkInListener = (OnCheckInButtonClickListener) getContext();
        }
    }

    /**
     * Updates the timer text from checkInTimeMillis. While timerRunning is set it reposts itself
     * with zero delay, so the text is recomputed on every pass of the handler queue. Once
     * timerRunning is false, it writes "0:00:00" and stops posting.
     */
    public Runnable timerRunnable = new Runnable() {

        // Elapsed milliseconds since check-in. For example, a check-in 65,000 ms ago gives 65000,
        // which Helper.formatMillis turns into the text shown.
        public long getDifference() {
            Date currentTime = new Date();
            return currentTime.getTime() - checkInTimeMillis;

        }

        @Override
        public void run() {

            timerView.setText(Helper.formatMillis(getDifference()));
            if (timerRunning) {
                handler.postDelayed(this, 0);
            } else {
                timerView.setText("0:00:00");
            }


        }
    };

    /**
     * Code constructor. It registers for EventBus before setupView so camera results can reach the
     * view even before it is attached.
     */
    public AttendanceView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        if (Helper.isAuthenticated(getContext())) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if (inflater != null) {

                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                setupView(context, inflater);
            }
        }
        if (getContext() instanceof OnCheckInButtonClickListener) {
            checkInListener = (OnCheckInButtonClickListener) getContext();
        }
    }

    /**
     * Inflates the layout into this view, binds the child views, creates the LocationFinder and
     * wires the three buttons. It then asks Helper whether a check-in is already open, so the
     * right button and the timer are restored when the view is created.
     */
    public final void setupView(Context context, LayoutInflater inflater) {
        rootView = inflater.inflate(LayoutIds.view_attendance, this, true);

        bindViews();

        locationHelper = new LocationFinder(getContext());

        // Debounce: a tap is accepted only when more than 1000 ms have passed since the last
        // accepted tap. A tap at 5000 is accepted; one at 5800 (800 ms later) is ignored; one at
        // 6100 (1100 ms later) goes through.
        checkInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickMillis > 1000) {
                    lastClickMillis = System.currentTimeMillis();
                    verifyAndCheckIn(context);
                }
            }
        });

        // Check-out path. It refreshes the location flag, requires a provider to be on, then calls
        // startCheckIn, which validates permissions, network and a location fix before calling
        // onCheckedOut(true).
        checkOutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchTimeLocationConfig().continueWith(new Continuation<Boolean, Object>() {
                    @Override
                    public Object then(@NonNull Task<Boolean> task) {
                        locationCheckEnabled = task.getResult();
                        if (ensureLocationEnabled(context)) {
                            startCheckIn();
                        }
                        return null;
                    }
                });
            }
        });

        viewHistoryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInListener != null) {
                    checkInListener.onViewHistoryButtonClicked();
                }
            }
        });

        //Check if the user is already checked in

        Helper.isCheckedIn(getContext()).continueWith(new Continuation<Long, Object>() {
            @Override
            public Object then(@NonNull Task<Long> task) {

                if (task.isCancelled() || task.isFaulted()) {
                    Toast.makeText(getContext(), "Some error", Toast.LENGTH_SHORT).show();
                } else {
                    // A result of 0 means no open check-in, so the check-in button is shown. Any
                    // other value is treated as the stored check-in time.
                    if (task.getResult() == 0) {
                        onCheckedOut(false);
                    } else {
                        // A saved check-in is restored only if no selfie listener has been set by
                        // the time this result arrives. performCheckIn(false, ...) then sets the
                        // timer from the stored time without submitting anything.
                        if (selfieListener == null) {
                            performCheckIn(false, task.getResult(), null);
                            projectSelectLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                return null;
            }
        });
        refreshLastCheckIn();

    }

    /**
     * Check-in button path: it fetches the flag, asks for location to be switched on if needed,
     * then hands off to checkIn. checkIn fetches the flag once more before launching the camera.
     */
    public final void verifyAndCheckIn(Context context) {
        fetchTimeLocationConfig().continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(@NonNull Task<Boolean> task) {
                locationCheckEnabled = task.getResult();
                if (ensureLocationEnabled(context)) {
                    checkIn();
                }
                return null;
            }
        });
    }

    /**
     * Shows the check-in button, hides check-out and stops the timer. Only when showMessage is
     * true does it send a check-out to Helper, with zero coordinates, an empty string and the last
     * known projectName.
     */
    public final void onCheckedOut(boolean showMessage) {
        checkInButton.setVisibility(VISIBLE);
        checkOutButton.setVisibility(GONE);
        timerRunning = false;
        if (showMessage) {
            Helper.checkOut(getContext(), 0, 0, "", projectName);
        }
    }

    /**
     * Starts a check-in. checkedTime 0 means "now"; a non-zero value resumes an existing check-in.
     * With showMessage false, only the UI switches and the timer starts. With showMessage true, it
     * also submits the check-in once LocationHelper reports a last location.
     */
    public final void performCheckIn(boolean showMessage, long checkedTime, byte[] imgBytes) {
        locationHelper.findLocation();
        locationHelper.stopLocationUpdates();

        if (checkedTime == 0) {
            checkInTimeMillis = new Date().getTime();
        } else {
            checkInTimeMillis = checkedTime;
        }

        if (showMessage) {

            final ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setCancelable(true);
            // The progress dialog appears only when there is no selfie listener to report
            // progress. dismissAfterDelay closes it after 5 s even if the location callback never
            // fires.
            if (selfieListener == null) {
                progressDialog.show();
                dismissAfterDelay(progressDialog);
            }

            // The project was saved by launchCameraCheckIn before the camera opened. Removing it
            // right away means it is used for this one submission only; a later check-in without a
            // new selection sends null.
            final SharedPreferences checkInProject = getContext().getSharedPreferences("checkInProject", Context.MODE_PRIVATE);
            final String project = checkInProject.getString("project", null);
            checkInProject.edit().remove("project").apply();
            LocationHelper.getInstance().setLocationListener(new LocationHelper.LastLocationListener() {
                @Override
                public void onLastLocation(Location location, boolean isCached) {
                    // With no location available, the check-in is still submitted, using 0,0 as
                    // coordinates. The result counts as a success only when the task did not fault
                    // and returned a non-empty string.
                    if (location == null) {
                        Helper.checkIn(getContext(), 0, 0, null, imgBytes, project).continueWith(new Continuation<String, Object>() {
                            @Override
                            public Object then(@NonNull Task<String> task) {
                                if (!task.isFaulted() && !task.getResult().equalsIgnoreCase("")) {
                                    if (selfieListener != null)
                                        selfieListener.onSelfieUploadSuccess();
                                } else if (selfieListener != null) {
                                    selfieListener.onSelfieUploadFailed();
                                }

                                return null;
                            }
                        });
                    } else {
                        Helper.checkIn(getContext(), location.getLatitude(), location.getLongitude(), null, imgBytes, project).continueWith(new Continuation<String, Object>() {
                            @Override
                            public Object then(@NonNull Task<String> task) {
                                if (!task.isFaulted() && !task.getResult().equalsIgnoreCase("")) {
                                    if (selfieListener != null)
                                        selfieListener.onSelfieUploadSuccess();
                                } else if (selfieListener != null) {
                                    selfieListener.onSelfieUploadFailed();
                                }

                                return null;
                            }
                        });
                    }
                    // These steps run as soon as the submission is started, without waiting for
                    // the upload result.
                    if (checkInListener != null) {
                        checkInListener.onCheckedIn();
                    }
                    refreshLastCheckIn();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
            // The listener has to be set before the location request so the callback has somewhere
            // to go.
            LocationHelper.getInstance().requestLastLocation(getContext());
            LocationHelper.getInstance().startLocationUpdates();

        }
        // The check-in UI switches immediately in both modes: the project picker is hidden, the
        // last project is shown, the check-out button replaces check-in, and the timer starts.
        projectSelectLayout.setVisibility(View.INVISIBLE);
        lastProjectView.setVisibility(View.VISIBLE);
        checkInButton.setVisibility(GONE);
        checkOutButton.setVisibility(VISIBLE);
        timerRunning = true;
        timerRunnable.run();
    }

    public final boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when both fine and coarse location are granted.
     */
    public final boolean hasLocationPermissions() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads both provider states into the fields. If both GPS and network providers are off and
     * the remote flag requires location, it shows a dialog that can open system location settings
     * and returns false so the caller stops. When the flag is false it always returns true.
     */
    public final boolean ensureLocationEnabled(final Context context) {
        final LocationManager lm = locationHelper.getLocationManager();
        gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!gpsEnabled && !networkEnabled && locationCheckEnabled) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("Location is turned off");
            dialog.setMessage("Please turn on your location to check in");
            dialog.setPositiveButton("Activate Location", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(intent);
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Runs the checks in order: permissions, then connectivity, then a current fix from
     * LocationFinder. Only when a fix exists does it send the check-out and reset the screen so a
     * new project can be chosen.
     */
    public final void startCheckIn() {

        if (requestPermissionsIfNeeded()) {
            if (NetworkUtils.isOnWifiOrMobile(getContext())) {
                Location loc = locationHelper.findLocation();
                locationHelper.stopLocationUpdates();
                if (loc != null) {
                    onCheckedOut(true);
                    lastCheckInTimeView.setText("");
                    // After checking out, the last-check-in time is cleared and the project picker
                    // reappears in place of the last project label.
                    projectSelectLayout.setVisibility(View.VISIBLE);
                    lastProjectView.setVisibility(View.INVISIBLE);


                } else {
                    showToast("GPS is weak");
                }
            } else {
                showToast("Turn on your internet connection");
            }
        }
    }

    public final void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Returns true only when fine location, coarse location and camera are all granted. Otherwise
     * it asks the hosting Activity for all three with request code 1 and returns false, so the
     * user has to tap again after granting. The cast requires the Context to be an Activity.
     */
    public final boolean requestPermissionsIfNeeded() {

        if ((ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {


            return true;

        } else {

            ActivityCompat.requestPermissions((Activity) getContext(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA}, 1);
            return false;
        }
    }

    /**
     * Closes the given dialog 5000 ms after the call, whether or not it was already dismissed.
     */
    public final void dismissAfterDelay(final ProgressDialog progressDialog) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }, 5000);
    }

    /**
     * Pairs with the registration in onAttachedToWindow and the code constructor, so EventBus
     * stops delivering camera results to a detached view.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up the child views by id from rootView, so setupView must inflate first. It resets the
     * timer text and also wires the project picker.
     */
    public final void bindViews() {

        checkInButton = rootView.findViewById(ViewIds.checkInButton);
        checkOutButton = rootView.findViewById(ViewIds.checkOutButton);
        viewHistoryButton = rootView.findViewById(ViewIds.viewHistoryButton);
        timerView = rootView.findViewById(ViewIds.timerTv);
        lastCheckInTimeView = rootView.findViewById(ViewIds.lastCheckInTimeTv);
        lastProjectView = rootView.findViewById(ViewIds.lastCheckInProjectTv);
        timerView.setText("0:00:00");
        checkInButton.setVisibility(VISIBLE);

        projectSelectLayout = rootView.findViewById(ViewIds.llSelectProject);
        selectProjectView = rootView.findViewById(ViewIds.tvSelectProject);
        // Opening the picker shows a blocking dialog, fetches the project names, and schedules the
        // dialog to close 700 ms after the result arrives. On failure the dialog is closed
        // immediately and a toast is shown.
        projectSelectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                final ProgressDialog progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("Loading. Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);

                Helper.getProjectNames(getContext())
                        .continueWith(new Continuation<List<String>, Object>() {
                            @Override
                            public Object then(@NonNull Task<List<String>> task) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                }, 700);

                                if (task.isCancelled() || task.isFaulted()) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getContext(), "Some error", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The list is rebuilt on every open with "General" first. For
                                    // example, fetched names [A, B] become [General, A, B], so
                                    // position 0 always selects "General".
                                    if (!projectNames.isEmpty()) {
                                        projectNames.clear();
                                    }
                                    projectNames.add("General");
                                    List<String> names = task.getResult();
                                    projectNames.addAll(names);

                                    // The popup is stored in the field before it is shown because
                                    // its item listener dismisses it through projectPopup.
                                    projectPopup = getProjectPopupWindow();
                                    projectPopup.showAsDropDown(v);
                                }

                                return null;
                            }
                        });
            }

        });
    }

    /**
     * Builds a focusable dropdown of projectNames. Picking a row stores it as selectedProject,
     * which launchCameraCheckIn later saves for the check-in.
     */
    private PopupWindow getProjectPopupWindow() {

        PopupWindow popUp = new PopupWindow(this);

        ListView list = new ListView(getContext());
        list.setDivider(null);
        list.setAdapter(createProjectAdapter(projectNames));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                selectedProject = projectNames.get(position);
                selectProjectView.setText(selectedProject);
                projectPopup.dismiss();
            }
        });

        popUp.setFocusable(true);
        // The width is a fixed 650 pixels; the height follows the list content.
        popUp.setWidth(650);
        popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setContentView(list);
        popUp.setTouchable(true);

        popUp.setElevation(35);
        popUp.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EEEEEE")));
        return popUp;
    }

    /**
     * Each row is a freshly built TextView (19 sp, black, with padding) rather than the inflated
     * simple_list_item_1 row, and convertView is never reused.
     */
    public final ArrayAdapter<String> createProjectAdapter(List<String> projectNames) {

        return new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, projectNames) {


            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {

                // Get the data item for this position
                String item = getItem(position);

                TextView tv = new TextView(getContext());
                tv.setText(item);
                tv.setTextSize(19);
                tv.setTextColor(Color.BLACK);
                tv.setPadding(15, 10, 15, 10);
                // Return the completed view to render on screen
                return tv;
            }
        };
    }


    // Reads the isTimeLocation flag; falls back to true on error or after 5 seconds
    public final Task<Boolean> fetchTimeLocationConfig() {
        // The task is completed by whichever of three paths comes first: the database value, a
        // cancel, or the 5 s timeout. Each path checks isCompleted first because setting a result
        // on an already completed source throws.
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        DatabaseReference configDatabase = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getFirebaseApp()).getReference().child("config").child("isTimeLocation");
        // keepSynced keeps this path cached locally, so a later read can be answered without
        // waiting on the network.
        configDatabase.keepSynced(true);
        configDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Only a real Boolean is used as the flag; a missing or non-boolean value falls
                // back to true.
                if (dataSnapshot.getValue() != null && dataSnapshot.getValue() instanceof Boolean) {
                    if (!source.getTask().isCompleted()) {
                        source.setResult((Boolean) dataSnapshot.getValue());
                    }
                } else {
                    if (!source.getTask().isCompleted()) {
                        source.setResult(true);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                if (!source.getTask().isCompleted()) {
                    source.setResult(true);
                }
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!source.getTask().isCompleted()) {
                    source.setResult(true);
                }
            }
        }, 5000);
        return source.getTask();
    }

    /**
     * Fetches the last check-in events and shows the first one: its project goes into projectName,
     * which the check-out also uses. A null list leaves the labels unchanged.
     */
    public final void refreshLastCheckIn() {
        Helper.getLastCheckInEvent(getContext())
                .continueWith(new Continuation<ArrayList<AttendanceEvent>, Object>() {
                    @Override
                    public Object then(@NonNull Task<ArrayList<AttendanceEvent>> task) {
                        if (!task.isCancelled() && !task.isFaulted()) {
                            ArrayList<AttendanceEvent> attendanceEventsList = task.getResult();
                            if (attendanceEventsList != null) {
                                // createdAt is turned into a string and parsed back as epoch
                                // milliseconds. The result is formatted as an abbreviated month,
                                // the day, 12-hour time and an AM/PM marker.
                                String timeString = String.valueOf(attendanceEventsList.get(0).getCreatedAt());
                                projectName = attendanceEventsList.get(0).getProject();
                                lastProjectView.setText(projectName);
                                long date = Long.parseLong(timeString);
                                String timeStr = DateFormat.format("MMM dd hh:mm aaa", new Date(date)).toString();
                                lastCheckInTimeView.setText(timeStr);
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * Gate before the camera. A missing location permission stops the flow only when location
     * checking is on and a selfie listener exists to be told; without a listener the flow
     * continues. A missing camera permission always stops it.
     */
    public final void launchCameraCheckIn() {
        if (!hasLocationPermissions() && locationCheckEnabled) {
            if (selfieListener != null) {
                selfieListener.onLocationPermissionRequired();
                return;
            }
        }

        if (!hasCameraPermission()) {
            if (selfieListener != null) {
                selfieListener.onCameraPermissionRequired();
            }
            return;
        }
        if (NetworkUtils.isOnWifiOrMobile(getContext())) {
            // The selected project is saved now because the check-in is submitted later, when the
            // camera result arrives; performCheckIn reads it back then.
            SharedPreferences.Editor spCheckInProject = getContext().getSharedPreferences("checkInProject", Context.MODE_PRIVATE).edit();
            spCheckInProject.putString("project", selectedProject);
            spCheckInProject.apply();
            if (checkInListener != null) {
                checkInListener.onCheckInButtonClicked(getContext());
            }
            Intent intent = new Intent(getContext(), AttendanceCameraActivity.class);
            getContext().startActivity(intent);
        } else {
            showToast("Turn on your internet connection");
        }
    }

    /**
     * Entry point for a captured image. It notifies the selfie listener, then submits with
     * checkedTime 0 so the check-in is stamped with the current time.
     */
    public void callCheckIn(byte[] imgBytes) {
        if (selfieListener != null) {
            selfieListener.onSelfieUploadStarted();
        }
        performCheckIn(true, 0, imgBytes);
    }

    // Explicitly starts the camera check-in flow
    public void checkIn() {
        // The flag is refreshed here so launchCameraCheckIn uses the current setting for its
        // location-permission gate. This path shows no provider dialog.
        fetchTimeLocationConfig().continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(@NonNull Task<Boolean> task) {
                locationCheckEnabled = task.getResult();
                launchCameraCheckIn();
                return null;
            }
        });

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guarded registration, because the code constructor may already have registered this
        // view.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Both subscriptions run on the main thread, since callCheckIn touches views and shows
     * dialogs. Each posted image triggers its own check-in submission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReturnedImage imgEvent) {
        callCheckIn(imgEvent.getImage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttendanceCameraEvent(AttendanceCameraEvent cameraEvent) {

        callCheckIn(cameraEvent.getImageBytes());
    }
}
