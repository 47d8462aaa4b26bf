package com.renrirel.knownuggetssdk.activities.attendance;

import android.os.Bundle;

import com.renrirel.knownuggetssdk.activities.BaseActivity;
import com.renrirel.knownuggetssdk.views.attendance.AttendanceCameraView;

import org.greenrobot.eventbus.EventBus;

import camera.AttendanceCameraEvent;

/**
 * The check-in selfie screen: hosts the attendance camera and hands the accepted photo to the
 * attendance view (AttendanceCameraEvent), then closes.
 */
public class AttendanceCameraActivity extends BaseActivity implements AttendanceCameraView.OnOkayButtonSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new AttendanceCameraView(this, null));
    }

    @Override
    public void onOkayButtonSelected(byte[] data) {
        EventBus.getDefault().post(new AttendanceCameraEvent(data));
        finish();
    }

    @Override
    public void onImageTakenFailed() {
        showToast("Could not take the photo, please try again");
        finish();
    }
}
