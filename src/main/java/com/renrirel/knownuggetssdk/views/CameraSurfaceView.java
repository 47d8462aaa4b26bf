package com.renrirel.knownuggetssdk.views;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public SurfaceHolder holder;
    public Camera camera;
    /**
     * Set true once the surface has a size and the preview is running. The owner clears it when a
     * capture starts, and the picture callback sets it again.
     */
    public boolean safeToTakePicture = false;
    private boolean previewAttached = false;

    public CameraSurfaceView(Context context, Camera camera) {
        super(context);
        this.camera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder = getHolder();
        holder.addCallback(this);
    }

    public boolean isSafeToTakePicture() {
        return safeToTakePicture;
    }

    public void setSafeToTakePicture(boolean safeToTakePicture) {
        this.safeToTakePicture = safeToTakePicture;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // May run more than once, so the preview is restarted on every size or format change.
        if (!previewAttached) {
            return;
        }
        camera.startPreview();
        safeToTakePicture = true;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            previewAttached = true;
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * After this the view holds no camera. A new camera and a new view are needed, as
     * restartCamera does.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {

        //Stop the preview, if we started it when the view was created.
        camera.stopPreview();
        //Release the camera when the view is destroyed.
        camera.release();
        camera = null;
    }
}
