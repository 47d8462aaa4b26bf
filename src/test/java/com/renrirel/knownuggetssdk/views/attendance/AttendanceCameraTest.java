/*
 * Tests the selfie check-in with Robolectric's camera, surface, clock and toast shadows.
 * frontCamera registers one front camera with sensor orientation 270. After each test the camera
 * entries are cleared and the SDK is stopped so that neither carries over. The main test goes from
 * the card's check-in button through the camera screen's snap and accept buttons to an
 * attendanceEvents entry whose image size equals the captured bytes. The other two tests check the
 * toast shown when no picture exists and the use of a lone back camera.
 */
package com.renrirel.knownuggetssdk.views.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.attendance.AttendanceCameraActivity;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The selfie check-in: the attendance card opens the camera screen, whose accepted photo becomes the check-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttendanceCameraTest {

    @After
    public void forgetDatabase() {
        // Drops the camera entries this test registered, so the next test sees only its own.
        ShadowCamera.clearCameraInfo();
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    private static void frontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // With the display at rotation 0, the usual front-camera formula (360 - (270 + 0) % 360) %
        // 360 gives 90, the display orientation the main test expects.
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
    }

    @Test
    public void acceptedSelfieIsCheckedIn() throws Exception {
        DatabaseReference db = KnowBackend.signedIn();
        // The config flag is written before the card is built, so the card finds it already set.
        db.child("config").child("isTimeLocation").setValue(false);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        frontCamera();
        CheckInHistoryViewTest.AttendanceHost host = Robolectric.buildActivity(CheckInHistoryViewTest.AttendanceHost.class).setup().get();
        AttendanceView card = new AttendanceView(host);
        host.setContentView(card);
        KnowBackend.idle();

        card.checkInButton.performClick();
        KnowBackend.idle();
        // The camera screen is built from the intent the card started, so it gets whatever extras
        // the card put on it.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AttendanceCameraActivity.class.getName(), started.getComponent().getClassName());

        AttendanceCameraActivity screen = Robolectric.buildActivity(AttendanceCameraActivity.class, started).setup().get();
        AttendanceCameraView cameraView = (AttendanceCameraView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // the system hands the preview its surface
        SurfaceHolder holder = cameraView.cameraSurfaceView.getHolder();
        // Robolectric creates no real surface, so the test calls each registered callback with a
        // 480 by 640 surface; only after this is the preview expected to run.
        for (SurfaceHolder.Callback callback : shadowOf(cameraView.cameraSurfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 640);
        }
        ShadowCamera camera = shadowOf(cameraView.camera);
        assertTrue(camera.isPreviewing());
        assertEquals(90, camera.getDisplayOrientation());

        screen.findViewById(ViewIds.snapButton).performClick();
        // Snapping must fill imageData, whose length is later compared with the stored image size.
        assertNotNull(cameraView.imageData);
        AtomicReference<Map<?, ?>> events = new AtomicReference<>();
        // The listener is added before accepting so that the write made during the loop below is
        // caught; the AtomicReference lets the callback hand the value out.
        db.child("attendanceEvents").child(KnowBackend.UID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                events.set((Map<?, ?>) snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        screen.findViewById(ViewIds.photoOkButton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(android.view.View.VISIBLE, card.checkOutButton.getVisibility());
        // the checked-in card's clock reposts itself at once, so the main looper never idles: its tasks run a
        // bounded number of times while the location answer (or its 5 s fallback) comes and the check-in is written
        for (int i = 0; i < 400 && events.get() == null; i++) {
            for (int j = 0; j < 50; j++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // Moving the clock forward makes delayed tasks due, so the next round can run them.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        // Removes the card from the process-wide default EventBus so it gets no events after this
        // test.
        EventBus.getDefault().unregister(card);
        // Takes the first entry stored under this user as the check-in.
        Map<?, ?> checkIn = (Map<?, ?>) events.get().values().iterator().next();
        assertEquals("checkIn", checkIn.get("event"));
        assertEquals(cameraView.imageData.length, ((Number) ((Map<?, ?>) checkIn.get("image")).get("size")).intValue());
    }

    /** Accepting before the camera handed over a picture tells the user after 2 s and closes the screen. */
    @Test
    public void acceptingWithoutAPictureFails() {
        frontCamera();
        // This screen is built with no intent and no sign-in, so only its own failure path runs.
        AttendanceCameraActivity screen = Robolectric.buildActivity(AttendanceCameraActivity.class).setup().get();

        screen.findViewById(ViewIds.photoOkButton).performClick();
        // The screen must not close at once; it closes only after the 2 s wait below.
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("Could not take the photo, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** A phone with only a back camera takes the check-in photo with that one. */
    @Test
    public void onlyABackCameraIsUsed() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // The back camera is the only entry, at id 0, with orientation 90; the display orientation
        // is expected to be 90 as well.
        ShadowCamera.addCameraInfo(0, back);
        AttendanceCameraActivity screen = Robolectric.buildActivity(AttendanceCameraActivity.class).setup().get();

        AttendanceCameraView cameraView = (AttendanceCameraView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(90, shadowOf(cameraView.camera).getDisplayOrientation());
    }
}
