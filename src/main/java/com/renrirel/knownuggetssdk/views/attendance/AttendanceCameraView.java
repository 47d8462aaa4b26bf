/*
 * A compound view for taking an attendance photo. Its attribute-set constructor inflates the
 * layout, opens the first front-facing camera and places a CameraSurfaceView preview in the camera
 * frame. Snap asks for a picture only once the surface view reports a running preview.
 * PhotoHandler then rotates the bytes, JPEG-compresses them into imageData and sets the safe flag
 * again. Ok hands imageData to the listener, which is the hosting Context itself.
 * setCameraOrientation feeds the display-orientation math, and stopCamera and restartCamera take
 * the preview view out of the frame and put a new one in.
 */
package com.renrirel.knownuggetssdk.views.attendance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.views.CameraSurfaceView;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayOutputStream;

@Instrumented
public class AttendanceCameraView extends LinearLayout {
    public CameraSurfaceView cameraSurfaceView;
    /**
     * Holds a Surface.ROTATION_* constant; the default 0 maps to no rotation.
     */
    public int cameraOrientation;
    public View rootView;
    public Button snapButton, photoCancelButton, photoOkButton;
    public FrameLayout cameraControlsView;
    public OnOkayButtonSelectedListener callbackListener;
    /**
     * The latest rotated JPEG. It is cleared on each snap and filled later by PhotoHandler, so it
     * stays null until the camera callback has run.
     */
    public byte[] imageData;
    public Camera camera;
    public int cameraId = 0;
    /**
     * Time of the last accepted Ok click, used to drop repeat clicks within one second.
     */
    public long mLastClickTime = 0;
    public boolean imageTaken = false;

    /**
     * Only the attribute-set constructor inflates the layout and opens the camera; this one leaves
     * every field at its default.
     */
    public AttendanceCameraView(Context context) {
        super(context);
    }

    public AttendanceCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(LayoutIds.view_attendance_camera, this, true);
        cameraControlsView = rootView.findViewById(ViewIds.cameraSurface);
        snapButton = rootView.findViewById(ViewIds.snapButton);
        photoOkButton = rootView.findViewById(ViewIds.photoOkButton);
        photoCancelButton = rootView.findViewById(ViewIds.photoCancelButton);

        // Open the first front facing camera (camera 0 when there is none).
        cameraId = findFrontCameraId();
        // The display orientation below is always computed with cameraOrientation still 0, because
        // setCameraOrientation can't run before the constructor ends.
        camera = Camera.open(cameraId);

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = getCorrectCameraOrientation(info, camera);
        camera.setDisplayOrientation(rotation);

        cameraSurfaceView = new CameraSurfaceView(getContext(), camera);
        cameraControlsView.addView(cameraSurfaceView);

        snapButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The safe flag is set only after the surface view has started its preview, and
                // again after each picture callback, so snaps before then are ignored.
                if (cameraSurfaceView.isSafeToTakePicture()) {
                    getCamera().startPreview();
                    // Clearing the old image first keeps Ok from sending the previous photo while
                    // the new one is still being processed.
                    imageData = null;
                    getCamera().takePicture(null, null, new PhotoHandler(getContext()));
                    photoOkButton.setVisibility(VISIBLE);
                    photoCancelButton.setVisibility(VISIBLE);
                    snapButton.setVisibility(GONE);
                    // Clearing the flag blocks a second takePicture until onPictureTaken sets it
                    // back.
                    cameraSurfaceView.setSafeToTakePicture(false);
                }
            }
        });

        photoCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getCamera().startPreview();
                    photoOkButton.setVisibility(INVISIBLE);
                    photoCancelButton.setVisibility(INVISIBLE);
                    snapButton.setVisibility(VISIBLE);
                } catch (Exception e) {
                    // If restarting the preview throws, only Ok and Cancel are hidden, and Snap
                    // stays gone.
                    photoOkButton.setVisibility(INVISIBLE);
                    photoCancelButton.setVisibility(INVISIBLE);
                }
            }
        });

        photoOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within 1000 ms of the last accepted one are dropped.
                if ((System.currentTimeMillis() - mLastClickTime) < 1000) {
                    return;
                }
                mLastClickTime = System.currentTimeMillis();
                // The field is copied into a final local, so the delayed check below sees its
                // value at click time, not later updates.
                final byte[] imageData = AttendanceCameraView.this.imageData;
                if (imageData != null && callbackListener != null) {
                    mLastClickTime = System.currentTimeMillis();
                    // All three buttons are disabled before the callback, so the same photo can't
                    // be submitted twice.
                    photoOkButton.setEnabled(false);
                    photoOkButton.setClickable(false);
                    snapButton.setEnabled(false);
                    snapButton.setClickable(false);
                    photoCancelButton.setEnabled(false);
                    photoCancelButton.setClickable(false);
                    callbackListener.onOkayButtonSelected(imageData);
                }
                // Two seconds after an Ok click that found no image, onImageTakenFailed is
                // reported; a click that sent data schedules the same check, but it does nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callbackListener != null && imageData == null) {
                            callbackListener.onImageTakenFailed();
                        }
                    }
                }, 2000);

            }
        });

        // The hosting Context must implement OnOkayButtonSelectedListener, or this cast throws
        // during construction.
        callbackListener = (OnOkayButtonSelectedListener) getContext();
    }

    private Camera getCamera() {
        return camera;
    }

    private int getCameraId() {
        return cameraId;
    }

    /**
     * Releases the current camera before reopening the front one, then reapplies the display
     * orientation from the current cameraOrientation and locks the camera.
     */
    private Camera getCameraInstance() {
        cameraId = findFrontCameraId();
        camera.release();
        camera = Camera.open(cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = getCorrectCameraOrientation(info, camera);
        camera.setDisplayOrientation(rotation);
        camera.lock();
        return camera;
    }

    public final int findFrontCameraId() {
        // Stays 0 (the first camera, a back-facing one) when no front-facing camera exists.
        int cameraId = 0;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        // The break keeps the lowest front-facing index.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    public static byte[] rotatePhoto(byte[] data, Camera.CameraInfo info) {
        return compress(data, info);
    }

    /**
     * Decodes the JPEG, rotates it 270 degrees for a front camera (facing 1) or 90 degrees
     * otherwise, and re-encodes it at JPEG quality 40; a 640x480 shot comes out 480x640.
     */
    public static byte[] compress(byte[] imageBytes, Camera.CameraInfo info) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        bitmap = BitmapFactoryInstrumentation.decodeByteArray(imageBytes, 0, imageBytes.length, options);

        Matrix matrix = new Matrix();
        if (info.facing == 1) {
            matrix.postRotate(270);
        } else {
            matrix.postRotate(90);
        }

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] newData = baos.toByteArray();

        return newData;
    }

    public interface OnOkayButtonSelectedListener {
        public void onOkayButtonSelected(byte[] data);
        public void onImageTakenFailed();
    }

    public class PhotoHandler implements Camera.PictureCallback {

        public final Context context;

        public PhotoHandler(Context context) {
            this.context = context;
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Stops the preview; Cancel or the next Snap starts it again.
            camera.stopPreview();
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Info is read for the current cameraId, so compress can pick the rotation by facing.
            Camera.getCameraInfo(getCameraId(), info);
            int rotation = getCorrectCameraOrientation(info, camera);
            imageData = rotatePhoto(data, info);
            cameraSurfaceView.setSafeToTakePicture(true);
        }
    }

    /**
     * Converts the stored Surface rotation to degrees and combines it with the sensor orientation;
     * for front cameras the sum is negated. Example: a front sensor at 270 with ROTATION_0 gives
     * (270+0)%360 = 270, then (360-270)%360 = 90; a back sensor at 90 with ROTATION_90 gives
     * (90-90+360)%360 = 0. Values other than the four constants count as 0 degrees.
     */
    public int getCorrectCameraOrientation(Camera.CameraInfo info, Camera camera) {
        int rotation = 0;

        switch (cameraOrientation) {
            case Surface.ROTATION_0: rotation = 0; break;
            case Surface.ROTATION_90: rotation = 90; break;
            case Surface.ROTATION_180: rotation = 180; break;
            case Surface.ROTATION_270: rotation = 270; break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + rotation)  % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - rotation + 360) % 360;
        }
        return result;
    }

    /**
     * Opens a fresh camera through getCameraInstance and adds a new CameraSurfaceView to the
     * frame; its preview and safe flag start only when that view's surface callbacks fire.
     */
    public void restartCamera(Context context){
        camera = getCameraInstance();
        cameraSurfaceView = new CameraSurfaceView(context,camera);
        cameraControlsView = findViewById(ViewIds.cameraSurface);
        cameraControlsView.addView(cameraSurfaceView);
    }

    public void setCameraOrientation(int cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
    }

    /**
     * Removes the preview view from the frame and drops the reference to it; the camera field is
     * not touched here.
     */
    public void stopCamera(){
        if(cameraSurfaceView!=null){
            cameraControlsView = findViewById(ViewIds.cameraSurface);
            cameraControlsView.removeView(cameraSurfaceView);
            cameraSurfaceView = null;
        }
    }
}
